/*
 * Binds Registration_SetGet entries to the search_list_item layout and supplies SearchListHolder
 * as the holder.
 */
package com.bradetec.viewbinders;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bradetec.R;
import com.bradetec.model.Registration_SetGet;
import com.bradetec.viewholders.BaseViewHolder;
import com.bradetec.viewholders.SearchListHolder;

public class SearchListBinder extends ViewBinder<Registration_SetGet> {
    private Context mContext;

    public SearchListBinder(Context context) {
        super(R.layout.search_list_item);
        mContext = context;
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new SearchListHolder(v);
    }

    @Override
    public void bindView(Registration_SetGet entity, int position, int grpPosition, View view, Activity mContext) {
        // bindView reuses the holder stored in the view's tag, or builds a new one when the tag is
        // empty; it writes no entity fields to the view.
        SearchListHolder holder = (SearchListHolder) view.getTag();
        if (holder != null) {

        } else {
            holder = new SearchListHolder(view);
        }
    }
}
