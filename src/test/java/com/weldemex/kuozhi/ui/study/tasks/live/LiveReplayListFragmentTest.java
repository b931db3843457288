/*
 * Tests the dialog fragment that lists live replays. newInstance takes the titles and an
 * item-click listener, show puts the dialog up through the fragment manager, and idling the main
 * looper lets each transaction and dismissal run. The first test picks an item; the second
 * recreates the activity and finds the dialog again by its tag.
 */
package com.weldemex.kuozhi.ui.study.tasks.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.weldemex.kuozhi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LiveReplayListFragmentTest {

    @After
    public void tearDown() throws Exception {
        // No test here starts a server, but stop still resets EventBus and Glide.
        Host.stop();
    }

    @Test
    public void listsTheReplaysAndHandsThePickedOneToTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] picked = {-1};
        LiveReplayListFragment fragment = LiveReplayListFragment.newInstance(
                new ArrayList<>(Arrays.asList("第一讲", "第二讲")), (parent, view, position, id) -> picked[0] = position);
        fragment.show(activity.getSupportFragmentManager(), "replays");
        ShadowLooper.idleMainLooper();

        ListView list = fragment.getDialog().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第二讲", list.getAdapter().getItem(1));
        // The clicked row is built by the adapter itself; the listener gets position 1 and the
        // dialog dismisses itself, so it is no longer added.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowLooper.idleMainLooper();

        assertEquals(1, picked[0]);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void theListComesBackWhenTheScreenIsRecreatedAndItsCloseIconClosesIt() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveReplayListFragment.newInstance(new ArrayList<>(Arrays.asList("第一讲")), null)
                .show(controller.get().getSupportFragmentManager(), "replays");
        ShadowLooper.idleMainLooper();

        // as after a rotation: the system makes the dialog anew from its arguments
        controller.recreate();
        // The fragment is found under the tag given to show; the listener passed was null, so only
        // the titles are checked.
        LiveReplayListFragment fragment = (LiveReplayListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("replays");
        assertTrue(fragment.getDialog().isShowing());
        assertEquals("第一讲", ((ListView) fragment.getDialog().findViewById(R.id.listview)).getAdapter().getItem(0));

        // The close icon dismisses the dialog without any listener.
        fragment.getDialog().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(fragment.isAdded());
    }
}
