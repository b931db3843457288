/*
 * Shows a summary screen for one course task of kind homework, exercise or brush-question, then
 * starts the matching answering screen. onCreate reads the type, media id, course and task from
 * the fragment arguments. initView sets labels by type and asks the presenter for the summary. The
 * presenter answers through setTaskSummary, which renders by the same type, or through
 * setSummaryError, which shows the empty-data view. Each render method installs the start button's
 * listener, which launches an answering activity through the host activity with request code 8 and
 * then finishes the host.
 */
package com.weldemex.kuozhi.ui.study.tasks.homework.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.itemcard.bean.TestType;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;
import com.weldemex.kuozhi.bean.study.tasks.homework.HWSummaryBean;
import com.weldemex.kuozhi.ui.base.clean.BaseFragment;
import com.weldemex.kuozhi.ui.study.assessment.MainAssessmentActivity;
import com.weldemex.kuozhi.ui.study.tasks.exercise.ExerciseActivity;
import com.weldemex.kuozhi.ui.study.tasks.homework.HomeworkActivity;
import com.weldemex.kuozhi.util.AppUtil;
import com.weldemex.kuozhi.util.CompatibleUtils;

public class HWSummaryFragment extends BaseFragment<HWSummaryContract.Presenter> implements HWSummaryContract.View {

