/*
 * A Builder collects course id, task, enable flag, score and listener, and build(context) makes a
 * helper that copies them. finish() sends one request with the current token; a "finish" answer is
 * handed to the listener, and an error is shown as a toast. The helper keeps no result, so calling
 * finish again sends a fresh request.
 */
package com.weldemex.kuozhi.ui.study.common.helper;

import android.content.Context;
import android.widget.Toast;

import com.weldemex.kuozhi.bean.app.http.ErrorResult;
import com.weldemex.kuozhi.bean.study.common.TaskEvent;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;
import com.weldemex.kuozhi.module.study.task.service.ITaskService;
import com.weldemex.kuozhi.module.study.task.service.TaskServiceImpl;
import com.weldemex.kuozhi.module.user.dao.helper.ApiTokenUtils;
import com.weldemex.kuozhi.util.http.SimpleSubscriber;

/**
 * Finishes a course task on the server, which applies the task's finish rule to the score.
 */
public class TaskFinishHelper {

    private Context mContext;
    private int mCourseId;
    private CourseTaskBean mCourseTask;
    private int mEnableFinish;
    private float mScore;
    private TaskFinishActionHelper mActionListener;
    private ITaskService mTaskService = new TaskServiceImpl();

    private TaskFinishHelper(Builder builder, Context context) {
        mContext = context;
        mCourseId = builder.mCourseId;
        mCourseTask = builder.mCourseTask;
        mEnableFinish = builder.mEnableFinish;
        mScore = builder.mScore;
        mActionListener = builder.mActionListener;
    }

    /**
     * Does nothing unless the course lets tasks be finished (enableFinish 1). The listener is told
     * only when the server answers that the task is now finished.
     */
    public void finish() {
        // Any other value, including the default 0 when setEnableFinish is never called, skips the
        // request entirely.
        if (mEnableFinish != 1) {
            return;
        }
        // mCourseTask must be set before this, since its id is read here; the score goes as given,
        // 0f if never set.
        mTaskService.finishTask(mCourseId, mCourseTask.id, mScore, ApiTokenUtils.getToken())
                .subscribe(new SimpleSubscriber<TaskEvent>() {
                    @Override
                    public void onNext(TaskEvent taskEvent) {
                        // Any other status, null included, is ignored; putting the literal first
                        // keeps a null status from throwing. mActionListener must be set for this
                        // call.
                        if ("finish".equals(taskEvent.status)) {
                            mActionListener.onShowFinishDialog(taskEvent);
                        }
                    }

                    @Override
                    public void onError(ErrorResult.Error e) {
                        super.onError(e);
                        // Failures reach only this toast; the listener hears nothing of them.
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each field keeps Java's default (0, 0f or null) until set; every setter returns this so
     * calls chain.
     */
    public static class Builder {
        private int mCourseId;
        private CourseTaskBean mCourseTask;
        private int mEnableFinish;
        private float mScore;
        private TaskFinishActionHelper mActionListener;

        public Builder setCourseId(int courseId) {
            mCourseId = courseId;
            return this;
        }

        public Builder setCourseTask(CourseTaskBean courseTask) {
            mCourseTask = courseTask;
            return this;
        }

        public Builder setEnableFinish(int enableFinish) {
            mEnableFinish = enableFinish;
            return this;
        }

        public Builder setScore(float score) {
            mScore = score;
            return this;
        }

        public Builder setActionListener(TaskFinishActionHelper actionListener) {
            mActionListener = actionListener;
            return this;
        }

        /**
         * The context is given here rather than through a setter and is used only for the error
         * toast.
         */
        public TaskFinishHelper build(Context context) {
            return new TaskFinishHelper(this, context);
        }
    }
}
