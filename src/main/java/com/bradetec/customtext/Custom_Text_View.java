/*
 * A TextView subclass that adds no behaviour. Its three constructors forward to TextView, so it
 * can be created in code or inflated from XML, with or without a default style attribute.
 */
package com.bradetec.customtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's own TextView, used by layouts for tappable text.
 */
public class Custom_Text_View extends TextView {

    public Custom_Text_View(Context context) {
        super(context);
    }

    public Custom_Text_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Custom_Text_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
