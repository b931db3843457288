/*
 * Pages an outer ViewPager by section. Each page holds an inner ViewPager of that section's
 * questions, and each question is shown in a ScrollView by a widget chosen from its answer mode.
 * The per-section selected indexes, the live inner pagers and the live widgets are kept alongside
 * each other, so selection survives page recycling and callers can reach on-screen widgets. Every
 * selection change, from swiping either pager or from a widget's prev/next request, ends in the
 * OnQuestionSelectedListener with the section index and its current question. Prev/next crosses
 * section boundaries.
 */
package com.weldemex.assessment.ui.assessment.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.itemcard.bean.AssessmentSectionBean;
import com.weldemex.itemcard.bean.Item;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.components.response.widget.BaseWidget;
import com.weldemex.itemcard.components.response.widget.ChoiceWidget;
import com.weldemex.itemcard.components.response.widget.RichTextWidget;
import com.weldemex.itemcard.components.response.widget.SingleChoiceWidget;
import com.weldemex.itemcard.listener.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每个大题（section）一页；页内是该大题所有小题的 ViewPager，每题一个作答控件。
 * 上一题/下一题在大题之间连续移动。
 */
public class SectionPagerAdapter extends PagerAdapter {

    public interface OnQuestionSelectedListener {
        void onQuestionSelected(int sectionIndex, ItemQuestion itemQuestion);
    }

    private final Context mContext;
    private final ViewPager mSectionPager;
    private final List<AssessmentSectionBean> mSections;
    /**
     * Each section's questions, indexed the same way as the inner pager positions.
     */
    private final List<List<ItemQuestion>> mQuestions = new ArrayList<>();
    /**
     * For each question position, the Item it belongs to. An item with three questions appears
     * three times, so position i maps to its parent item, provided getItemQuestions lists
     * questions in the same order as the items do.
     */
    private final List<List<Item>> mItems = new ArrayList<>();
    /**
     * The selected question in each section. It is kept while a section's page is destroyed and
     * reapplied when the page is rebuilt.
     */
    private final int[] mCurrentIndexes;
    /**
     * Inner pagers currently instantiated, keyed by section; moveTo and notifyQuestionsChanged
     * reach only these.
     */
    private final SparseArray<ViewPager> mPages = new SparseArray<>();
    /**
     * Widgets currently built, keyed by question, so showItemQuestionAnalysis can find them.
     * Destroyed pages remove their entries.
     */
    private final Map<ItemQuestion, BaseWidget> mWidgets = new HashMap<>();
    private final OnQuestionSelectedListener mListener;

