/*
 * Shows a finished attempt's questions with their results, in the same section and question pagers
 * as the answering screen but without a timer, progress bar or submission. After
 * initAssessmentData passes data to setStartAnswerData, the presenter fills the fields through the
 * View setters. setAssessmentSections then marks every question to show its result and builds the
 * pagers. A checkbox toggles result display for all questions, and the close button finishes the
 * screen.
 */
package com.weldemex.assessment.ui.assessment;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldemex.assessment.R;
import com.weldemex.assessment.ui.assessment.adapter.SectionPagerAdapter;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AnswerReportBean;
import com.weldemex.itemcard.bean.AnswerSceneBean;
import com.weldemex.itemcard.bean.AssessmentBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.AssessmentSectionBean;
import com.weldemex.itemcard.bean.ItemQuestion;

import java.util.List;

/**
 * 答题结果页：用与作答页相同的分页展示每道题的作答结果与解析。
 * 子类在 initAssessmentData 中加载数据并交给 setStartAnswerData。
 */
public abstract class AssessmentResultActivity extends BaseAssessmentActivity<AssessmentContract.Presenter>
        implements AssessmentContract.View {
    protected LinearLayout mLlRedoWrongQuestions;
    protected TextView mTvRedoWrongQuestions;
    protected LinearLayout mLlSwitchShowResultBtn;
    private CheckBox mCbSwitchShowResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_activity_assessment_result);
        bindViews();
        initAssessmentData();
    }

    private void bindViews() {
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        mAssessmentSectionTabs = findViewById(R.id.assessment_section_tabs);
        mAssessmentItemCardPager = findViewById(R.id.vp_assessment_item_card);
        mLlRedoWrongQuestions = findViewById(R.id.ll_redo_wrong_questions);
        mTvRedoWrongQuestions = findViewById(R.id.tv_redo_wrong_questions);
        mLlSwitchShowResultBtn = findViewById(R.id.ll_switch_show_result_btn);
        mCbSwitchShowResult = findViewById(R.id.cb_switch_show_result);

        ivClose.setOnClickListener(v -> close());
        // This reacts to checked-state changes rather than clicks, so calling setChecked from code
        // also toggles the results.
        mCbSwitchShowResult.setOnCheckedChangeListener((buttonView, isChecked) -> setQuestionsShowResult(isChecked));
    }

    public abstract void initAssessmentData();

    public void setStartAnswerData(AssessmentDataBean assessmentDataBean) {
        mPresenter = new AssessmentPresenter(this, mTestType);
        mPresenter.setStartAnswerData(assessmentDataBean);
    }

    @Override
    public void setAssessment(AssessmentBean assessment) {
        mAssessment = assessment;
    }

    @Override
    public void setLastAssessmentResponse(AssessmentResponseBean assessmentResponse) {
        // There is no used-time handling here, since nothing is timed.
        mLastAssessmentResponse = assessmentResponse;
    }

    @Override
    public void setAnswerRecordAndAnswerScene(AnswerRecordBean answerRecord, AnswerSceneBean answerScene) {
        mAnswerRecord = answerRecord;
        mAnswerScene = answerScene;
    }

    @Override
    public void setAssessmentSections(List<AssessmentSectionBean> assessmentSections) {
        mAssessmentSections = assessmentSections;
        // Only the current section and question are tracked; there is no progress bar to refresh.
        mSectionPagerAdapter = new SectionPagerAdapter(this, mAssessmentItemCardPager, assessmentSections, (sectionIndex, itemQuestion) -> {
            mCurrentTabIndex = sectionIndex;
            mCurrentItemQuestion = itemQuestion;
        });
        // This runs before the adapter is attached, when no inner pages exist yet. It only sets
        // the flags, so pages are built already showing results.
        setQuestionsShowResult(true);
        mAssessmentItemCardPager.setAdapter(mSectionPagerAdapter);
        mAssessmentSectionTabs.setViewPager(mAssessmentItemCardPager);
        initCurrentItemQuestion();
    }

    @Override
    public void setAnswerReport(AnswerReportBean answerReport) {
        mAnswerReport = answerReport;
    }

    /**
     * 显示或隐藏所有题目的作答结果与解析，并重建已显示的题目
     */
    private void setQuestionsShowResult(boolean isShowResult) {
        // The flag is set on every question of every section, not only on those currently
        // displayed.
        for (AssessmentSectionBean section : mAssessmentSections) {
            for (ItemQuestion question : section.getItemQuestions()) {
                question.setShowResult(isShowResult);
            }
        }
        // Only the inner pages currently built are recreated; the others are built later from the
        // updated questions.
        mSectionPagerAdapter.notifyQuestionsChanged();
    }

    /**
     * 提交自评结果，由子类实现
     */
    protected void submitAnswerReview() {
    }
}
