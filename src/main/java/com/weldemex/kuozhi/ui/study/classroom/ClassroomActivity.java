/*
 * An Activity holding a single empty EventBus handler for MessageEvent and no state.
 */
package com.weldemex.kuozhi.ui.study.classroom;

import android.app.Activity;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stand-in for the classroom screen of the larger app, which is not part of this project. It is
 * opened as the "ClassroomActivity" plugin and declares the handler ESEventBusIndex names.
 */
public class ClassroomActivity extends Activity {
    /**
     * Runs on the main thread and, being sticky, also gets the last sticky MessageEvent on
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
    }
}
