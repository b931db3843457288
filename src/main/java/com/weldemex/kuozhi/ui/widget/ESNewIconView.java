/*
 * A TextView subclass that adds no behaviour; each constructor only passes through to TextView.
 */
package com.weldemex.kuozhi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Icon shown as text.
 */
public class ESNewIconView extends TextView {

    public ESNewIconView(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one the layout inflater uses for views declared in XML.
     */
    public ESNewIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESNewIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
