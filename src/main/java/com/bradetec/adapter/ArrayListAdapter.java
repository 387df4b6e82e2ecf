/*
 * Adapts an ArrayList to a ListView and leaves the row layout, the holder and the binding to a
 * ViewBinder. getView inflates a row only when no recycled view is offered, and stores the
 * binder's holder in that view's tag. It then binds the item on every call, so recycled rows are
 * always refilled. The list is kept by reference, so later changes to it show only after
 * notifyDataSetChanged.
 */
package com.bradetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradetec.viewbinders.ViewBinder;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList whose rows a ViewBinder inflates and fills.
 */
public class ArrayListAdapter<T> extends BaseAdapter {

    private final Activity mActivity;
    private final ViewBinder<T> mBinder;
    private final ArrayList<T> mItems;

    public ArrayListAdapter(Activity activity, ViewBinder<T> binder, ArrayList<T> items) {
        mActivity = activity;
        mBinder = binder;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(mBinder.getLayoutId(), parent, false);
            convertView.setTag(mBinder.createViewHolder(convertView));
        }
        // The group position is always 0, because this adapter has no groups.
        mBinder.bindView(getItem(position), position, 0, convertView, mActivity);
        return convertView;
    }
}
