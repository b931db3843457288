/*
 * Self-review prompt for exercises: a single text view created in code, given fixed text by
 * setItemQuestion.
 */
package com.weldemex.itemcard.components.response.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.itemcard.R;
import com.weldemex.itemcard.bean.ItemQuestion;

/**
 * 章节练习的自评区：提示学员对照参考答案判断对错。
 */
public class SelfReviewWithExercise extends LinearLayout {
    private TextView mTvSelfReview;

    public SelfReviewWithExercise(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvSelfReview = new TextView(context);
        mTvSelfReview.setTextColor(getResources().getColor(R.color.item_card_font_666666));
        addView(mTvSelfReview);
    }

    public void setItemQuestion(ItemQuestion itemQuestion) {
        // The question is not read; the call only fills in the text, so the view shows nothing
        // until this runs.
        mTvSelfReview.setText(R.string.item_card_self_review_exercise);
    }
}
