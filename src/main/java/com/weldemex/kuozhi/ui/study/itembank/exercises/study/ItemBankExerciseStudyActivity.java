/*
 * An Activity holding a single empty EventBus handler for MessageEvent and no state.
 */
package com.weldemex.kuozhi.ui.study.itembank.exercises.study;

import android.app.Activity;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stand-in for a class of the larger app that is not part of this project. It only declares the
 * handlers that ESEventBusIndex names.
 */
public class ItemBankExerciseStudyActivity extends Activity {
    /**
     * Runs on the main thread and, being sticky, also gets the last sticky MessageEvent when
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
    }
}
