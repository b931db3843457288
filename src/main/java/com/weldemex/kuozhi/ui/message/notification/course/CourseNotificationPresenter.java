/*
 * Requests notifications of one type page by page and passes each page, or null on failure, to the
 * view. subscribe asks for offset 0; later pages come from further showNotifications calls with a
 * larger offset. Every request is added to mSubscriptions, the group kept by BaseRecyclePresenter.
 */
package com.weldemex.kuozhi.ui.message.notification.course;

import com.weldemex.kuozhi.bean.app.http.ErrorResult;
import com.weldemex.kuozhi.bean.message.im.Notify;
import com.weldemex.kuozhi.module.message.service.INotificationService;
import com.weldemex.kuozhi.module.message.service.NotificationServiceImpl;
import com.weldemex.kuozhi.module.user.dao.helper.ApiTokenUtils;
import com.weldemex.kuozhi.ui.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.util.http.SimpleSubscriber;

import java.util.List;

/**
 * Loads notifications of one type ("course", "thread", or null for all) page by page.
 */
public class CourseNotificationPresenter extends BaseRecyclePresenter<CourseNotificationContract.View> {

    /**
     * Page size: the first page is items 0 to 9, and the next starts at offset 10.
     */
    private static final int LIMIT = 10;

    private INotificationService mNotificationService = new NotificationServiceImpl();

    private CourseNotificationContract.View mView;

    private String mType;

    public CourseNotificationPresenter(CourseNotificationContract.View view, String type) {
        mView = view;
        mType = type;
    }

    /**
     * Loads the first page, so the screen shows data as soon as it opens.
     */
    @Override
    public void subscribe() {
        showNotifications(0, LIMIT);
    }

    public void showNotifications(int offset, int limit) {
        // The token is read at the moment of each request rather than stored, so every page uses
        // the current login.
        mSubscriptions.add(mNotificationService.getNotifications(mType, offset, limit, ApiTokenUtils.getToken())
                .subscribe(new SimpleSubscriber<List<Notify>>() {
                    @Override
                    public void onNext(List<Notify> notifies) {
                        mView.addNotificationList(notifies);
                    }

                    @Override
                    public void onError(ErrorResult.Error e) {
                        super.onError(e);
                        // Null rather than an empty list, so the view can tell a failed load from
                        // the end of the data; the message then goes out as a toast.
                        mView.addNotificationList(null);
                        mView.showToast(e.message);
                    }
                }));
    }
}