    public SectionPagerAdapter(Context context, ViewPager sectionPager, List<AssessmentSectionBean> sections,
                               OnQuestionSelectedListener listener) {
        mContext = context;
        mSectionPager = sectionPager;
        mSections = sections;
        mListener = listener;
        mCurrentIndexes = new int[sections.size()];
        for (AssessmentSectionBean section : sections) {
            List<ItemQuestion> questions = section.getItemQuestions();
            List<Item> items = new ArrayList<>();
            for (Item item : section.getItems()) {
                for (ItemQuestion ignored : item.getQuestions()) {
                    items.add(item);
                }
            }
            mQuestions.add(questions);
            mItems.add(items);
        }
        sectionPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching sections reports that section's remembered question, which is not
                // necessarily its first.
                notifyQuestionSelected(position);
            }
        });
    }

    @Override
    public int getCount() {
        return mSections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSections.get(position).getName();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewPager page = new ViewPager(mContext);
        page.setAdapter(new QuestionPagerAdapter(position));
        // Set without animation, so a rebuilt section opens directly on its remembered question.
        page.setCurrentItem(mCurrentIndexes[position], false);
        page.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The index is stored before notifying so that getCurrentQuestion returns the
                // newly shown question.
                mCurrentIndexes[position] = index;
                notifyQuestionSelected(position);
            }
        });
        container.addView(page);
        mPages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        mPages.remove(position);
    }

    public ItemQuestion getCurrentQuestion(int sectionIndex) {
        return mQuestions.get(sectionIndex).get(mCurrentIndexes[sectionIndex]);
    }

    private void notifyQuestionSelected(int sectionIndex) {
        mListener.onQuestionSelected(sectionIndex, getCurrentQuestion(sectionIndex));
    }

    /**
     * Sets the index before switching pagers, so a section page created by setCurrentItem already
     * opens on that question. Both pager changes may fire their own notifications, and the final
     * call makes sure the listener runs even when nothing moved. It always returns true so callers
     * can chain it with && in the prev/next checks.
     */
    private boolean moveTo(int sectionIndex, int index) {
        mCurrentIndexes[sectionIndex] = index;
        mSectionPager.setCurrentItem(sectionIndex);
        ViewPager page = mPages.get(sectionIndex);
        if (page != null) {
            page.setCurrentItem(index);
        }
        notifyQuestionSelected(sectionIndex);
        return true;
    }

    /**
     * 跳到第 assessmentSectionIndex 个大题中，第 sectionItemIndex 个试题的第 actualItemIndex 个小题
     */
    public void redirectToQuestionPage(int assessmentSectionIndex, int sectionItemIndex, int actualItemIndex) {
        List<ItemQuestion> questions = mQuestions.get(assessmentSectionIndex);
        // Searches the section linearly by item index and question index; when nothing matches,
        // nothing moves.
        for (int i = 0; i < questions.size(); i++) {
            ItemQuestion question = questions.get(i);
            if (question.getSectionItemIndex() == sectionItemIndex && question.getItemQuestionActualIndex() == actualItemIndex) {
                moveTo(assessmentSectionIndex, i);
                return;
            }
        }
    }

    /**
     * 按小题的 isShowAnalysis 显示或隐藏已创建控件的解析和参考答案
     */
    public void showItemQuestionAnalysis(int position, ItemQuestion itemQuestion) {
        // Only widgets of pages currently built are found; other questions are left unchanged.
        BaseWidget widget = mWidgets.get(itemQuestion);
        if (widget != null) {
            widget.showItemQuestionAnalysisAndRightAnswer();
        }
    }

    /**
     * 小题状态（如是否显示结果）改变后，重建已创建的作答控件
     */
    public void notifyQuestionsChanged() {
        for (int i = 0; i < mPages.size(); i++) {
            // Inner adapters return POSITION_NONE, so this destroys and recreates every question
            // page in each live section.
            mPages.valueAt(i).getAdapter().notifyDataSetChanged();
        }
    }

    private BaseWidget createWidget(ItemQuestion question) {
        // Matches on the enum constant's name string, so names must equal these lowercase values
        // exactly. Any other mode falls back to the rich-text widget.
        switch (question.getAnswerMode().name()) {
            case "single_choice":
            case "true_false":
                return new SingleChoiceWidget(mContext, question);
            case "choice":
            case "uncertain_choice":
                return new ChoiceWidget(mContext, question);
            default:
                return new RichTextWidget(mContext, question);
        }
    }

    private class QuestionPagerAdapter extends PagerAdapter {
        private final int mSectionIndex;
        /**
         * One listener is shared by all widgets in the section and turns their prev/next requests
         * into moves.
         */
        private final ResponseListener mResponseListener;

        QuestionPagerAdapter(int sectionIndex) {
            mSectionIndex = sectionIndex;
            mResponseListener = new ResponseListener() {
                @Override
                public boolean onPrevPage(int index) {
                    if (index > 0) {
                        return moveTo(sectionIndex, index - 1);
                    }
                    // At a section's first question, going back opens the last question of the
                    // previous section. At the very first question of the first section it returns
                    // false.
                    return sectionIndex > 0 && moveTo(sectionIndex - 1, mQuestions.get(sectionIndex - 1).size() - 1);
                }

                @Override
                public boolean onNextPage(int index) {
                    if (index < mQuestions.get(sectionIndex).size() - 1) {
                        return moveTo(sectionIndex, index + 1);
                    }
                    // For example, at the last of five questions in sectionIndex 1 of three
                    // sections, this moves to sectionIndex 2 at index 0. At the last section's
                    // last question it returns false.
                    return sectionIndex < mSections.size() - 1 && moveTo(sectionIndex + 1, 0);
                }
            };
        }

        @Override
        public int getCount() {
            return mQuestions.get(mSectionIndex).size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Forces recreation on notifyDataSetChanged, so widgets are rebuilt with the
            // questions' new state.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ItemQuestion question = mQuestions.get(mSectionIndex).get(position);
            BaseWidget widget = createWidget(question);
            // The parent item for this question position, taken from the flattened mItems list.
            widget.setItem(mItems.get(mSectionIndex).get(position));
            widget.setWidgetPosition(position);
            widget.setResponseListener(mResponseListener);
            widget.init();
            ScrollView scrollView = new ScrollView(mContext);
            // Lets short widgets fill the page height while long ones scroll.
            scrollView.setFillViewport(true);
            scrollView.addView(widget);
            container.addView(scrollView);
            mWidgets.put(question, widget);
            return scrollView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // The widget is the ScrollView's only child, and removing it by value drops its map
            // entry.
            mWidgets.values().remove(((ViewGroup) object).getChildAt(0));
        }
    }
}
