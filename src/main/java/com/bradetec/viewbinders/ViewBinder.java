package com.bradetec.viewbinders;

import android.app.Activity;
import android.view.View;

import com.bradetec.viewholders.BaseViewHolder;

/**
 * Says how ArrayListAdapter shows one T: the row layout, its holder and how a row is filled.
 */
public abstract class ViewBinder<T> {

    private final int mLayoutId;

    public ViewBinder(int layoutId) {
        mLayoutId = layoutId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public abstract BaseViewHolder createViewHolder(View v);

    public abstract void bindView(T entity, int position, int grpPosition, View view, Activity mContext);
}
