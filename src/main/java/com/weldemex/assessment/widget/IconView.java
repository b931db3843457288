/*
 * A TextView subclass that adds no behavior, only the three standard constructors, so it can be
 * created from both layouts and code.
 */
package com.weldemex.assessment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标文字控件
 */
public class IconView extends TextView {

    public IconView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor.
     */
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
