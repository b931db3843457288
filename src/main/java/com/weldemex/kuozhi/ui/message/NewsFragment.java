/*
 * Fragment with an empty sticky MessageEvent handler on the main thread. When an instance is
 * registered, it at once receives the last MessageEvent posted with postSticky, then later posts
 * as they arrive.
 */
package com.weldemex.kuozhi.ui.message;

import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stand-in for a class of the larger app that is not part of this project. It only declares the
 * handlers that ESEventBusIndex names.
 */
public class NewsFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshMessage(MessageEvent messageEvent) {
    }
}
