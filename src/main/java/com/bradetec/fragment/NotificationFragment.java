/*
 * Drives a header bar shown inside its host activity: a notification entry whose unread count is
 * fetched from the server, a privacy-policy link that opens a PDF, and an options menu to report,
 * block or unblock another user. Views are looked up in onActivityCreated from the whole activity
 * layout, and onResume relies on mIvOptions already being set there. Polling runs on mHandler:
 * onResume starts it, mRunnable re-posts itself, and either onPause or a deactivated-account reply
 * stops it by clearing mHandler. Every server call goes through PostDataParser with parameters
 * taken from static AppData fields, and several replies finish the host activity and start another
 * screen.
 */
package com.bradetec.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.bradetec.R;
import com.bradetec.activity.Login;
import com.bradetec.activity.NotificationActivity;
import com.bradetec.activity.TimeLine;
import com.bradetec.app.AppData;
import com.bradetec.other.Downloader;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks through onClick, which tells the three clickable views apart by
 * reference.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onActivityCreated; mTvNotificationCount is rewritten on each successful poll reply.
     */
    public LinearLayout mLnNotification;
    public ImageView mIvnotification;
    public TextView mTvNotificationCount;
    private TextView mTvPrivacyPolicy;
    /**
     * Null means polling is stopped; onResume only schedules when it is null, so repeated resumes
     * cannot stack duplicate callbacks.
     */
    private Handler mHandler = null;
    private ImageView mIvOptions;
    /**
     * Built once per onActivityCreated, with either the block or the unblock item removed, so
     * later changes to AppData.sBlockId are not reflected until the fragment is recreated.
     */
    private PopupMenu popupMenu;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public NotificationFragment() {
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.notificationfragment, container, false);
    }

    // This event is triggered soon after onCreateView().

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity rather than the fragment's view, which works because the
        // fragment's layout is already part of the activity hierarchy by this callback.
        mLnNotification = (LinearLayout) getActivity().findViewById(R.id.ln_notification);
        mIvnotification = (ImageView) getActivity().findViewById(R.id.iv_notification);
        mTvNotificationCount = (TextView) getActivity().findViewById(R.id.tv_notification_count);
        mTvPrivacyPolicy = (TextView) getActivity().findViewById(R.id.tvPrivacyPolicy);
        mIvOptions=(ImageView) getActivity().findViewById(R.id.iv_options);
        // Anchored to the options icon so the menu drops down from it when shown in onClick.
        popupMenu=new PopupMenu(getActivity(),mIvOptions);
        popupMenu.inflate(R.menu.popup);
        // An empty sBlockId leaves only "block" in the menu; any non-empty value, for example
        // "42", leaves only "unblock".
        if (AppData.sBlockId.equalsIgnoreCase("")){
            popupMenu.getMenu().removeItem(R.id.unblock);
        }else{
            popupMenu.getMenu().removeItem(R.id.block);
        }
        mLnNotification.setOnClickListener(this);
        mTvPrivacyPolicy.setOnClickListener(this);
        mIvOptions.setOnClickListener(this);
        // Returns true for every item, so the click is always reported as handled, even for ids
        // not in the switch.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.report:
                        // The dialog uses a custom layout in which the text view acts as the
                        // submit button.
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        View view=getActivity().getLayoutInflater().inflate(R.layout.reportdialog,null);
                        final TextView mTvReport=(TextView) view.findViewById(R.id.tv_report);
                        final EditText mEtReport=(EditText) view.findViewById(R.id.et_report);
                        builder.setView(view);
                        builder.setCancelable(true);
                        final AlertDialog mAlert = builder.create();
                        mAlert.show();
                        mTvReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Trimming makes a whitespace-only reason count as empty, which
                                // keeps the dialog open and shows a toast instead of sending.
                                String mReason=mEtReport.getText().toString().trim();
                                if (TextUtils.isEmpty(mReason)){
                                    Toast.makeText(getActivity(),"Please type any reason.",Toast.LENGTH_SHORT).show();
                                }else{
                                    // The dialog closes as soon as the request is started, before
                                    // any reply arrives; the text view is handed to the request
                                    // call.
                                    sendReport(mReason,mTvReport);
                                    mAlert.dismiss();
                                }
                            }
                        });
                        break;
                    case R.id.block:
                        // Blocking needs explicit confirmation; only "Yes" sends the request, and
                        // "No" just closes the dialog.
                        AlertDialog.Builder builder1=new AlertDialog.Builder(getActivity());
                        builder1.setCancelable(true);
                        builder1.setMessage("Are you sure to block this user?");
                        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                blockUser();
                            }
                        });
                        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder1.show();
                        break;
                    case R.id.unblock:
                        // Same confirmation flow as blocking, but "Yes" sends the unblock request.
                        AlertDialog.Builder builder2=new AlertDialog.Builder(getActivity());
                        builder2.setCancelable(true);
                        builder2.setMessage("Are you sure to unblock this user?");
                        builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                unBlockUser();
                            }
                        });
                        builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder2.show();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Sends AppData.sBlockId as block_id; a null reply does nothing, and a "success" of "1" shows
     * the status message and, for the two detail screens, replaces the host with its list screen
     * so the change is reloaded.
     */
    private void unBlockUser() {
        HashMap<String,String> params=new HashMap<>();
        params.put("block_id", AppData.sBlockId);
        new PostDataParser(getActivity(), ConstData.sUnBlockUser, params, true, new PostDataParser.OnGetResponseListner() {
            String mSuccess,mStatus;
            @Override
            public void onGetResponse(JSONObject response)
            {
                if (response!=null){
                    mSuccess=response.optString("success");
                    mStatus=response.optString("status_msg");
                    // optString yields "" for a missing key, so a reply without "success" falls to
                    // the else branch and toasts whatever status_msg holds, possibly an empty
                    // string.
                    if (mSuccess.equalsIgnoreCase("1")){
                        Toast.makeText(getActivity(), ""+mStatus, Toast.LENGTH_SHORT).show();
                        // The host is identified by its simple class name string, so any other
                        // host activity stays open after success.
                        if (getActivity().getClass().getSimpleName().equalsIgnoreCase("NotificationDetails")){
                            getActivity().finish();
                            startActivity(new Intent(getActivity(),NotificationActivity.class));
                            // The transition must be set right after startActivity to apply to
                            // this switch; left-in/right-out slides back toward the list.
                            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                        else if (getActivity().getClass().getSimpleName().equalsIgnoreCase("TimelineDetails")){
                            getActivity().finish();
                            startActivity(new Intent(getActivity(),TimeLine.class));
                            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }else{
                        Toast.makeText(getActivity(), ""+mStatus, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Sends the current user as blocker and AppData.sBlockToUserId as the blocked user; reply
     * handling matches unBlockUser, including the host-specific restart.
     */
    private void blockUser() {
        HashMap<String,String> params=new HashMap<>();
        params.put("block_by_id", AppData.sUserId);
        params.put("block_to_id", AppData.sBlockToUserId);
        new PostDataParser(getActivity(), ConstData.sBlockuser, params, true, new PostDataParser.OnGetResponseListner() {
            String mSuccess,mStatus;
            @Override
            public void onGetResponse(JSONObject response)
            {
                if (response!=null){
                    mSuccess=response.optString("success");
                    mStatus=response.optString("status_msg");
                    if (mSuccess.equalsIgnoreCase("1")){
                        Toast.makeText(getActivity(), ""+mStatus, Toast.LENGTH_SHORT).show();
                        if (getActivity().getClass().getSimpleName().equalsIgnoreCase("NotificationDetails")){
                            getActivity().finish();
                            startActivity(new Intent(getActivity(),NotificationActivity.class));
                            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                        else if (getActivity().getClass().getSimpleName().equalsIgnoreCase("TimelineDetails")){
                            getActivity().finish();
                            startActivity(new Intent(getActivity(),TimeLine.class));
                            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }else{
                        Toast.makeText(getActivity(), ""+mStatus, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Reports AppData.sReportToUserid on behalf of the current user and passes the dialog's text
     * view to the request; the status message is toasted for any non-null reply, whatever
     * "success" says.
     */
    private void sendReport(String reason, TextView tv_report) {
        HashMap<String,String> params=new HashMap<>();
        params.put("reported_to", AppData.sReportToUserid);
        params.put("reported_by", AppData.sUserId);
        params.put("reason", reason);
        new PostDataParser(getActivity(), ConstData.sSendReport, params, true, tv_report, new PostDataParser.OnGetResponseListner() {
            String mSuccess,mstatus;
            @Override
            public void onGetResponse(JSONObject response) {
                if (response!=null){
                    mSuccess=response.optString("success");
                    mstatus=response.optString("status_msg");
                    Toast.makeText(getActivity(), ""+mstatus, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Reference comparison works because each field holds the exact view the listener was
        // registered on.
        if (view == mLnNotification) {
            // Finishing first removes this screen from the back stack, so back from the
            // notification list does not return here.
            getActivity().finish();
            Intent intent = new Intent(getActivity(), NotificationActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (view == mTvPrivacyPolicy) {
            // On API 23 and later the PDF URL is handed directly to a viewer app; any exception,
            // such as no app able to handle it, is only printed and nothing is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(ConstData.sPdfUrl);
                    intent.setDataAndType(uri, "application/pdf");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On older versions the file is downloaded first and opened afterwards from local
                // storage.
                Toast.makeText(getActivity(), "Downloading..", Toast.LENGTH_SHORT).show();
                downloadPdf();
            }
        }
        else if (view==mIvOptions){
            popupMenu.show();
        }
    }

    /**
     * Download runs on a new thread; the outer try only covers creating and starting that thread,
     * not failures inside run.
     */
    private void downloadPdf() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File myFile;
                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                    File folder = new File(extStorageDirectory, "pdf");
                    if (!folder.exists()) {
                        // mkdir creates just this one folder and its result is ignored.
                        folder.mkdir();
                    }
                    myFile = new File(folder, "pdf.pdf");
                    try {
                        // createNewFile returns false if the file exists, so an earlier pdf.pdf is
                        // reused as the target; an IOException is only printed and the download is
                        // still attempted.
                        myFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Whatever file Downloader returns is passed straight to showPdf from this
                    // background thread.
                    final File file = Downloader.DownloadFile(ConstData.sPdfUrl, myFile);
                    showPdf(file);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The options menu is offered only on the two detail screens, where a specific other user
        // is in view.
        if (getActivity().getClass().getSimpleName().equalsIgnoreCase("TimelineDetails") || getActivity().getClass().getSimpleName().equalsIgnoreCase("NotificationDetails")){
            mIvOptions.setVisibility(View.VISIBLE);
        }else{
            mIvOptions.setVisibility(View.GONE);
        }
        // The first poll happens 1000 ms after resuming; later polls are spaced by mRunnable.
        if (mHandler == null) {
            mHandler = new Handler();
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback and clearing the handler stops polling while paused and lets the
        // next onResume start it again.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }
    /**
     * Each run requests the count and then reschedules itself 2000 ms later, so resuming at t=0
     * polls at about 1 s, 3 s, 5 s and so on until stopped.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getNotificationCount();
            mHandler.postDelayed(mRunnable, 2000);
        }
    };

    /*Service for the Notification Count*/
    public void getNotificationCount() {
        // Passes false as the fourth argument, unlike the user-triggered calls, which pass true;
        // the reply drives both the deactivation check and the badge text.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppData.sUserId);
        new PostDataParser(getActivity(), ConstData.sNotificationCount, params, false, new PostDataParser.OnGetResponseListner() {
            String mSuccess, mTotalNotification,mActivestatus;

            @Override
            public void onGetResponse(JSONObject response) {
                if (response != null) {

                    try {
                        // getString throws JSONException when "success" is missing, which skips
                        // the rest, including the count update.
                        mSuccess = response.getString("success");
                        mActivestatus = response.optString("active_status");
                        // optString returns "" when active_status is absent, so only an explicit
                        // "N" or "n" triggers the deactivation flow.
                        if (mActivestatus.equalsIgnoreCase("N")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // Not cancelable, so the user can only leave through OK, which clears
                            // the "Login" preferences and opens Login.
                            builder.setCancelable(false);
                            builder.setTitle("Sorry!");
                            builder.setMessage("Your account is deactivated");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SharedPreferences sp = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
                                    sp.edit().clear().apply();
                                    getActivity().finish();
                                    startActivity(new Intent(getActivity(), Login.class));
                                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            });
                            builder.show();
                            // Polling is stopped here so the dialog is not raised again on the
                            // next 2-second tick.
                            if (mHandler!=null){
                                mHandler.removeCallbacks(mRunnable);
                                mHandler=null;
                            }
                        }
                        // The badge is still updated after the deactivation dialog; a missing
                        // total_notification throws and leaves the old count.
                        mTotalNotification = response.getString("total_notification");
                        mTvNotificationCount.setText(mTotalNotification);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a file URI for the local copy and asks any PDF viewer to open it.
     */
    public void showPdf(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/pdf");
        startActivity(intent);
    }

    /**
     * Sends nothing when Firebase has no token yet; otherwise sends the user id, the platform
     * name, ANDROID_ID as device_token and the Firebase token.
     */
    private void removeDeviceToken() {
        String mDeviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", AppData.sUserId);
            params.put("device_type", "android");
            params.put("device_token", mDeviceId);
            params.put("firebase_token", refreshedToken);
            new PostDataParser(getActivity(), ConstData.sRemoveDeviceTokenUrl, params, true, new PostDataParser.OnGetResponseListner() {
                @Override
                public void onGetResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            // Missing "success" or "status_msg" throws and is caught, so neither
                            // the logout nor the toast happens.
                            String mSuccess = response.getString("success");
                            String mStautsMessage = response.getString("status_msg");
                            if (mSuccess.equalsIgnoreCase("1")) {
                                // Clearing the "Login" preferences before opening Login drops the
                                // saved session, matching the deactivation path.
                                SharedPreferences sp = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
                                sp.edit().clear().apply();
                                getActivity().finish();
                                startActivity(new Intent(getActivity(), Login.class));
                                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            } else {
                                Toast.makeText(getActivity(), "" + mStautsMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }
}
