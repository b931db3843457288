/*
 * Self-review prompt for scored answers. setItemQuestion puts the question's full score into a
 * string resource after DigitalUtils.removeZero drops trailing zeros, so a score of 5.0 shows as
 * 5.
 */
package com.weldemex.itemcard.components.response.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.itemcard.R;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.utils.DigitalUtils;

/**
 * 考试/作业的自评区：提示本题满分，请学员对照参考答案自评。
 */
public class SelfReviewWithAssessment extends LinearLayout {
    private TextView mTvSelfReview;

    public SelfReviewWithAssessment(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text view is created in code, so the layout needs no child views for this widget.
        mTvSelfReview = new TextView(context);
        mTvSelfReview.setTextColor(getResources().getColor(R.color.item_card_font_666666));
        addView(mTvSelfReview);
    }

    public void setItemQuestion(ItemQuestion itemQuestion) {
        mTvSelfReview.setText(getContext().getString(R.string.item_card_self_review_assessment, DigitalUtils.removeZero(itemQuestion.getScore())));
    }
}
