/*
 * An Activity holding a single empty EventBus handler for MessageEvent and no state.
 */
package com.weldemex.kuozhi.ui.message.imList;

import android.app.Activity;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Stand-in for a class of the larger app that is not part of this project. It only declares the
 * handlers that ESEventBusIndex names.
 */
public class FriendListActivity extends Activity {
    /**
     * Being sticky, it also gets the last sticky MessageEvent as soon as it is registered.
     */
    @Subscribe(sticky = true)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
