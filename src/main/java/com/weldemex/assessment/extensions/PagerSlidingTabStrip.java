/*
 * Shows one clickable text tab per page of a bound ViewPager inside a horizontal scroller, and
 * draws a bar under the selected tab. setViewPager stores the pager, listens for page changes and
 * builds the tabs. notifyDataSetChanged rebuilds the tabs from the adapter's titles. selectTab is
 * reached from page changes, rebuilds and color changes; it recolors the tabs, scrolls to the
 * selected one and triggers onDraw. The pager must already have its adapter when setViewPager is
 * called.
 */
package com.weldemex.assessment.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.assessment.R;

/**
 * 与 ViewPager 绑定的标签栏：每页一个标签，选中标签下画指示条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mPager;
    /**
     * Selected tab index read by onDraw. It may exceed the tab count, in which case no bar is
     * drawn.
     */
    private int mCurrentPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, so without this the indicator bar would never
        // appear.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The indicator color also serves as the selected tab's text color in selectTab.
        mIndicatorPaint.setColor(getResources().getColor(R.color.primary_color));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // The 16dp horizontal tab padding converted to pixels, for example 48px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            // Clicking a tab only changes the pager page; the resulting onPageSelected callback
            // does the highlighting.
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        selectTab(mPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? mIndicatorPaint.getColor()
                    : getResources().getColor(R.color.assessment_tab_text_color));
        }
        // getChildAt returns null for an index outside the tabs, so scrolling is skipped instead
        // of failing.
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        // Reapplies the current selection so the selected tab's text takes the new color, then
        // redraws.
        selectTab(mCurrentPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        // The bar is 2dp tall in pixels and spans the selected tab's left and right edges along
        // the bottom of the strip.
        float indicatorHeight = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
    }
}
