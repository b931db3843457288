/*
 * Reuses the single-choice widget for multi-select questions by setting the inherited
 * isMultipleChoice flag once the parent constructor has returned, so only code that runs later
 * sees it as true.
 */
package com.weldemex.itemcard.components.response.widget;

import android.content.Context;

import com.weldemex.itemcard.bean.ItemQuestion;

/**
 * 多选题作答+分析的UI实现
 */
public class ChoiceWidget extends SingleChoiceWidget {

    public ChoiceWidget(Context context, ItemQuestion itemQuestion) {
        super(context, itemQuestion);
        isMultipleChoice = true;
    }

}
