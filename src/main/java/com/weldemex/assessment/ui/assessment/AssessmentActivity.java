/*
 * Runs an answering session over sections of questions, with a clock. A subclass's
 * initAssessmentData passes data to setStartAnswerData, which creates AssessmentPresenter. The
 * presenter then calls the View setters, and setAssessmentSections wires the section pager, tab
 * strip, progress bar and clock. A one-second Timer counts used time; when a limit is set it also
 * counts down and submits on expiry. Submitting, pausing, leaving and timing out all call
 * buildSectionResponses first, then hand mCurrentAssessmentResponse to the subclass's
 * submitAnswer, pauseAnswer or saveAnswer.
 */
package com.weldemex.assessment.ui.assessment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldemex.assessment.R;
import com.weldemex.assessment.listener.ReportAnswerSuccessListener;
import com.weldemex.assessment.listener.UploadSuccessListener;
import com.weldemex.assessment.ui.assessment.adapter.SectionPagerAdapter;
import com.weldemex.assessment.utils.TimeUtils;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AnswerReportBean;
import com.weldemex.itemcard.bean.AnswerSceneBean;
import com.weldemex.itemcard.bean.AssessmentBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.AssessmentSectionBean;
import com.weldemex.itemcard.bean.TestType;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 作答页。子类在 initAssessmentData 中加载数据并交给 setStartAnswerData，
 * 交卷、保存、暂停和上传由子类的同名方法完成。
 */
