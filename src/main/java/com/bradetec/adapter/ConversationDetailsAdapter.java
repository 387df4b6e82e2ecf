/*
 * Shows one conversation's messages in a RecyclerView, one chat_row per message map. New messages
 * arrive through addRow, which appends the message and notifies only that position. Existing rows
 * are therefore not rebound. onBindViewHolder compares each row's sender_id with AppData.sUserId
 * to choose the text's alignment and background colour.
 */
package com.bradetec.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradetec.R;
import com.bradetec.app.AppData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The messages of one conversation, in order. The signed-in user's own messages stand on the
 * right in the "sent" colour, the other user's on the left.
 */
public class ConversationDetailsAdapter extends RecyclerView.Adapter<ConversationDetailsAdapter.MessageHolder> {

    class MessageHolder extends RecyclerView.ViewHolder {
        private final TextView tvMessage;

        MessageHolder(View view) {
            super(view);
            tvMessage = (TextView) view.findViewById(R.id.tv_message);
        }
    }

    private final Context context;
    /**
     * Each map needs "message" and "sender_id"; messages are shown in the order addRow received
     * them.
     */
    private final ArrayList<HashMap<String, String>> arrlist = new ArrayList<>();

    public ConversationDetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.chat_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        HashMap<String, String> row = arrlist.get(position);
        // equals is called on sUserId, so a row without a sender_id counts as the other user's
        // message; sUserId itself must not be null.
        boolean mine = AppData.sUserId.equals(row.get("sender_id"));
        holder.tvMessage.setText(row.get("message"));
        // Gravity places the text inside the TextView, and END/START follow the layout direction,
        // so a right-to-left locale mirrors the sides.
        holder.tvMessage.setGravity(mine ? Gravity.END : Gravity.START);
        holder.tvMessage.setBackgroundColor(ContextCompat.getColor(context, mine ? R.color.sent : R.color.received));
    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }

    public void addRow(HashMap<String, String> row) {
        arrlist.add(row);
        // The index of the row just appended; for example, after the third addRow it is 2.
        notifyItemInserted(arrlist.size() - 1);
    }
}
