/*
 * Shows the answered questions with their results and lets the user favorite questions or start
 * answering again. Its data comes first from WeakDataHolder, where the report screen or the
 * answering flow stored an AssessmentDataBean. If nothing is stored, it asks the presenter for the
 * wrong-question report by bank id, or for the answer report by task and record id. Intent extras
 * are read before the base class starts, so the presenter and fields exist when its hooks run.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldemex.assessment.ui.assessment.AssessmentResultActivity;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;
import com.weldemex.kuozhi.ui.study.assessment.DataHolder.WeakDataHolder;

public class MainAssessmentResultActivity extends AssessmentResultActivity implements AssessmentContract.View {
    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_COURSE_PROJECT = "course_project";
    public static final String EXTRA_BRUSH_QUESTION_ID = "id";
    public static final String EXTRA_ANSWER_RECORD_ID = "record_id";
    public static final String EXTRA_TYPE = "type";

    private AssessmentPresenter mAssessmentPresenter;
    private CourseTaskBean mTask;
    private CourseProject mCourseProject;
    private int mTaskId;
    private int mRecordId;
    private int mBrushQuestionBankId;

    /**
     * Puts no record id, course project or bank id, so these read back as 0, null and 0.
     */
    public static void launchAnswerResult(Context context, CourseTaskBean task, TestType testType) {
        Intent intent = new Intent(context, MainAssessmentResultActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(EXTRA_TYPE, testType);
        context.startActivity(intent);
    }

    /**
     * The bank id is the value that initAssessmentData and the redo-wrong-questions button use to
     * fetch and restart the questions.
     */
    public static void launchWrongBrushQuestionResult(Context context, int brushQuestionBankId, CourseTaskBean task) {
        Intent intent = new Intent(context, MainAssessmentResultActivity.class);
        intent.putExtra(EXTRA_BRUSH_QUESTION_ID, brushQuestionBankId);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(EXTRA_TYPE, TestType.WRONG_BRUSH_QUESTION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initArgumentExtras();
        super.onCreate(savedInstanceState);
    }

    private void initArgumentExtras() {
        // Unlike the report screen, the presenter is created here, before super.onCreate.
        mAssessmentPresenter = new AssessmentPresenter(this);
        mTask = (CourseTaskBean) getIntent().getSerializableExtra(EXTRA_TASK);
        mTaskId = mTask.id;
        mCourseProject = (CourseProject) getIntent().getSerializableExtra(EXTRA_COURSE_PROJECT);
        mTestType = (TestType) getIntent().getSerializableExtra(EXTRA_TYPE);
        mRecordId = getIntent().getIntExtra(EXTRA_ANSWER_RECORD_ID, 0);
        mBrushQuestionBankId = getIntent().getIntExtra(EXTRA_BRUSH_QUESTION_ID, 0);
    }

    @Override
    public void initAssessmentData() {
        setToolbarTitle(mTask.title);

        // Stored data takes priority over any network fetch.
        AssessmentDataBean localData = (AssessmentDataBean) WeakDataHolder.getInstance().getData(AssessmentDataBean.class.getName());
        if (localData != null) {
            setStartAnswerData(localData);
        } else if (TestType.WRONG_BRUSH_QUESTION == mTestType && mBrushQuestionBankId != 0) {
            mAssessmentPresenter.getWrongBrushQuestionAnswerReport(mBrushQuestionBankId);
        } else {
            mAssessmentPresenter.getAnswerReport(mTaskId, mRecordId);
        }
    }

    @Override
    public void setStartAnswerData(AssessmentDataBean startAnswerData) {
        super.setStartAnswerData(startAnswerData);
        // Wrong-question brushing shows the redo-wrong-questions row, bound to the bank id; every
        // other type shows the switch button for showing results.
        if (mAssessment.isWrongBrushQuestion()) {
            mLlRedoWrongQuestions.setVisibility(View.VISIBLE);
            mTvRedoWrongQuestions.setOnClickListener(v -> mAssessmentPresenter.startWrongBrushQuestionAnswer(mBrushQuestionBankId));
        } else {
            mLlSwitchShowResultBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void dismissLoadingDialog() {
        dismissLoadingDialog("");
    }

    @Override
    protected void submitAnswerReview() {
    }

    @Override
    public void onQuestionFavorite(boolean isFavorite, ItemQuestion question, CallBackListener actionCallBackListener) {
        // Saving needs the test type name and the assessment id, while cancelling needs only the
        // question.
        if (isFavorite) {
            mAssessmentPresenter.saveQuestionFavorite(mTestType.name, mAssessment.getId(), question, actionCallBackListener);
        } else {
            mAssessmentPresenter.cancelQuestionFavorite(question, actionCallBackListener);
        }
    }

    @Override
    public void onQuestionSubmit(ItemQuestion question, CallBackListener actionCallBackListener) {
    }

    /**
     * Stores the data under the shared AssessmentDataBean key, then opens the answering screen
     * with the fields read from the intent.
     */
    @Override
    public void launchStartAnswer(AssessmentDataBean assessmentDataBean) {
        WeakDataHolder.getInstance().saveData(AssessmentDataBean.class.getName(), assessmentDataBean);
        MainAssessmentActivity.launchStartAnswer(getContext(), mCourseProject, mTask, mTestType);
    }
}
