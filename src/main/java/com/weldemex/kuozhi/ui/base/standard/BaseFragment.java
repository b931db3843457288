/*
 * Fragment with one empty main-thread MessageEvent handler. Nothing here registers the instance
 * with EventBus, so the handler runs only if some other caller registers it.
 */
package com.weldemex.kuozhi.ui.base.standard;

import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stand-in for a class of the larger app that is not part of this project. It only declares the
 * handlers that ESEventBusIndex names.
 */
public class BaseFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
