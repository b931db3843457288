/*
 * Shows the report for one answered course task and turns its callbacks into the next screen. The
 * launcher packs the task, course project, test type and answer record id into the intent, and
 * these are read into fields before the base class starts. The base class hands the report to
 * customReportResultLayout, which builds a header that depends on the test type and the record
 * status. Answer data goes to the result and answering screens through WeakDataHolder under the
 * AssessmentDataBean class name. For a finished brush-question task, finishTask reports the right
 * rate to TaskFinishHelper, and its dialog can start a redo.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldemex.assessment.ui.assessment.AssessmentReportActivity;
import com.weldemex.itemcard.bean.AnswerRecordStatus;
import com.weldemex.itemcard.bean.AnswerReportBean;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.event.MessageEvent;
import com.weldemex.kuozhi.bean.study.common.TaskEvent;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;
import com.weldemex.kuozhi.ui.study.assessment.DataHolder.WeakDataHolder;
import com.weldemex.kuozhi.ui.study.common.helper.TaskFinishActionHelper;
import com.weldemex.kuozhi.ui.study.common.helper.TaskFinishHelper;
import com.weldemex.kuozhi.ui.study.common.widget.dialog.TaskFinishDialog;

import org.greenrobot.eventbus.EventBus;

public class MainAssessmentReportActivity extends AssessmentReportActivity implements AssessmentContract.View {
    /**
     * Extra keys shared by launch and initArgumentExtras; both sides must use the same keys.
     */
    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_COURSE_PROJECT = "course_project";
    public static final String EXTRA_ANSWER_RECORD_ID = "record_id";
    public static final String EXTRA_TYPE = "type";
    private AssessmentPresenter mAssessmentPresenter;
    private String mTitle;
    private int mTaskId;
    private int mRecordId;
    private CourseTaskBean mTask;
    private CourseProject mCourseProject;

    /**
     * Packs every extra that initArgumentExtras reads, so the task, test type and record id must
     * all be supplied here.
     */
    public static void launch(Context context, CourseProject courseProject, CourseTaskBean task, TestType testType, int answerRecordId) {
        Intent intent = new Intent(context, MainAssessmentReportActivity.class);
        intent.putExtra(EXTRA_TYPE, testType);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(EXTRA_COURSE_PROJECT, courseProject);
        intent.putExtra(EXTRA_ANSWER_RECORD_ID, answerRecordId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that the fields, including the inherited mTestType, are
        // filled before the base class's onCreate runs.
        initArgumentExtras();
        super.onCreate(savedInstanceState);
    }


    private void initArgumentExtras() {
        // The task extra is required, because its id and title are read at once.
        mTask = (CourseTaskBean) getIntent().getSerializableExtra(EXTRA_TASK);
        mTaskId = mTask.id;
        mTitle = mTask.title;
        mCourseProject = (CourseProject) getIntent().getSerializableExtra(EXTRA_COURSE_PROJECT);
        // Falls back to record id 0 when the extra is absent.
        mRecordId = getIntent().getIntExtra(EXTRA_ANSWER_RECORD_ID, 0);
        mTestType = (TestType) getIntent().getSerializableExtra(EXTRA_TYPE);
    }

    @Override
    public void initAssessmentData() {
        // The presenter is created here and not in onCreate, so it exists only once the base class
        // calls this hook.
        mAssessmentPresenter = new AssessmentPresenter(this);
        mAssessmentPresenter.getAnswerReport(mTaskId, mRecordId);
        setToolbarTitle(mTitle);
        // Only the two brush-question types relabel the close button.
        if (TestType.BRUSH_QUESTION == mTestType || TestType.WRONG_BRUSH_QUESTION == mTestType) {
            setCloseViewTitle("完成");
        }
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoadingDialog("");
    }

    @Override
    public void redirectExerciseReview() {
    }

    @Override
    public void launchShowAssessmentResult(AssessmentDataBean assessmentDataBean) {
        // Marks the data so that the result screen opens showing results.
        assessmentDataBean.getAssessment().setShowResult(true);
        // MainAssessmentResultActivity.initAssessmentData reads this key first and fetches from
        // the presenter only when nothing is stored.
        WeakDataHolder.getInstance().saveData(AssessmentDataBean.class.getName(), assessmentDataBean);
        MainAssessmentResultActivity.launchAnswerResult(getContext(), mTask, mTestType);
        finish();
    }

    @Override
    public void launchRedoAssessment() {
        // Asks the presenter to start a redo for the same task id; the finish dialog's redo action
        // also ends here.
        mAssessmentPresenter.launchRedoAssessment(mTaskId);
    }

    @Override
    public void launchStartAnswer(AssessmentDataBean assessmentDataBean) {
        // Stores the data under the same key as launchShowAssessmentResult before opening the
        // answering screen.
        WeakDataHolder.getInstance().saveData(AssessmentDataBean.class.getName(), assessmentDataBean);
        MainAssessmentActivity.launchStartAnswer(getContext(), mCourseProject, mTask, mTestType);
    }

    @Override
    public View customReportResultLayout(AnswerRecordStatus answerRecordStatus, AnswerReportBean answerReportBean) {
        Log.i("assessment_type", mTestType.name());
        // Exercise and wrong-question brushing get the view_empty_gone layout in place of a
        // header, so none of the status logic below runs for them.
        if (TestType.EXERCISE == mTestType || TestType.WRONG_BRUSH_QUESTION == mTestType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.view_empty_gone, null);
        } else {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.custom_report_result, null);
            ImageView ivReviewStatus = headerView.findViewById(R.id.iv_review_status);
            TextView tvReviewStatus = headerView.findViewById(R.id.tv_review_status);
            TextView tvAssessmentResult = headerView.findViewById(R.id.tv_assessment_result);
            TextView tvTeacherComment = headerView.findViewById(R.id.tv_teacher_comment);
            // A reviewing record has no teacher comment yet, so that line is hidden.
            if (answerRecordStatus == AnswerRecordStatus.reviewing) {
                tvTeacherComment.setVisibility(View.GONE);
            }

            // Only finished records get status, grade or pass text; any other status keeps the
            // layout's defaults.
            if (answerRecordStatus == AnswerRecordStatus.finished) {
                if (TestType.HOMEWORK == mTestType) {
                    ivReviewStatus.setVisibility(View.GONE);
                    tvAssessmentResult.setVisibility(View.VISIBLE);
                    tvReviewStatus.setTextColor(getResources().getColor(R.color.font_333333));
                    setTeacherComment(tvTeacherComment, answerReportBean);
                    AnswerReportBean.Grade grade = answerReportBean.getGrade();
                    // Grade none shows "--" in the default color, while graded homework uses the
                    // primary color.
                    if (grade.equals(AnswerReportBean.Grade.none)) {
                        tvReviewStatus.setText(String.format(getString(R.string.assessment_report_homework_comment), ""));
                        tvAssessmentResult.setText("--");
                    } else {
                        tvReviewStatus.setText(String.format(getString(R.string.assessment_report_homework_comment), ""));
                        tvAssessmentResult.setText(getHomeWorkResultStringByGrade(grade));
                        tvAssessmentResult.setTextColor(getResources().getColor(R.color.primary_color));
                        // Overrides the primary color just set with color_FF8836 when the grade is
                        // unpassed.
                        if (grade.equals(AnswerReportBean.Grade.unpassed)) {
                            tvAssessmentResult.setTextColor(getResources().getColor(R.color.color_FF8836));
                        }
                    }
                }
                // These checks are separate ifs, but mTestType equals at most one of them, so at
                // most one branch runs.
                if (TestType.ASSESSMENT == mTestType) {
                    setExamView(answerReportBean, ivReviewStatus, tvReviewStatus, tvTeacherComment);
                }
                if (TestType.BRUSH_QUESTION == mTestType) {
                    setBrushQuestionView(answerReportBean, ivReviewStatus, tvReviewStatus, tvTeacherComment);
                }
            }
            return headerView;
        }
    }

    @Override
    protected void renderAssessmentReport() {
        super.renderAssessmentReport();
        // The corner redo button is hidden only for wrong-question brushing and shown for every
        // other type.
        btnCornerRedo.setVisibility(TestType.WRONG_BRUSH_QUESTION == mTestType ? View.GONE : View.VISIBLE);
    }

    private void setExamView(AnswerReportBean answerReportBean, ImageView ivReviewStatus, TextView tvReviewStatus, TextView tvTeacherComment) {
        // Passing is inclusive: a score of 60 with a pass score of 60 counts as passed. The
        // unpassed branch leaves the text color at the layout default.
        boolean isPassed = answerReportBean.getScore() >= mAnswerScene.getPassScore();
        if (isPassed) {
            ivReviewStatus.setBackground(getResources().getDrawable(R.drawable.assessment_finished_and_passed));
            tvReviewStatus.setText(R.string.assessment_passed);
            tvReviewStatus.setTextColor(getResources().getColor(R.color.primary_color));
            setTeacherComment(tvTeacherComment, answerReportBean);
        } else {
            ivReviewStatus.setBackground(getResources().getDrawable(R.drawable.assessment_finished_and_unpassed));
            tvReviewStatus.setText(R.string.assessment_unpassed);
            setTeacherComment(tvTeacherComment, answerReportBean);
        }
    }

    private void setBrushQuestionView(AnswerReportBean answerReportBean, ImageView ivReviewStatus, TextView tvReviewStatus, TextView tvTeacherComment) {
        // Reuses the inherited total-score row to show the right rate in place of a score.
        mLlAssessmentTotalScore.setVisibility(View.VISIBLE);
        mLlAssessmentTotalScoreLabel.setText("答题正确率: ");
        mTvAssessmentTotalScore.setText(String.format("%s%%", answerReportBean.getRightRate()));
        // The right rate is compared against the same pass score used for exams, so a rate of 80
        // against a pass score of 75 passes.
        boolean isPassed = answerReportBean.getRightRate() >= mAnswerScene.getPassScore();
        if (isPassed) {
            ivReviewStatus.setBackground(getResources().getDrawable(R.drawable.assessment_finished_and_passed));
            tvReviewStatus.setText("恭喜您已通过本次刷题任务!");
            tvReviewStatus.setTextColor(getResources().getColor(R.color.primary_color));
            setTeacherComment(tvTeacherComment, answerReportBean);
        } else {
            ivReviewStatus.setBackground(getResources().getDrawable(R.drawable.assessment_finished_and_unpassed));
            tvReviewStatus.setText("很遗憾，您未通过本次考试!");
            setTeacherComment(tvTeacherComment, answerReportBean);
        }

        // Runs whether or not the threshold was met; finishTask itself skips tasks that are
        // already finished.
        finishTask(answerReportBean.getRightRate());
    }

    private void setTeacherComment(TextView tvTeacherComment, AnswerReportBean answerReportBean) {
        // A null or empty comment hides the view; otherwise the comment is placed into the
        // teacher-comment string resource.
        if (answerReportBean.getComment() == null || answerReportBean.getComment().isEmpty()) {
            tvTeacherComment.setVisibility(View.GONE);
        } else {
            tvTeacherComment.setText(String.format(getString(R.string.assessment_report_teacher_comment), answerReportBean.getComment()));
        }
    }

    /**
     * Maps each of the five listed grades to its label; any other grade returns an empty string.
     */
    private String getHomeWorkResultStringByGrade(AnswerReportBean.Grade grade) {
        String gradeString = "";
        switch (grade) {
            case none: {
                gradeString = "--";
                break;
            }
            case passed: {
                gradeString = getString(R.string.grade_passed);
                break;
            }
            case good: {
                gradeString = getString(R.string.grade_good);
                break;
            }
            case unpassed: {
                gradeString = getString(R.string.grade_unpassed);
                break;
            }
            case excellent: {
                gradeString = getString(R.string.grade_excellent);
                break;
            }
        }
        return gradeString;
    }

    private void finishTask(float score) {
        // Needs both a course project and a task, and does nothing for a task already marked
        // finished.
        if (mCourseProject != null && mTask != null && !mTask.isFinished()) {
            new TaskFinishHelper.Builder().setCourseId(mCourseProject.id)
                    .setCourseTask(mTask)
                    .setEnableFinish(mCourseProject.enableFinish)
                    .setScore(score)
                    .setActionListener(new TaskFinishActionHelper() {
                        @Override
                        public void onShowFinishDialog(TaskEvent taskEvent) {
                            // Posts a sticky event carrying the task with code 4 before the dialog
                            // opens.
                            EventBus.getDefault().postSticky(new MessageEvent<CourseTaskBean>(mTask, 4));
                            TaskFinishDialog taskFinishDialog = TaskFinishDialog.newInstance(taskEvent, mTask, mCourseProject);
                            // The dialog's redo action routes back through launchRedoAssessment,
                            // which calls the presenter with this task's id.
                            taskFinishDialog.setTestRedoAction(v -> launchRedoAssessment());
                            taskFinishDialog.show(getSupportFragmentManager(), "mTaskFinishDialog");
                        }
                    }).build(this).finish();
        }
    }
}