    private View      mLoadLayout;
    private TextView  homeworkName;
    private TextView  homeworkNameContent;
    private TextView  homeworkInfo;
    private TextView  homeworkInfoContent;
    private Button    startBtn;
    /**
     * Task kind from the arguments. Only "homework", "exercise" and "brush_question" are acted on;
     * any other value leaves the layout defaults in place and sends no request.
     */
    private String    mType;
    /**
     * Passed to the presenter calls; it is 0 when the argument is absent.
     */
    private int       mMediaId;
    private View      mEmptyNotice;
    private CourseProject  mCourse;
    private CourseTaskBean mCourseTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_fragment_summary);
        // The presenter must exist before initView, which calls it as soon as the view is created.
        mPresenter = new HWSummaryPresenter(this);

        mType = getArguments().getString("type");
        mMediaId = getArguments().getInt("mediaId", 0);
        // initView reads the ids of both objects, so the arguments must carry them; a missing one
        // fails there with a NullPointerException.
        mCourse = (CourseProject) getArguments().getSerializable("course_project");
        mCourseTask = (CourseTaskBean) getArguments().getSerializable("course_task");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void initView(View view) {
        mLoadLayout = view.findViewById(R.id.load_layout);

        homeworkName = view.findViewById(R.id.homework_name);
        homeworkNameContent = view.findViewById(R.id.homework_name_content);
        homeworkInfo = view.findViewById(R.id.homework_info);
        homeworkInfoContent = view.findViewById(R.id.homework_info_content);
        // Lets a long description scroll inside the text view instead of being cut off.
        homeworkInfoContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        mEmptyNotice = view.findViewById(R.id.empty_data_page);
        // Stays hidden until setSummaryError reports a failed load.
        mEmptyNotice.setVisibility(View.GONE);

        startBtn = view.findViewById(R.id.start_homework_btn);

        if ("homework".equals(mType)) {
            homeworkName.setText(getString(R.string.hw_homework_name));
            homeworkInfo.setText(getString(R.string.hw_homework_explain));
            mPresenter.getHomeWorkSummary(mCourse.id, mCourseTask.id, mMediaId);
        } else if ("exercise".equals(mType)) {
            homeworkName.setText(getString(R.string.hw_exercise_name));
            homeworkInfo.setText(getString(R.string.hw_exercise_explain));
            // Exercises show only the name row; the description row stays hidden.
            homeworkInfo.setVisibility(View.GONE);
            homeworkInfoContent.setVisibility(View.GONE);
            mPresenter.getExerciseSummary(mCourse.id, mCourseTask.id, mMediaId);
        } else if ("brush_question".equals(mType)) {
            // Brush-question hides the name row and the description content here;
            // setBrushQuestionInfoContent shows the content again once the summary arrives.
            homeworkName.setVisibility(View.GONE);
            homeworkNameContent.setVisibility(View.GONE);
            homeworkInfoContent.setVisibility(View.GONE);
            homeworkInfo.setText(getString(R.string.hw_brush_question_explain));
            startBtn.setText("\u5f00\u59cb\u5237\u9898");
            mPresenter.getExerciseSummary(mCourse.id, mCourseTask.id, mMediaId);
        }
    }

    /**
     * Dispatches on the same mType as initView, which is set only in onCreate, so the render
     * method matches the request that was made.
     */
    @Override
    public void setTaskSummary(HWSummaryBean hwSummaryBean) {
        if ("homework".equals(mType)) {
            renderHomeworkView(hwSummaryBean);
        } else if ("exercise".equals(mType)) {
            renderExerciseView(hwSummaryBean);
        } else if ("brush_question".equals(mType)) {
            renderBrushQuestionView(hwSummaryBean);
        }
    }

    @Override
    public void setHomeworkStatus(Integer status) {
    }

    @Override
    public void showLoadingDialog(String message) {
        // mLoadLayout is hidden both when loading starts and when it ends, so any visible progress
        // is left to the base class implementation.
        super.showLoadingDialog(message);
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void setSummaryError() {
        mEmptyNotice.setVisibility(View.VISIBLE);
    }

    private void renderHomeworkView(final HWSummaryBean summaryBean) {
        homeworkNameContent.setText(summaryBean.getTaskInfo().getName());
        setStartBtnTextByStatus(summaryBean);
        // With no description, the content keeps its layout text.
        if (summaryBean.getTaskInfo().getDescription() != null) {
            homeworkInfoContent.setText(AppUtil.coverCourseAbout(summaryBean.getTaskInfo().getDescription()));
        }
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // When isQuestionMarkerSupport holds, the assessment screen is opened with the
                // task, course and a TestType. Otherwise the homework activity is opened and gets
                // the task info id as mediaId instead of a record id.
                if (isQuestionMarkerSupport()) {
                    intent = new Intent(getActivity().getBaseContext(), MainAssessmentActivity.class);
                    // record_id is added only when a latest result exists and its id is nonzero;
                    // otherwise the intent has no such extra.
                    if (null != summaryBean.getTaskInfo().getLatestResult() && summaryBean.getTaskInfo().getLatestResult().getId() != 0) {
                        intent.putExtra("record_id", summaryBean.getTaskInfo().getLatestResult().getId());
                    }
                    intent.putExtra("task", mCourseTask);
                    intent.putExtra("course_project", mCourse);
                    intent.putExtra("type", TestType.HOMEWORK);
                } else {
                    intent = new Intent(getActivity().getBaseContext(), HomeworkActivity.class);
                    intent.putExtra("mediaId", summaryBean.getTaskInfo().getId());
                    intent.putExtra("type", mType);
                    intent.putExtra("course_project", mCourse);
                    intent.putExtra("course_task", mCourseTask);
                }
                // Launching through the host and then finishing it leaves the summary screen off
                // the back stack.
                getActivity().startActivityForResult(intent, 8);
                getActivity().finish();
            }
        });
    }

    /**
     * Same flow as the homework view, except that ExerciseActivity and TestType.EXERCISE are used
     * and no description is shown.
     */
    private void renderExerciseView(final HWSummaryBean summaryBean) {
        homeworkNameContent.setText(summaryBean.getTaskInfo().getName());
        setStartBtnTextByStatus(summaryBean);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (isQuestionMarkerSupport()) {
                    intent = new Intent(getActivity().getBaseContext(), MainAssessmentActivity.class);
                    if (null != summaryBean.getTaskInfo().getLatestResult() && summaryBean.getTaskInfo().getLatestResult().getId() != 0) {
                        intent.putExtra("record_id", summaryBean.getTaskInfo().getLatestResult().getId());
                    }
                    intent.putExtra("task", mCourseTask);
                    intent.putExtra("course_project", mCourse);
                    intent.putExtra("type", TestType.EXERCISE);
                } else {
                    intent = new Intent(getActivity().getBaseContext(), ExerciseActivity.class);
                    intent.putExtra("mediaId", summaryBean.getTaskInfo().getId());
                    intent.putExtra("type", mType);
                    intent.putExtra("course_project", mCourse);
                    intent.putExtra("course_task", mCourseTask);
                }
                getActivity().startActivityForResult(intent, 8);
                getActivity().finish();
            }
        });
    }

    /**
     * Brush-question always opens MainAssessmentActivity, with no version check. The info text
     * comes from the item count and the correct rate instead of a description.
     */
    private void renderBrushQuestionView(final HWSummaryBean summaryBean) {
        setBrushQuestionStartBtnTextByStatus(summaryBean);
        setBrushQuestionInfoContent(summaryBean.getTaskInfo());
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getBaseContext(), MainAssessmentActivity.class);
                if (null != summaryBean.getTaskInfo().getLatestResult() && 0 != summaryBean.getTaskInfo().getLatestResult().getId()) {
                    intent.putExtra("record_id", summaryBean.getTaskInfo().getLatestResult().getId());
                }
                intent.putExtra("task", mCourseTask);
                intent.putExtra("course_project", mCourse);
                intent.putExtra("type", TestType.BRUSH_QUESTION);
                getActivity().startActivityForResult(intent, 8);
                getActivity().finish();
            }
        });
    }

    /**
     * A null info bean leaves the content hidden, as initView set it.
     */
    private void setBrushQuestionInfoContent(HWSummaryBean.InfoBean infoBean) {
        if (infoBean != null) {
            String content = String.format(getString(R.string.hw_brush_question_info), infoBean.getItemCount(), infoBean.getRightRate());
            // Highlight the item count and the correct rate inside the formatted text
            int firstSpanStart = 5;
            // Offsets come from the lengths of the values and are not searched for in content. For
            // 12 items and a rate whose text is 80, the first span runs from 5 to 9 (5 + 2 digits
            // + 2). The second starts at 16 (9 + 7) and ends at 20 (16 + 2 digits + 2). Rewording
            // the string resource therefore moves the highlights.
            int firstSpanEnd = String.valueOf(infoBean.getItemCount()).length() + firstSpanStart + 2;
            int secondSpanStart = firstSpanEnd + 7;
            int secondSpanEnd = secondSpanStart + String.valueOf(infoBean.getRightRate()).length() + 2;
            SpannableString spannableString = new SpannableString(content);
            int textColor = mContext.getResources().getColor(R.color.base_light_red);
            // EXCLUSIVE_INCLUSIVE gives the colour to text inserted later at a span's end, but not
            // to text inserted at its start.
            spannableString.setSpan(new ForegroundColorSpan(textColor), firstSpanStart, firstSpanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(textColor), secondSpanStart, secondSpanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            homeworkInfoContent.setVisibility(View.VISIBLE);
            homeworkInfoContent.setText(spannableString);
        }
    }

    /**
     * Only ever switches to the continue label. Otherwise the button keeps its current text, which
     * for homework and exercise comes from the layout.
     */
    private void setStartBtnTextByStatus(HWSummaryBean summaryBean) {
        if (getStartBtnIsContinue(summaryBean)) {
            startBtn.setText(getString(R.string.continue_answer));
        }
    }

    /**
     * Otherwise the button keeps the label that initView set for brush-question.
     */
    private void setBrushQuestionStartBtnTextByStatus(HWSummaryBean summaryBean) {
        if (getStartBtnIsContinue(summaryBean)) {
            startBtn.setText("\u7ee7\u7eed\u5237\u9898");
        }
    }

    private boolean isQuestionMarkerSupport() {
        // The value 13 is passed straight to CompatibleUtils. The result chooses between the
        // assessment screen and the per-type activities.
        return CompatibleUtils.isSupportVersion(13);
    }

    private boolean getStartBtnIsContinue(HWSummaryBean summaryBean) {
        // True only when a latest result exists and its status is "paused" or "doing". A null
        // status gives false, because equals is called on the literal.
        return null != summaryBean.getTaskInfo().getLatestResult() && ("paused".equals(summaryBean.getTaskInfo().getLatestResult().getStatus()) || "doing".equals(summaryBean.getTaskInfo().getLatestResult().getStatus()));
    }
}
