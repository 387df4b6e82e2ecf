/*
 * Fills chat list rows: each entry shows the customer name in bold, then its formatted
 * last-message time, the last message below, and either a Picasso-loaded profile image or the
 * name's first letter. Rows arrive one at a time through addRow. Tapping a row finishes the
 * hosting activity, copies the conversation id, receiver id, name and image into AppData static
 * fields, and then starts Chat with a slide transition. The context must be an Activity, since the
 * click handler casts it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.bradetec.R;
import com.bradetec.activity.Chat;
import com.bradetec.app.AppData;
import com.bradetec.model.ChatListSetGet;
import com.bradetec.util.Util;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {

    /**
     * Finds the four row views once per inflated layout, so later binds reuse them.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView iv_profile_main;
        private TextView tvname;
        private TextView tvmsg;
        private TextView tvUser;

        public ChatViewHolder(View v) {
            super(v);
            iv_profile_main = (CircularImageView) v.findViewById(R.id.iv_profile_main);
            tvname = (TextView) v.findViewById(R.id.tvname);
            tvmsg = (TextView) v.findViewById(R.id.tvmsg);
            tvUser = (TextView) v.findViewById(R.id.tvUser);
        }
    }

    /**
     * Rows in insertion order; the list grows only through addRow and is emptied by clearAllData.
     */
    private ArrayList<ChatListSetGet> arrlist = new ArrayList<>();
    private Context context;
    /**
     * Scratch value for the row being bound; each branch of the time parsing assigns it before the
     * text is built, so no earlier row's time carries over.
     */
    private String time = "";

    //Constructor ChatListAdapter
    public ChatListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_chatlistrow, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {
        //getting values from arraylist via getting model

        String name = arrlist.get(position).getCustomer_name();
        //parse the last message time and format it for display
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strict parsing rejects out-of-range fields such as a month of 13 instead of rolling them
        // over, so such text takes the raw-display branch below.
        formatter.setLenient(false);
        String oldTime = arrlist.get(position).getLast_message_time();
        // An empty string means there is no time to show; the getter must return non-null, because
        // equals is called on its result.
        if (!oldTime.equals("")) {
            Date oldDate = null;
            try {
                oldDate = formatter.parse(oldTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A time that doesn't parse is shown as the server sent it.
            if (oldDate != null) {
                long oldMillis = oldDate.getTime();
                time = Util.getFormattedDate(context, oldMillis, oldTime);
            } else {
                time = oldTime;
            }

        } else {
            time = "";
        }
        //changing  style of string.
        Spannable wordtoSpan = new SpannableString(name + " " + time);
        // Only indices 0 to name.length() are styled: for name "Ana" and time "10:30" the text
        // "Ana 10:30" gets bold black on 0..3 and the time keeps the default style;
        // RelativeSizeSpan(1f) leaves the size unchanged.
        wordtoSpan.setSpan(new RelativeSizeSpan(1f), 0, name.length(), 0);
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), 0);
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvname.setText(wordtoSpan);
        holder.tvmsg.setText(arrlist.get(position).getLast_message());
        // A non-empty image URL shows the image and hides the letter, otherwise the reverse; both
        // branches set both visibilities because recycled holders keep what a previous row set.
        if (!arrlist.get(position).getProfile_image().equals("")) {
            holder.iv_profile_main.setVisibility(View.VISIBLE);
            holder.tvUser.setVisibility(View.GONE);
            //image loading via Picasso library
            Picasso.with(context).load(arrlist.get(position).getProfile_image()).placeholder(R.drawable.businessman).error(R.drawable.businessman).into(holder.iv_profile_main);
        } else {
            holder.iv_profile_main.setVisibility(View.GONE);
            holder.tvUser.setVisibility(View.VISIBLE);
            // The length check keeps substring(0, 1) from throwing on an empty name.
            if (name.length() > 0) {
                holder.tvUser.setText(name.substring(0, 1));
            }
        }
        // The listener reads the row at the position captured during this bind; finishing the host
        // first drops the list from the back stack, so pressing back in Chat does not return to
        // it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
                AppData.sConversationID = arrlist.get(position).getConversation_id();
                AppData.sReceiverId = arrlist.get(position).getUser_to();
                Intent i = new Intent(context, Chat.class);
                AppData.sLocation = "ChatList";
                AppData.sCustomerName = arrlist.get(position).getCustomer_name();
                AppData.sCustomerImage = arrlist.get(position).getProfile_image();
                context.startActivity(i);
                //overriding animation
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }

    public void addRow(ChatListSetGet chatlistobjSetGet) {
        arrlist.add(chatlistobjSetGet);
        // Each add rebinds every visible row, so adding n rows causes n full refreshes.
        notifyDataSetChanged();
    }

    //clear all data
    public void clearAllData() {
        // No notify call follows, so the view keeps showing old rows until the next notify, such
        // as the one in the next addRow.
        arrlist.clear();
    }
}
