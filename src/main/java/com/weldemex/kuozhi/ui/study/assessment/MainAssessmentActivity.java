/*
 * A screen for answering a course task's assessment, built on the library's AssessmentActivity.
 * The launchers put the task, course project, test type and an optional record id into the intent;
 * onCreate reads them before super.onCreate. initAssessmentData then uses an AssessmentDataBean
 * held in WeakDataHolder, continues a record, or starts a new answer. Answer actions from the base
 * class are forwarded to AssessmentPresenter, whose results come back through the
 * AssessmentContract.View methods here, and a submit may mark the course task finished.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.weldemex.assessment.listener.ReportAnswerSuccessListener;
import com.weldemex.assessment.listener.UploadSuccessListener;
import com.weldemex.assessment.ui.assessment.AssessmentActivity;
import com.weldemex.itemcard.bean.AnswerRecordBean;
import com.weldemex.itemcard.bean.AnswerRecordStatus;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.ItemQuestion;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.kuozhi.bean.event.MessageEvent;
import com.weldemex.kuozhi.bean.study.common.TaskEvent;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;
import com.weldemex.kuozhi.ui.study.assessment.DataHolder.WeakDataHolder;
import com.weldemex.kuozhi.ui.study.common.helper.TaskFinishActionHelper;
import com.weldemex.kuozhi.ui.study.common.helper.TaskFinishHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MainAssessmentActivity extends AssessmentActivity implements AssessmentContract.View {
    public static final String EXTRA_COURSE_PROJECT = "course_project";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_ANSWER_RECORD_ID = "record_id";
    /**
     * 0 means there is no record to continue.
     */
    private int mRecordId;
    private CourseTaskBean mTask;
    private int mTaskId;
    private String mTitle;
    private CourseProject mCourseProject;
    private AssessmentPresenter mAssessmentPresenter;

    /**
     * Opens the activity to start a new answer for the task.
     */
    public static void launchStartAnswer(Context context, CourseProject courseProjectBean, CourseTaskBean task, TestType type) {
        Intent intent = new Intent(context, MainAssessmentActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(EXTRA_COURSE_PROJECT, courseProjectBean);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Opens the activity to continue the answer record {@code recordId}.
     */
    public static void launchContinueAnswer(Context context, CourseProject courseProjectBean, CourseTaskBean task, TestType type, int recordId) {
        Intent intent = new Intent(context, MainAssessmentActivity.class);
        intent.putExtra(EXTRA_ANSWER_RECORD_ID, recordId);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(EXTRA_COURSE_PROJECT, courseProjectBean);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    private void initArgumentExtras() {
        mTask = (CourseTaskBean) getIntent().getSerializableExtra(EXTRA_TASK);
        // The task extra is dereferenced at once, so it must be present; both launchers in this
        // class put it.
        mTaskId = mTask.id;
        mTitle = mTask.title;
        mCourseProject = (CourseProject) getIntent().getSerializableExtra(EXTRA_COURSE_PROJECT);
        mRecordId = getIntent().getIntExtra(EXTRA_ANSWER_RECORD_ID, 0);
        // mTestType is inherited from AssessmentActivity and is set here from the intent.
        mTestType = (TestType) getIntent().getSerializableExtra(EXTRA_TYPE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the title, task id and test type are set
        // before any base-class setup runs.
        initArgumentExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAssessmentData() {
        mAssessmentPresenter = new AssessmentPresenter(this);
        setToolbarTitle(mTitle);
        // A cached bean, keyed by the class name, takes priority over the intent. Its non-zero
        // record id overrides the intent's: intent record 0 with cached id 57 gives mRecordId 57.
        AssessmentDataBean assessment = (AssessmentDataBean) WeakDataHolder.getInstance().getData(AssessmentDataBean.class.getName());
        if (assessment != null) {
            if (assessment.getAnswerRecordId() != 0) {
                mRecordId = assessment.getAnswerRecordId();
            }
            setStartAnswerData(assessment);
        } else {
            // With no cached data, a non-zero record id resumes that record and 0 starts a new
            // answer for the task id.
            if (mRecordId != 0) {
                mAssessmentPresenter.continueAnswer(mRecordId);
            } else {
                mAssessmentPresenter.startAnswer(mTaskId);
            }
        }
    }

    @Override
    public void submitAnswer(AssessmentResponseBean assessmentResponseBean, ReportAnswerSuccessListener reportAnswerSuccessListener, boolean isNeedRedirectToAssessmentResult) {
        mAssessmentPresenter.submitAnswer(assessmentResponseBean, reportAnswerSuccessListener, isNeedRedirectToAssessmentResult);
    }

    @Override
    public void saveAnswer(AssessmentResponseBean assessmentResponseBean) {
        mAssessmentPresenter.saveAnswer(assessmentResponseBean);
    }

    @Override
    public void pauseAnswer(AssessmentResponseBean assessmentResponseBean, ReportAnswerSuccessListener reportAnswerSuccessListener) {
        mAssessmentPresenter.pauseAnswer(assessmentResponseBean, reportAnswerSuccessListener);
    }

    @Override
    public void redirectAssessmentReportActivity(int recordId) {
        // A wrong-brush session always opens the report with WRONG_BRUSH_QUESTION, whatever
        // mTestType holds; this screen then closes.
        if (mAssessment.isWrongBrushQuestion()) {
            MainAssessmentReportActivity.launch(getContext(), mCourseProject, mTask, TestType.WRONG_BRUSH_QUESTION, recordId);
        } else {
            MainAssessmentReportActivity.launch(getContext(), mCourseProject, mTask, mTestType, recordId);
        }
        close();
    }

    @Override
    public void uploadFiles(File file, UploadSuccessListener uploadSuccessListener) {
        mAssessmentPresenter.uploadFiles(file, uploadSuccessListener);
    }

    @Override
    public void dismissLoadingDialog() {
        // Routes the no-argument dismiss to the base method with empty text.
        dismissLoadingDialog("");
    }


    @Override
    public void finishTask(AnswerRecordBean answerRecord) {
        // The task is finished when the record's status is finished, or when the task's finish
        // type is "submit" whatever the status; in that second case mTask.activity must be
        // non-null.
        if (answerRecord.getStatus() == AnswerRecordStatus.finished) {
            finishTask();
        } else if ("submit".equals(mTask.activity.finishType)) {
            finishTask();
        }
    }

    private void finishTask() {
        // Brush-question tasks never go through task finishing.
        if ("brush_question".equals(mTask.type)) {
            return;
        }
        // Finishing is also skipped without a course project, or when the task is already
        // finished.
        if (mCourseProject != null && mTask != null && !mTask.isFinished()) {
            new TaskFinishHelper.Builder()
                    .setCourseId(mCourseProject.id)
                    .setCourseTask(mTask)
                    .setEnableFinish(mCourseProject.enableFinish)
                    .setActionListener(new TaskFinishActionHelper() {
                        @Override
                        public void onShowFinishDialog(TaskEvent taskEvent) {
                            // The event is posted sticky, so a subscriber that registers later
                            // still receives the task.
                            EventBus.getDefault().postSticky(new MessageEvent<>(mTask, 4));
                        }
                    })
                    .build(this)
                    .finish();
        }
    }


    @Override
    public void onQuestionSubmit(ItemQuestion itemQuestion, CallBackListener callBackListener) {
        // The base class builds the response for the given question, and the presenter sends it to
        // the single-question save endpoint.
        mAssessmentPresenter.submitSingleQuestionResponse(getCurrentQuestionResponse(itemQuestion), callBackListener);
    }

    @Override
    public void onQuestionFavorite(boolean isFavorite, ItemQuestion itemQuestion, CallBackListener callBackListener) {
    }
}
