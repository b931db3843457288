/*
 * A Fragment holding a single empty EventBus handler for MessageEvent and no state.
 */
package com.weldemex.kuozhi.ui.study.tasks.testpaper;

import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Stand-in for a class of the larger app that is not part of this project. It only declares the
 * handlers that ESEventBusIndex names.
 */
public class SelectQuestionFragment extends Fragment {
    /**
     * Default delivery: posting thread, live events only.
     */
    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
