/*
 * newInstance puts the TaskEvent, task and course project into the fragment arguments, and
 * onCreateView reads them back to fill the title and next-task line. Kept as arguments, they
 * return when the system recreates the dialog. The redo action is a plain field set by the caller
 * and is not part of the arguments.
 */
package com.weldemex.kuozhi.ui.study.common.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.study.common.TaskEvent;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;

/**
 * Tells that the task is finished and names the next task, if any. Offers redo and close.
 */
public class TaskFinishDialog extends DialogFragment {
    private static final String TASK_EVENT = "task_event";
    private static final String COURSE_TASK = "course_task";
    private static final String COURSE_PROJECT = "course_project";

    private View.OnClickListener mTestRedoAction;

    public static TaskFinishDialog newInstance(TaskEvent taskEvent, CourseTaskBean task, CourseProject courseProject) {
        TaskFinishDialog dialog = new TaskFinishDialog();
        Bundle args = new Bundle();
        args.putSerializable(TASK_EVENT, taskEvent);
        args.putSerializable(COURSE_TASK, task);
        args.putSerializable(COURSE_PROJECT, courseProject);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Run by the redo button.
     */
    public void setTestRedoAction(View.OnClickListener action) {
        mTestRedoAction = action;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_task_finish, container, false);
        TaskEvent taskEvent = (TaskEvent) getArguments().getSerializable(TASK_EVENT);
        CourseTaskBean task = (CourseTaskBean) getArguments().getSerializable(COURSE_TASK);
        ((TextView) view.findViewById(R.id.tv_task_finish_title)).setText(getString(R.string.task_finish_title, task.title));
        TextView nextTaskView = view.findViewById(R.id.tv_next_task);
        // With no next task the line is set to GONE, so it takes no room in the layout.
        if (taskEvent.nextTask != null) {
            nextTaskView.setText(getString(R.string.task_finish_next, taskEvent.nextTask.title));
        } else {
            nextTaskView.setVisibility(View.GONE);
        }
        // Dismisses first, then runs the redo action; setTestRedoAction must have been called
        // before this button is pressed.
        view.findViewById(R.id.btn_task_redo).setOnClickListener(v -> {
            dismiss();
            mTestRedoAction.onClick(v);
        });
        view.findViewById(R.id.btn_task_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
