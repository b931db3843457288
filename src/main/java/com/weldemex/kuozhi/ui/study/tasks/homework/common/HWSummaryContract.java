/*
 * Declares the view and presenter of the homework and exercise summary screen, which loads a
 * HWSummaryBean by course, task and media id.
 */
package com.weldemex.kuozhi.ui.study.tasks.homework.common;

import com.weldemex.kuozhi.bean.study.tasks.homework.HWSummaryBean;
import com.weldemex.kuozhi.ui.base.IBasePresenter;
import com.weldemex.kuozhi.ui.base.IBaseView;

public interface HWSummaryContract {

    interface View extends IBaseView {
        void setTaskSummary(HWSummaryBean hwSummaryBean);

        void setHomeworkStatus(Integer status);

        /**
         * Called in place of setTaskSummary when loading fails.
         */
        void setSummaryError();
    }

    interface Presenter extends IBasePresenter {
        /**
         * Homework summary for the given course, task and media ids.
         */
        void getHomeWorkSummary(int courseId, int taskId, int mediaId);

        /**
         * Also serves brush_question tasks.
         */
        void getExerciseSummary(int courseId, int taskId, int mediaId);
    }
}
