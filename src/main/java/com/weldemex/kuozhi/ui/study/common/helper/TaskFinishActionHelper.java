/*
 * A one-method callback that receives the server's answer to a finish request.
 */
package com.weldemex.kuozhi.ui.study.common.helper;

import com.weldemex.kuozhi.bean.study.common.TaskEvent;

/**
 * Told by TaskFinishHelper when the server reports the task finished.
 */
public interface TaskFinishActionHelper {
    /**
     * Called only with a TaskEvent whose status is "finish".
     */
    void onShowFinishDialog(TaskEvent taskEvent);
}
