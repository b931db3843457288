/*
 * An Activity holding a single empty EventBus handler for MessageEvent and no state.
 */
package com.weldemex.kuozhi.ui.study.thread;

import android.app.Activity;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stand-in for the discussion screen of the larger app, which is not part of this project. It is
 * opened as the "DiscussDetailActivity" plugin and declares the handler ESEventBusIndex names.
 */
public class DiscussDetailActivity extends Activity {
    /**
     * Despite its name it is not sticky: called on the main thread, only for events posted while
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
    }
}
