/*
 * Vertical group of choice options built from answer points. setResponsePoints rebuilds the
 * children, one ChoiceOption per point in order. Each click either toggles that option or selects
 * it alone, then calls the caller's listener. getChoiceAt gives later code the options by index.
 * Each option draws its value as a circle whose colours show the plain, selected, right or wrong
 * state, and setSelectable lets callers freeze an option against clicks.
 */
package com.weldemex.itemcard.components.response.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldemex.itemcard.R;
import com.weldemex.itemcard.bean.QuestionResponsePoint;
import com.weldemex.itemcard.utils.ConvertUtils;
import com.weldemex.itemcard.utils.html.HtmlHelper;

import java.util.List;

/**
 * 选择题的选项组：每个作答点一个 ChoiceOption。单选时点一项会取消其他项，多选时点一项切换选中。
 */
public class ChoiceRadioGroup extends LinearLayout {

    public ChoiceRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 按作答点重建选项；选中状态变化后调用 listener，不可选的选项点击无效。
     */
    public void setResponsePoints(List<QuestionResponsePoint> points, boolean isMultiple, OnClickListener listener) {
        // Clearing first makes repeated calls replace the options rather than append to them.
        removeAllViews();
        for (QuestionResponsePoint point : points) {
            ChoiceOption option = new ChoiceOption(getContext(), point);
            // The lambda captures this option plus this call's isMultiple and listener. The
            // listener must be non-null, since every accepted click calls it.
            option.setOnClickListener(v -> {
                // The outer class may read the nested class's private field. A frozen option
                // ignores the click, and the listener is not called.
                if (!option.mSelectable) {
                    return;
                }
                if (isMultiple) {
                    option.select(!option.isSelected());
                } else {
                    // Every child is set, the clicked one included, so only the clicked option
                    // ends up selected; clicking an already selected option keeps it selected.
                    for (int i = 0; i < getChildCount(); i++) {
                        getChoiceAt(i).select(getChoiceAt(i) == option);
                    }
                }
                // Runs after the selection change, so the listener sees the new state.
                listener.onClick(v);
            });
            addView(option);
        }
    }

    /**
     * The cast holds because only ChoiceOptions are added. An index outside 0 to getChildCount() -
     * 1 makes getChildAt return null, which passes through the cast as null.
     */
    public ChoiceOption getChoiceAt(int index) {
        return (ChoiceOption) getChildAt(index);
    }

    /**
     * 一个选项：圆形的选项值（如 "A"）加上选项内容；tag 为选项值。
     */
    public static class ChoiceOption extends LinearLayout {
        private final TextView mTvKey;
        /**
         * Starts true. It gates only clicks; select and the mark methods work regardless.
         */
        private boolean mSelectable = true;

        public ChoiceOption(Context context, QuestionResponsePoint point) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(0, ConvertUtils.dp2px(8), 0, ConvertUtils.dp2px(8));
            // The tag holds the answer value, such as "A", so callers can read the chosen values
            // back from the views.
            setTag(point.getVal());
            mTvKey = new TextView(context);
            mTvKey.setGravity(Gravity.CENTER);
            mTvKey.setText(point.getVal());
            // The key gets a 28 dp square, which the OVAL background turns into a circle.
            int size = ConvertUtils.dp2px(28);
            addView(mTvKey, new LayoutParams(size, size));
            TextView tvText = new TextView(context);
            tvText.setPadding(ConvertUtils.dp2px(12), 0, 0, 0);
            tvText.setTextColor(ContextCompat.getColor(context, R.color.item_card_font_333333));
            tvText.setText(HtmlHelper.getHtmlTextSpan(context, point.getText(), tvText));
            // Zero width with weight 1 lets the text take all the width left after the key.
            addView(tvText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Starts in the same look that select(false) gives.
            showKey(R.color.item_card_font_666666, false);
        }

        /**
         * Sets the view's selected state, which the multiple-choice toggle reads, and redraws the
         * key filled in the primary colour or outlined.
         */
        public void select(boolean selected) {
            setSelected(selected);
            showKey(selected ? R.color.primary_color : R.color.item_card_font_666666, selected);
        }

        public void setSelectable(boolean selectable) {
            mSelectable = selectable;
        }

        /**
         * Only the key's look changes; the selected state stays as it was.
         */
        public void signRightAnswer() {
            showKey(R.color.item_card_secondary_font_color, true);
        }

        public void signWrongAnswer() {
            showKey(R.color.item_card_secondary_color, true);
        }

        /**
         * 选项值画成圆圈：filled 时实心白字，否则描边同色字。
         */
        private void showKey(int colorRes, boolean filled) {
            // A new drawable is made on every call, so an earlier state leaves nothing behind.
            int color = ContextCompat.getColor(getContext(), colorRes);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(ConvertUtils.dp2px(1), color);
            circle.setColor(filled ? color : Color.TRANSPARENT);
            mTvKey.setBackground(circle);
            mTvKey.setTextColor(filled ? Color.WHITE : color);
        }
    }
}
