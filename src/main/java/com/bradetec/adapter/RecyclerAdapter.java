/*
 * Fills notification rows from a list that the caller passes in and this adapter keeps by
 * reference. Each row shows the sender name in bold before the message text, a tinted background
 * for unseen entries, a Picasso-loaded image or the name's first letter, and a formatted date.
 * Tapping a row finishes the hosting activity, stores the notification id and block id in AppData,
 * and then starts NotificationDetails with a slide transition. The context must be an Activity, as
 * the click handler casts it.
 */
package com.bradetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetec.R;
import com.bradetec.activity.NotificationDetails;
import com.bradetec.app.AppData;
import com.bradetec.model.NotificationSetGet;
import com.bradetec.util.Util;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ReyclerViewHolder> {

    /**
     * Finds the five row views once per inflated layout, so each later bind reuses them.
     */
    class ReyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private final TextView tvUserName;
        private TextView tvname;
        private TextView tvmsgtime;
        private final LinearLayout mLnReadUnread;

        //Constructor  View Holder
        private ReyclerViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            tvname = (TextView) view.findViewById(R.id.tvname);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvmsgtime = (TextView) view.findViewById(R.id.tvmsgtime);
            mLnReadUnread = (LinearLayout) view.findViewById(R.id.ln_readunread);
        }
    }

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list itself; changes the caller makes appear once the caller notifies this
     * adapter.
     */
    private ArrayList<NotificationSetGet> arrlist;

    // Constructor  RecyclerAdapter
    public RecyclerAdapter(ArrayList<NotificationSetGet> arrlist, Context context) {
        // Built once here and reused for every row inflation.
        layoutInflater = LayoutInflater.from(context);
        this.arrlist = arrlist;
        this.context = context;
    }

    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.activity_notification_child, parent, false);
        return new ReyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, final int position) {

        //getting values from arraylist via getting model
        Log.i("Named", arrlist.get(position).getName());
        // The name, message, seen flag, image and date getters must return non-null, since length
        // and equals are called on their results.
        String name = arrlist.get(position).getName();
        String message = arrlist.get(position).getMessage();

        //check read /unread
        if (arrlist.get(position).getSeen().equals("0")) {
            // A seen value of "0" marks an unread entry with the unseen color; any other value,
            // such as "1", gets white. Both branches set a color because recycled rows keep the
            // previous one.
            holder.mLnReadUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.unseen));
        } else {
            holder.mLnReadUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        //changing font style
        Spannable wordtoSpan = new SpannableString(name + " " + message);
        // Only indices 0 to name.length() are styled: for "Sam" and "sent a request", "Sam" is
        // bold black and the message stays plain.
        wordtoSpan.setSpan(new RelativeSizeSpan(1f), 0, name.length(), 0);
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), 0);
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvname.setText(wordtoSpan);
        // A non-empty image URL shows the image and hides the letter, otherwise the reverse, with
        // both visibilities set because rows are recycled.
        if (!arrlist.get(position).getImage().equals("")) {
            holder.tvUserName.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(arrlist.get(position).getImage()).placeholder(R.drawable.businessman).error(R.drawable.businessman).into(holder.image);
        } else {
            holder.tvUserName.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            // Guards substring(0, 1) against an empty name.
            if (name.length() > 0) {
                holder.tvUserName.setText(name.substring(0, 1));
            }
        }

        //getting date
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strict parsing turns a value such as a month of 13 into a ParseException, which leaves
        // oldDate null, so the raw text is shown.
        formatter.setLenient(false);
        String oldTime = arrlist.get(position).getDate();
        if (!oldTime.equals("")) {
            Date oldDate = null;
            try {
                oldDate = formatter.parse(oldTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date that doesn't parse is shown as the server sent it.
            if (oldDate != null) {
                long oldMillis = oldDate.getTime();
                holder.tvmsgtime.setText(Util.getFormattedDate(context, oldMillis, oldTime));
            } else {
                holder.tvmsgtime.setText(oldTime);
            }
        } else {
            // Clearing the text keeps a recycled row from showing the previous entry's date.
            holder.tvmsgtime.setText("");
        }
        // Finishing the host first drops the list from the back stack, so pressing back on the
        // details screen does not return to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
                // Both ids are read at the position captured during this bind and stored before
                // startActivity runs.
                AppData.sNotificationId = arrlist.get(position).getNotification_id();
                AppData.sBlockId = arrlist.get(position).getBlockid();
                Intent i = new Intent(context, NotificationDetails.class);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }
}
