/*
 * Declares the view side of the notification list, which receives Notify pages pushed by its
 * presenter.
 */
package com.weldemex.kuozhi.ui.message.notification.course;

import com.weldemex.kuozhi.bean.message.im.Notify;
import com.weldemex.kuozhi.ui.base.IBaseView;

import java.util.List;

public interface CourseNotificationContract {

    /**
     * Base calls such as showToast come from IBaseView, not from this interface.
     */
    interface View extends IBaseView {
        /**
         * Gets one page of notifications, an empty list past the end, or null when loading failed.
         */
        void addNotificationList(List<Notify> list);
    }
}
