/*
 * Abstract base screen that shows an assessment result report and leaves data loading, the custom
 * result view and navigation to subclasses. onCreate binds the views, calls the subclass's
 * initAssessmentData and then wires the click handlers. Data arrives through setStartAnswerData,
 * which closes the screen if the report is missing; otherwise it caches the parts, renders the
 * score, one row per section and the redo buttons, and appends the subclass's custom view. The
 * redo state is hidden when only one attempt is allowed, offered at once when the waiting period
 * has passed, or else driven by a one-second Timer countdown that is cancelled in onDestroy.
 * Button clicks are routed to the abstract launch methods.
 */
package com.weldemex.assessment.ui.assessment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldemex.assessment.R;
import com.weldemex.assessment.ui.base.BaseActivity;
import com.weldemex.assessment.utils.TimeUtils;
import com.weldemex.assessment.widget.IconView;
import com.weldemex.itemcard.bean.AnswerRecordStatus;
import com.weldemex.itemcard.bean.AnswerReportBean;
import com.weldemex.itemcard.bean.AnswerSceneBean;
import com.weldemex.itemcard.bean.AssessmentBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.SectionReportBean;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.itemcard.utils.DigitalUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AssessmentReportActivity extends BaseActivity implements View.OnClickListener ,AssessmentReportInterface {
    //可以重新作答的按钮状态
    private static final int START_REDO_ASSESSMENT = 0x01;
    //button作答按钮state
    private int                    mRedoButtonState              = -1;
    public TestType                mTestType;
    private AssessmentDataBean     mAssessmentData;
    public AssessmentBean          mAssessment;
    public AnswerSceneBean         mAnswerScene;
    private AnswerReportBean       mAnswerReport;
    private AnswerRecordStatus     mAnswerRecordStatus;
    public IconView              ivClose;
    private TextView               tvTitle;
    protected TextView               mLlAssessmentTotalScoreLabel;
    protected TextView               mTvAssessmentTotalScore;
    private TextView               mTvTotalScoreLabel;
    private   long                 mLeftTime;                   /* 重考剩余时间 */
    private Timer                  mTimer;
    /**
     * Redo waiting period in milliseconds, taken from the scene's interval as minutes: an interval
     * of 30 gives 30 × 60 × 1000 = 1,800,000.
     */
    private long                   mRedoIntervalTime;
    private boolean                isLeftTimeRunnable;          /* 倒计时是否在运行 */
    /**
     * Decides whether the total score and the per-section scores are shown at all.
     */
    private boolean                mNeedScore;
    private LinearLayout mCustomReportResultLayout;

    private LinearLayout           mLlAssessmentQuestionList;
    protected LinearLayout mLlAssessmentTotalScore;
    private LinearLayout           mLlBottomCornerLayout;
    protected Button                 btnCornerRedo;
    private LinearLayout           llBottomLayout;
    private Button                 mBtnRedo;
    private LinearLayout           mLlBtnExercisesView;
    private Button                 mBtnExercisesView;
    private Button                 mBtnAssessmentAnalysis;
    private Button                 mBtnAssessmentAnalysisCorner;
    private LinearLayout           mLlTips;
    private ScrollView             mScrollView;
    private boolean                resultShow                   = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_report);
        // initView must run first, because initEvent dereferences ivClose and the buttons that
        // initView looks up.
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        initToolbar();
        mTvAssessmentTotalScore         = findViewById(R.id.assessment_total_score);
        mLlAssessmentTotalScoreLabel    = findViewById(R.id.assessment_total_score_label);
        mLlAssessmentTotalScore         = findViewById(R.id.ll_assessment_total_score);
        mLlAssessmentQuestionList       = findViewById(R.id.ll_assessment_question_list);
        mLlBottomCornerLayout           = findViewById(R.id.ll_bottom_corner);
        llBottomLayout                  = findViewById(R.id.ll_bottom);
        mBtnRedo                        = findViewById(R.id.btn_redo);
        btnCornerRedo                   = findViewById(R.id.btn_redo_corner);
        mBtnAssessmentAnalysis          = findViewById(R.id.btn_show_assessment_analysis);
        mBtnAssessmentAnalysisCorner    = findViewById(R.id.btn_show_assessment_analysis_corner);
        mTvTotalScoreLabel              = findViewById(R.id.tv_total_score_label);
        mScrollView                     = findViewById(R.id.sv_assessment_result);
        mCustomReportResultLayout       = findViewById(R.id.assessment_custom_layout);
        mLlTips                         = findViewById(R.id.ll_tips);
        mLlBtnExercisesView             = findViewById(R.id.ll_bottom_exercises_review);
        mBtnExercisesView               = findViewById(R.id.btn_exercises_review);
    }

    public void setExercisesView() {
        mLlBtnExercisesView.setVisibility(View.VISIBLE);
        mLlTips.setVisibility(View.VISIBLE);
    }

    protected void initToolbar() {
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.tv_assessment_answer_card).setVisibility(View.GONE);
    }

    @Override
    public void setStartAnswerData(AssessmentDataBean assessmentDataBean) {

        // Every render step reads the report, so a bundle without one shows an error toast and
        // closes the screen instead of rendering.
        if (assessmentDataBean == null || assessmentDataBean.getAnswerReport() == null) {
            showToast(getString(R.string.assessment_data_load_error));
            finish();
            return;
        }
        this.mAssessmentData = assessmentDataBean;
        this.mAnswerScene   = mAssessmentData.getAnswerScene();
        // The scene is stamped with this screen's mTestType before any rendering reads it; the
        // scene and the answer record must both be non-null here.
        this.mAnswerScene.setTestType(mTestType);
        this.mAssessment    = mAssessmentData.getAssessment();
        this.mAnswerReport  = mAssessmentData.getAnswerReport();
        this.mNeedScore     = mAssessmentData.getAnswerScene().getNeedScore();
        this.mRedoIntervalTime = mAnswerScene.getRedoInterval() * 60L * 1000L;
        this.mAnswerRecordStatus = mAssessmentData.getAnswerRecord().getStatus();
        // Standard report first, then the custom view; each call appends new section rows and
        // another custom view instead of replacing the old ones.
        renderAssessmentReport();
        renderCustomReportResultView();
    }

    private void initData() {
        initAssessmentData();
    }
    public AssessmentDataBean getAssessmentData() {
        return mAssessmentData;
    }

    private void initEvent() {
        ivClose.setOnClickListener(v -> close());
        mBtnRedo.setOnClickListener(this);
        btnCornerRedo.setOnClickListener(this);
        mBtnAssessmentAnalysis.setOnClickListener(this);
        mBtnAssessmentAnalysisCorner.setOnClickListener(this);
        mBtnExercisesView.setOnClickListener(this);
    }

    public void setToolbarTitle(String title) {
        if (tvTitle != null) {
            // A non-null empty title falls back to the assessment name, which needs
            // setStartAnswerData to have run; a null title is passed through unchanged.
            tvTitle.setText(title != null&&title.isEmpty() ? mAssessment.getName() : title);
        }
    }
    //渲染报告
    protected void renderAssessmentReport() {
        mLlAssessmentTotalScoreLabel.setText("分数: ");
        // A score of 85 reads "85分"; the reviewing branch below then overrides this with a yellow
        // "?".
        mTvAssessmentTotalScore.setText(String.format("%s分", String.valueOf(mAnswerReport.getScore())));
        if (AnswerRecordStatus.reviewing.equals(mAnswerRecordStatus)){
            mTvAssessmentTotalScore.setText("?");
            mTvAssessmentTotalScore.setTextColor(getContext().getResources().getColor(R.color.primary_font_yellow_color));
        }
        // Both the total-score block and its label follow mNeedScore, so a scoreless scene hides
        // them together.
        mLlAssessmentTotalScore.setVisibility(mNeedScore ? View.VISIBLE : View.GONE);
        mTvTotalScoreLabel.setVisibility(mNeedScore ? View.VISIBLE : View.GONE);
        // Redo handling applies only to finished records; any other status shows the bottom bar
        // with the redo button hidden.
        if (AnswerRecordStatus.finished.equals(mAnswerRecordStatus)){
            renderAssessmentRedoButton();
        } else {
            llBottomLayout.setVisibility(View.VISIBLE);
            mBtnRedo.setVisibility(View.GONE);
        }
        renderQuestionListView();
    }

    private void renderCustomReportResultView(){
        mCustomReportResultLayout.addView(customReportResultLayout(mAnswerRecordStatus,mAssessmentData.getAnswerReport()));
    }
    private void renderQuestionListView(){
        List<SectionReportBean> sections = mAnswerReport.getSectionReports();
        // One row is inflated per section report and appended in list order; inflating with a null
        // parent means the row root's XML layout attributes are not applied.
        for (int i = 0; i < sections.size(); i++){
            SectionReportBean section = sections.get(i);
            LayoutInflater inflater = LayoutInflater.from(this);
            View                  sectionItemView = inflater.inflate(R.layout.assessment_item_assessment_question_list, null);
            TextView questionTypeTV                             = sectionItemView.findViewById(R.id.tv_question_type);
            questionTypeTV.setText(section.getSectionName());
            TextView questionAnswerTV             = sectionItemView.findViewById(R.id.tv_question_answer);
            // The right-answer count is coloured and the question count follows it uncoloured.
            setSpannableText(questionAnswerTV,section.getRightQuestionNum(),section.getQuestionCount());
            TextView questionScoreTV             = sectionItemView.findViewById(R.id.tv_question_score);
            questionScoreTV.setVisibility(View.GONE);
            if (mNeedScore){
                questionScoreTV.setVisibility(View.VISIBLE);
                // With a null second label the whole score text is coloured.
                setSpannableText(questionScoreTV,DigitalUtils.removeZero(section.getScore()),null);
            }
            mLlAssessmentQuestionList.addView(sectionItemView);
        }
    }

    private void renderAssessmentRedoButton() {
        long    currentTime     = System.currentTimeMillis();
        // The review time is converted from seconds to milliseconds so it can be compared with
        // currentTimeMillis.
        long    reviewTime      = mAnswerReport.getReviewTime() * 1000L;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        // A do-times value of 1 means no second attempt, so no redo button is offered.
        if (mAnswerScene.getDoTimes() == 1) {
            //不允许重新参加
            llBottomLayout.setVisibility(View.VISIBLE);
            mLlBottomCornerLayout.setVisibility(View.GONE);
            mBtnRedo.setVisibility(View.GONE);
        } else {
            if (mRedoIntervalTime == 0 || currentTime >= (mRedoIntervalTime + reviewTime)) {
                //参考时间为 0 或者 当前时间 大于复习时间 + 允许重考时间
                mLlBottomCornerLayout.setVisibility(View.VISIBLE);
                llBottomLayout.setVisibility(View.GONE);
                // The scroll view is anchored above whichever bottom bar is visible; the rule
                // takes effect through the setLayoutParams call at the end.
                layoutParams.addRule(RelativeLayout.ABOVE, mLlBottomCornerLayout.getId());
                mRedoButtonState = START_REDO_ASSESSMENT;
            } else {
                //参考时间
                mBtnRedo.setOnClickListener(null);
                mLlBottomCornerLayout.setVisibility(View.GONE);
                llBottomLayout.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.ABOVE, llBottomLayout.getId());
                isLeftTimeRunnable = true;
                // With a review time of 1,000,000,000,000 ms, an interval of 1,800,000 and a
                // current time of 1,000,000,600,000, the remaining time is 1,200,000 ms, i.e. 20
                // minutes.
                mLeftTime = reviewTime + mRedoIntervalTime - currentTime;
                // The Timer fires on its own background thread, so every view change is posted
                // back through runOnUiThread.
                mTimer = new Timer();
                //倒计时器
                mTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // After the countdown ends this flag stops the UI work, but the timer
                        // keeps ticking until onDestroy cancels it.
                        if (isLeftTimeRunnable) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String time = TimeUtils.getLeftTime2(mLeftTime);
                                    mBtnRedo.setText(time);
                                    // The first tick runs at once and shows the full remaining
                                    // time; with 2,500 ms left it shows 2,500, then 1,500, then
                                    // 500, and that third tick drops below zero and switches to
                                    // the corner bar.
                                    mLeftTime -= 1000L;
                                    if (mLeftTime < 0) {
                                        isLeftTimeRunnable = false;
                                        mRedoButtonState = START_REDO_ASSESSMENT;
                                        mLlBottomCornerLayout.setVisibility(View.VISIBLE);
                                        llBottomLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }, 0, 1000);
            }

        }
        // Reapplying the params makes the ABOVE rule added in either branch take effect in the
        // layout.
        mScrollView.setLayoutParams(layoutParams);
    }

    /**
     * 使前半部分文字显示主题色
     */
    private void setSpannableText(TextView textView, String firstLabel, String lastLabel) {
        StringBuilder text = new StringBuilder();
        text.append(firstLabel);
        int          nStart  = text.length();
        if (lastLabel != null) {
            text.append("/");
            text.append(lastLabel);
        }
        SpannableString msp      = new SpannableString(text);
        int             colorInt = getResources().getColor(R.color.primary_color);
        // For "12" and "20" the text is "12/20" and only "12" is colored.
        msp.setSpan(new ForegroundColorSpan(colorInt), 0, nStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(msp);
    }

    public void setCloseViewTitle(String title) {
        if (ivClose != null) {
            ivClose.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views of a destroyed activity;
        // onDestroy is the only place the timer is stopped.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The bottom and corner redo buttons share one launcher; during the countdown only the
        // corner button, hidden at that point, still has this listener.
        if (view.getId() == R.id.btn_redo || view.getId() == R.id.btn_redo_corner){
            launchRedoAssessment();
        }
        if (view.getId() == R.id.btn_show_assessment_analysis || view.getId() == R.id.btn_show_assessment_analysis_corner){
            // Both analysis buttons pass the cached bundle, which is still null if
            // setStartAnswerData has not yet accepted one.
            launchShowAssessmentResult(mAssessmentData);
        }
        if (view.getId() == R.id.btn_exercises_review){
            redirectExerciseReview();
        }
    }

}
