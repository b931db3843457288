/*
 * Checks that the default greenrobot EventBus carries one subscriber index, and that base screen,
 * page and task-list subclasses receive events through it without annotated overrides. Each
 * subclass logs its deliveries into the static sGot, which tearDown clears. sorted() compares the
 * log regardless of arrival order.
 */
package com.weldemex.kuozhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.weldemex.kuozhi.bean.event.MessageEvent;
import com.weldemex.kuozhi.ui.base.IBasePresenter;
import com.weldemex.kuozhi.ui.study.task.catalog.CourseTasksFragment;
import com.weldemex.kuozhi.ui.study.task.catalog.CourseTasksGammaFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ESEventBusIndexTest {

    /**
     * Static because Robolectric and the bus create the subscriber instances, so they have no
     * other shared place to report to.
     */
    static final List<String> sGot = new ArrayList<>();

    /** A screen on the base activity; its handlers are overridden without annotations, so only the index names them. */
    public static class Screen extends com.weldemex.kuozhi.ui.base.standard.BaseActivity<IBasePresenter> {
        @Override
        protected int layoutId() {
            return R.layout.view_empty_gone;
        }

        @Override
        public void onReceiveMessage(MessageEvent event) {
            // Records the delivering thread, so the test can tell main-thread delivery from
            // delivery on the posting thread.
            sGot.add("screen " + event.getType() + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
        }

        @Override
        public void onCredentialExpired(MessageEvent event) {
            sGot.add("expired " + event.getType() + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
        }
    }

    public static class Page extends com.weldemex.kuozhi.ui.base.clean.BaseFragment<IBasePresenter> {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_empty_gone);
        }

        @Override
        public void onReceiveMessage(MessageEvent event) {
            sGot.add("page " + event.getType());
        }
    }

    public static class Tasks extends CourseTasksFragment {
        @Override
        public void onFinishTask(MessageEvent event) {
            sGot.add("tasks " + event.getData());
        }
    }

    public static class GammaTasks extends CourseTasksGammaFragment {
        @Override
        public void onFinishTask(MessageEvent event) {
            sGot.add("gamma " + event.getData());
        }
    }

    @After
    public void tearDown() throws Exception {
        sGot.clear();
        Host.stop();
    }

    @Test
    public void theBaseScreensGetTheirEventsThroughTheIndex() throws Exception {
        // EventBus's toString includes its index count, and one index means the generated index is
        // installed on the default bus.
        assertTrue(EventBus.getDefault().toString(), EventBus.getDefault().toString().contains("indexCount=1"));
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        Host.show(new Page());

        // Posting from another thread exposes each handler's delivery mode. The expiry handler
        // runs on the posting thread, while the screen handler runs on the main thread only after
        // the looper is idled.
        Thread poster = new Thread(() -> EventBus.getDefault().post(new MessageEvent<>(null, 7)));
        poster.start();
        poster.join();
        ShadowLooper.idleMainLooper();
        assertEquals("[expired 7 other, page 7, screen 7 main]", sorted());

        sGot.clear();
        // After the screen is destroyed only the page still receives. The post comes from the main
        // thread, so no idling is needed.
        screen.destroy();
        EventBus.getDefault().post(new MessageEvent<>(null, 8));
        assertEquals("[page 8]", sorted());
    }

    @Test
    public void theStickyTaskFinishedEventReachesALaterTaskList() {
        // The sticky event is posted before either list registers. Only the CourseTasksFragment
        // subclass is expected to get it; the gamma list gets nothing.
        EventBus.getDefault().postSticky(new MessageEvent<>("task 1", 4));
        EventBus.getDefault().register(new Tasks());
        EventBus.getDefault().register(new GammaTasks());
        ShadowLooper.idleMainLooper();

        assertEquals("[tasks task 1]", sorted());
    }

    /**
     * Sorts a copy of the log in natural order, so results from different threads compare stably.
     */
    private static String sorted() {
        List<String> got = new ArrayList<>(sGot);
        got.sort(null);
        return got.toString();
    }
}
