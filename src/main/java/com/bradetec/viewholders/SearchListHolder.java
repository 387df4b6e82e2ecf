/*
 * Holder type extending the empty base class and exposing one public text view field.
 */
package com.bradetec.viewholders;

import android.view.View;
import android.widget.TextView;

public class SearchListHolder extends BaseViewHolder {
    public TextView tvUserName;
    
    public SearchListHolder(View rootView) {
        super();
    }
}