public abstract class AssessmentActivity extends BaseAssessmentActivity<AssessmentContract.Presenter>
        implements AssessmentContract.View {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_activity_assessment);
        // Views must be bound before initAssessmentData runs, because loaded data is pushed
        // straight into them.
        bindViews();
        initAssessmentData();
    }

    private void bindViews() {
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        tvAnswerCard = findViewById(R.id.tv_assessment_answer_card);
        mLLAssessmentClock = findViewById(R.id.ll_assessment_clock);
        tvLimitTime = findViewById(R.id.tv_limit_time);
        mAssessmentSectionTabs = findViewById(R.id.assessment_section_tabs);
        mProgressBar = findViewById(R.id.pb_assessment_progress);
        mAssessmentItemCardPager = findViewById(R.id.vp_assessment_item_card);
        mLlShowAnalysis = findViewById(R.id.ll_show_analysis);
        mCbShowAnalysis = findViewById(R.id.cb_show_analysis);
        mLlBtnLayout = findViewById(R.id.ll_btn_layout);
        mBtnPauseAssessment = findViewById(R.id.btn_pause_assessment);
        mBtnPostAssessment = findViewById(R.id.btn_post_assessment);

        ivClose.setOnClickListener(v -> onBackPressed());
        mBtnPostAssessment.setOnClickListener(v -> postAssessment());
        mBtnPauseAssessment.setOnClickListener(v -> {
            buildSectionResponses();
            // Pausing sends the current responses without the unanswered-question check that
            // posting performs.
            pauseAnswer(mCurrentAssessmentResponse, mAnswerSuccessListener);
        });
        mCbShowAnalysis.setOnClickListener(v -> {
            // By the time the click arrives the box has already toggled, so its new state is
            // stored on the question before the widget is refreshed.
            mCurrentItemQuestion.setShowAnalysis(mCbShowAnalysis.isChecked());
            showItemQuestionAnalysis(mCurrentTabIndex, mCurrentItemQuestion);
        });
    }

    public abstract void initAssessmentData();

    public abstract void submitAnswer(AssessmentResponseBean assessmentResponseBean, ReportAnswerSuccessListener reportAnswerSuccessListener,
                                      boolean isNeedRedirectToAssessmentResult);

    public abstract void saveAnswer(AssessmentResponseBean assessmentResponseBean);

    public abstract void pauseAnswer(AssessmentResponseBean assessmentResponseBean, ReportAnswerSuccessListener reportAnswerSuccessListener);

    public abstract void uploadFiles(File file, UploadSuccessListener uploadSuccessListener);

    public void setStartAnswerData(AssessmentDataBean assessmentDataBean) {
        // The presenter is created only here, so mPresenter stays null until data arrives;
        // BaseActivity.onDestroy checks for that.
        mPresenter = new AssessmentPresenter(this, mTestType);
        mPresenter.setStartAnswerData(assessmentDataBean);
    }

    @Override
    public void setAssessment(AssessmentBean assessment) {
        mAssessment = assessment;
    }

    @Override
    public void setLastAssessmentResponse(AssessmentResponseBean assessmentResponse) {
        mLastAssessmentResponse = assessmentResponse;
        // 继续作答时接着上次的用时计时
        if (assessmentResponse != null && assessmentResponse.getUsedTime() != null) {
            // usedTime arrives as a string of seconds. It seeds mUsedTime so the clock continues
            // from the earlier attempt.
            mUsedTime = Integer.parseInt(assessmentResponse.getUsedTime());
        }
    }

    @Override
    public void setAnswerRecordAndAnswerScene(AnswerRecordBean answerRecord, AnswerSceneBean answerScene) {
        // The scene limit is in minutes and mUsedTime is in seconds. For example, 30 minutes with
        // 125 s used gives 1,800,000 − 125,000 = 1,675,000 ms. A zero limit gives zero or less,
        // which startTimer treats as untimed. This subtraction relies on setLastAssessmentResponse
        // having run first.
        mAnswerRecord = answerRecord;
        mAnswerScene = answerScene;
        // 限时作答：剩余时间扣除已用时间
        mLimitedTime = answerScene.getLimitedTime() * 60000L - mUsedTime * 1000L;
    }

    @Override
    public void setAssessmentSections(List<AssessmentSectionBean> assessmentSections) {
        mAssessmentSections = assessmentSections;
        // The callback keeps the current section and question in step with both pagers, then
        // refreshes progress and the analysis checkbox.
        mSectionPagerAdapter = new SectionPagerAdapter(this, mAssessmentItemCardPager, assessmentSections, (sectionIndex, itemQuestion) -> {
            mCurrentTabIndex = sectionIndex;
            mCurrentItemQuestion = itemQuestion;
            onCurrentQuestionChanged();
        });
        // The adapter must be set before setViewPager, which builds the tabs from it.
        mAssessmentItemCardPager.setAdapter(mSectionPagerAdapter);
        mAssessmentSectionTabs.setViewPager(mAssessmentItemCardPager);
        initCurrentItemQuestion();
        // Progress runs from 1 to the total question count across all sections, so
        // initCurrentItemQuestion must leave a question selected here.
        mProgressBar.setMax(mCurrentItemQuestion.getAllQuestionSize());
        onCurrentQuestionChanged();
        // 继续作答时打开第一道未答题
        if (mLastAssessmentResponse != null) {
            switchFirstNoAnswerQuestion(true);
        }
        // 刷题时可随时查看当前题的解析
        boolean isBrushQuestion = mTestType == TestType.BRUSH_QUESTION || mTestType == TestType.WRONG_BRUSH_QUESTION;
        mLlShowAnalysis.setVisibility(isBrushQuestion ? View.VISIBLE : View.GONE);
        mLlBtnLayout.setVisibility(View.VISIBLE);
        // The clock starts only once the questions are shown, so loading time is not counted.
        startTimer();
    }

    @Override
    public void setAnswerReport(AnswerReportBean answerReport) {
        mAnswerReport = answerReport;
    }

    private void onCurrentQuestionChanged() {
        // Indexes are zero-based; adding one shows the first of 20 questions as 1 of 20.
        mProgressBar.setProgress(mCurrentItemQuestion.getAllQuestionIndex() + 1);
        mCbShowAnalysis.setChecked(mCurrentItemQuestion.isShowAnalysis());
    }

    /**
     * 每秒累加用时；有限时（mLimitedTime 毫秒）时倒计时，到时自动交卷
     */
    private void startTimer() {
        isUsedTimeRunning = true;
        // A remaining time of zero or less means no limit, so only the used-time clock runs.
        isLimitedTimerRunning = mLimitedTime > 0;
        showClockTime();
        mTimer = new Timer();
        // The first tick comes after one second, then one every second.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread. Posting to the UI thread keeps
                // field updates and view changes on a single thread.
                runOnUiThread(() -> onClockTick());
            }
        }, 1000, 1000);
    }

    private void onClockTick() {
        if (isUsedTimeRunning) {
            mUsedTime++;
        }
        if (isLimitedTimerRunning) {
            mLimitedTime -= 1000L;
            // Clearing both flags here makes the submit happen only once. Later ticks change
            // nothing, and the label falls back to showing used time.
            if (mLimitedTime <= 0) {
                isLimitedTimerRunning = false;
                isUsedTimeRunning = false;
                showToast(getString(R.string.assessment_time_up));
                buildSectionResponses();
                submitAnswer(mCurrentAssessmentResponse, mAnswerSuccessListener, true);
            }
        }
        showClockTime();
    }

    private void showClockTime() {
        if (isLimitedTimerRunning) {
            tvLimitTime.setText(getString(R.string.assessment_left_time, TimeUtils.getLeftTime2(mLimitedTime)));
        } else {
            // mUsedTime is in seconds, so it is converted to milliseconds for formatting.
            tvLimitTime.setText(getString(R.string.assessment_used_time, TimeUtils.getLeftTime2(mUsedTime * 1000L)));
        }
    }

    /**
     * 有未答题时先询问：继续交卷，或跳到第一道未答题
     */
    private void postAssessment() {
        buildSectionResponses();
        int leftSum = getLeftNotQuestionSum();
        // When every question is answered, no dialog is shown.
        if (leftSum == 0) {
            submitAnswer(mCurrentAssessmentResponse, mAnswerSuccessListener, true);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.assessment_submit_with_no_answer, leftSum))
                .setPositiveButton(R.string.assessment_submit, (dialog, which) ->
                        submitAnswer(mCurrentAssessmentResponse, mAnswerSuccessListener, true))
                .setNegativeButton(R.string.assessment_go_answer, (dialog, which) -> switchFirstNoAnswerQuestion(false))
                .show();
    }

    @Override
    protected void uploadImages(File compressedFile) {
        // Routes compressed images from the base class to the subclass's upload, with the shared
        // success listener.
        uploadFiles(compressedFile, mUploadSuccessListener);
    }

    /**
     * 关闭作答页（关闭按钮或返回键）前先保存作答
     */
    @Override
    public void onBackPressed() {
        // mAssessment is null until data has loaded, and until then there is nothing to save.
        if (mAssessment != null) {
            buildSectionResponses();
            saveAnswer(mCurrentAssessmentResponse);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep firing and touching views after the
        // activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
