/*
 * Plain Activity with two empty EventBus handlers for MessageEvent, both delivered on the posting
 * thread. While an instance is registered, every posted MessageEvent reaches both.
 */
package com.weldemex.kuozhi.ui.base.clean;

import android.app.Activity;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Stand-in for a class of the larger app that is not part of this project. It only declares the
 * handlers that ESEventBusIndex names.
 */
public class BaseActivity extends Activity {
    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
    }

    @Subscribe
    public void onCredentialExpired(MessageEvent messageEvent) {
    }
}
