/*
 * Loads a homework or exercise summary from the task service and passes it to the view. The two
 * public calls only pick the request; loadSummary runs either one the same way: it shows a loading
 * dialog, then on success or failure dismisses it and calls setTaskSummary or setSummaryError.
 */
package com.weldemex.kuozhi.ui.study.tasks.homework.common;

import com.weldemex.kuozhi.bean.app.http.ErrorResult;
import com.weldemex.kuozhi.bean.study.tasks.homework.HWSummaryBean;
import com.weldemex.kuozhi.module.study.task.service.ITaskService;
import com.weldemex.kuozhi.module.study.task.service.TaskServiceImpl;
import com.weldemex.kuozhi.module.user.dao.helper.ApiTokenUtils;
import com.weldemex.kuozhi.ui.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.util.http.SimpleSubscriber;

import rx.Observable;

public class HWSummaryPresenter extends BaseRecyclePresenter<HWSummaryContract.View> implements HWSummaryContract.Presenter {

    private ITaskService mTaskService = new TaskServiceImpl();

    private HWSummaryContract.View mView;

    public HWSummaryPresenter(HWSummaryContract.View view) {
        mView = view;
    }

    @Override
    public void getHomeWorkSummary(int courseId, int taskId, int mediaId) {
        loadSummary(mTaskService.getHomeworkSummary(courseId, taskId, mediaId, ApiTokenUtils.getToken()));
    }

    @Override
    public void getExerciseSummary(int courseId, int taskId, int mediaId) {
        loadSummary(mTaskService.getExerciseSummary(courseId, taskId, mediaId, ApiTokenUtils.getToken()));
    }

    private void loadSummary(Observable<HWSummaryBean> summary) {
        // Shown before subscribing, and both callbacks dismiss it, so it stays up just for the
        // request.
        mView.showLoadingDialog("");
        // Kept in mSubscriptions with the presenter's other requests.
        mSubscriptions.add(summary.subscribe(new SimpleSubscriber<HWSummaryBean>() {
            @Override
            public void onNext(HWSummaryBean hwSummaryBean) {
                mView.dismissLoadingDialog();
                mView.setTaskSummary(hwSummaryBean);
            }

            @Override
            public void onError(ErrorResult.Error e) {
                // The error's message is not shown; the view learns only that loading failed.
                super.onError(e);
                mView.dismissLoadingDialog();
                mView.setSummaryError();
            }
        }));
    }
}
