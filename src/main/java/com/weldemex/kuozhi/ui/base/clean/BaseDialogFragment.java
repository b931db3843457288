/*
 * DialogFragment with one empty MessageEvent handler on the posting thread. Nothing here registers
 * the instance with EventBus.
 */
package com.weldemex.kuozhi.ui.base.clean;

import androidx.fragment.app.DialogFragment;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Stand-in for a class of the larger app that is not part of this project. It only declares the
 * handlers that ESEventBusIndex names.
 */
public class BaseDialogFragment extends DialogFragment {
    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
