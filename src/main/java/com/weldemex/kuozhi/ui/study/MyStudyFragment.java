/*
 * A Fragment holding a single empty EventBus handler for MessageEvent and no state.
 */
package com.weldemex.kuozhi.ui.study;

import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Stand-in for a class of the larger app that is not part of this project. It only declares the
 * handlers that ESEventBusIndex names.
 */
public class MyStudyFragment extends Fragment {
    /**
     * Being sticky, it also gets the last sticky MessageEvent as soon as it is registered.
     */
    @Subscribe(sticky = true)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
