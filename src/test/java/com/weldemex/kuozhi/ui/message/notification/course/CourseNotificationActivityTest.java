/*
 * Exercises CourseNotificationActivity against the stub server Host starts, through its three
 * launch entry points. open() launches from Host's launcher and waits for rows or a toast. pull()
 * calls the pull-to-refresh handler directly to load the next page. row() and tap() scroll a row
 * into view, click it and read the started intent. Tests cover row rendering and unread counts,
 * paging, each type's target screen, and the empty view.
 */
package com.weldemex.kuozhi.ui.message.notification.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.message.im.Notify;
import com.weldemex.kuozhi.bean.study.course.CourseTaskResult;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.ui.app.WeldemexApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import host.Host;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@RunWith(RobolectricTestRunner.class)
public class CourseNotificationActivityTest {

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Toasts are reset before launching, so an earlier toast cannot satisfy the wait, which ends
     * on loaded rows or a failure toast.
     */
    private static CourseNotificationActivity open(Consumer<Context> launch) {
        FragmentActivity launcher = Host.launcher();
        ShadowToast.reset();
        launch.accept(launcher);
        CourseNotificationActivity activity = (CourseNotificationActivity) Host.next(launcher);
        Host.waitFor(() -> count(activity) > 0 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static int count(CourseNotificationActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.listview)).getAdapter().getItemCount();
    }

    private static List<Notify> list(CourseNotificationActivity activity) {
        return ((CourseNotificationAdapter) ((RecyclerView) activity.findViewById(R.id.listview)).getAdapter()).getList();
    }

    /** Scrolls to the top of the list, pulls it down as its refresh handler sees it, and waits for the page. */
    private static void pull(CourseNotificationActivity activity, int expected) throws Exception {
        PtrFrameLayout frame = activity.findViewById(R.id.rotate_header_list_view_frame);
        RecyclerView list = activity.findViewById(R.id.listview);
        // Brings the row at the last adapter position into view before asking the handler whether
        // a refresh may start.
        row(activity, count(activity) - 1);
        // The handler is read from PtrFrameLayout's private mPtrHandler field, so a refresh starts
        // without simulating a drag.
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PtrHandler handler = (PtrHandler) field.get(frame);
        assertTrue(handler.checkCanDoRefresh(frame, list, frame.getHeaderView()));
        int before = count(activity);
        ShadowToast.reset();
        handler.onRefreshBegin(frame);
        // The wait ends on a changed row count or on a toast, which covers a pull that loads
        // nothing. The expected count is then checked either way.
        Host.waitFor(() -> count(activity) != before || ShadowToast.getLatestToast() != null);
        assertEquals(expected, count(activity));
    }

    private static View row(CourseNotificationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.listview);
        list.scrollToPosition(position);
        // A row's view exists only once layout has placed it, so the layout manager is polled.
        Host.waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static boolean shown(CourseNotificationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.listview);
        Host.waitFor(() -> !list.isLayoutRequested());
        return list.getLayoutManager().findViewByPosition(position) != null;
    }

    @Test
    public void threadNotificationsShowTheirRowsAndClearTheUnreadCount() throws Exception {
        Host.start(14);
        Map<String, Integer> unread = IMClient.getClient().getConvManager().getUnreadCounts();
        // Nonzero counts are seeded so the test can see that opening the thread list resets both
        // keys to 0.
        unread.put("thread", 2);
        unread.put("notify", 3);
        CourseNotificationActivity activity = open(CourseNotificationActivity::launchThreadNotifications);

        assertEquals("问答通知", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals(9, count(activity));
        View row = row(activity, 0);
        assertEquals("有人@了你", ((TextView) row.findViewById(R.id.tv_notify_title)).getText().toString());
        CharSequence message = ((TextView) row.findViewById(R.id.tv_notify_content)).getText();
        assertEquals("王强在话题焊接心得中提到了您查看", message.toString());
        ForegroundColorSpan span = ((Spanned) message).getSpans(0, message.length(), ForegroundColorSpan.class)[0];
        // The coloured span covers only the last two characters of the message, 查看.
        assertEquals(message.length() - 2, ((Spanned) message).getSpanStart(span));
        assertEquals(activity.getResources().getColor(R.color.primary_color), span.getForegroundColor());
        // The expected time uses the same pattern in the same default zone, so the check holds in
        // any time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700057600000L)),
                ((TextView) row.findViewById(R.id.tv_notify_time)).getText().toString());
        assertEquals(0, (int) unread.get("thread"));
        assertEquals(0, (int) unread.get("notify"));

        // a row that showed a question notice (position 8) shows its title and divider again
        // when it is recycled for a rejected thread or a type without a case
        RecyclerView list = activity.findViewById(R.id.listview);
        CourseNotificationAdapter adapter = (CourseNotificationAdapter) list.getAdapter();
        // One holder is bound to position 8, which hides the divider, and then rebound to position
        // 0 after that entry is replaced. This checks that rebinding restores visibility.
        CourseNotificationAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        for (String type : new String[] {"course.thread.rejected", "testpaper.reviewed"}) {
            adapter.onBindViewHolder(holder, 8);
            assertEquals(View.GONE, holder.line.getVisibility());
            list(activity).set(0, new Gson().fromJson("{'type': '" + type + "', 'message': '话题已处理'}", Notify.class));
            adapter.onBindViewHolder(holder, 0);
            assertEquals(View.VISIBLE, holder.titleView.getVisibility());
            assertEquals(View.VISIBLE, holder.line.getVisibility());
        }
    }

    @Test
    public void pagesFollowTheOffsetAndKeepThePreviousTopInView() throws Exception {
        Host.start(14);
        CourseNotificationActivity activity = open(CourseNotificationActivity::launch);
        // The first page holds 10 rows and each pull adds up to 10 older ones, so 10 becomes 20
        // and then 23. Ids then run from 23 at position 0 down to 1.
        assertEquals(10, count(activity));
        assertTrue(shown(activity, 0));

        pull(activity, 20);
        // After each page the previous last row, position 9 and then 19, must still be laid out.
        assertTrue(shown(activity, 9));
        pull(activity, 23);
        assertTrue(shown(activity, 19));
        for (int i = 0; i < 23; i++) {
            assertEquals(23 - i, list(activity).get(i).getId());
        }

        // A further pull on the full list adds nothing and shows the end-of-data toast. The list
        // stays visible instead of giving way to the empty view.
        pull(activity, 23);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.listview).isShown());
    }

    /**
     * Clicks the row and polls the activity's shadow until an intent was started. It checks the
     * target class and returns the intent for checks on its extras.
     */
    private static Intent tap(CourseNotificationActivity activity, int position, Class<?> target) {
        row(activity, position).performClick();
        Intent[] started = new Intent[1];
        Host.waitFor(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(target.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void tappingEachTypeOpensItsScreen() throws Exception {
        Host.start(14);
        String host = Host.server.url();
        CourseNotificationActivity courses = open(CourseNotificationActivity::launchCourseNotifications);
        // One pull brings the course list to its 14 rows, whose order the comment below records.
        pull(courses, 14);
        // newest first: 23 live_start, 22 course.deadline, 21 course.announcement.create, 20 course.join,
        // 19 classroom.quit, 18 course.quit, 8 classroom.deadline, 7, 6 testpaper.reviewed, 5 live.start,
        // 4 classroom.announcement.create, 3 classroom.join, 2, 1
        assertEquals(host + "main#/lesson/1/4", tap(courses, 0, com.weldemex.kuozhi.ui.webview.WebViewActivity.class).getStringExtra("web_url"));
        assertEquals(host + "main#/lesson/1/3", tap(courses, 9, com.weldemex.kuozhi.ui.webview.WebViewActivity.class).getStringExtra("web_url"));
        assertEquals(host + "mobile/main#/coursenotice/course/1", tap(courses, 2, com.weldemex.kuozhi.ui.webview.WebViewActivity.class).getStringExtra("web_url"));
        assertEquals(host + "mobile/main#/coursenotice/classroom/2", tap(courses, 10, com.weldemex.kuozhi.ui.webview.WebViewActivity.class).getStringExtra("web_url"));
        // Positions 1, 3 and 5 open course 1 with a task list of 4 tasks, and positions 4, 6 and
        // 11 open classroom 2.
        for (int position : new int[] {1, 3, 5}) {
            Intent intent = tap(courses, position, com.weldemex.kuozhi.ui.study.course.CourseActivity.class);
            assertEquals(1, intent.getIntExtra("courseId", 0));
            ArrayList<?> contents = (ArrayList<?>) intent.getSerializableExtra("fragmentContents");
            assertEquals(4, ((CourseTaskResult) contents.get(0)).tasks.size());
        }
        for (int position : new int[] {4, 6, 11}) {
            assertEquals("2", tap(courses, position, com.weldemex.kuozhi.ui.study.classroom.ClassroomActivity.class).getStringExtra("classroomId"));
        }
        assertEquals(1, tap(courses, 8, com.weldemex.kuozhi.ui.study.tasks.testpaper.TestpaperResultActivity.class).getIntExtra("testpaperResultId", 0));

        CourseNotificationActivity threads = open(CourseNotificationActivity::launchThreadNotifications);
        for (int position = 0; position < 9; position++) {
            Intent intent = tap(threads, position, com.weldemex.kuozhi.ui.study.thread.detail.ThreadDetailActivity.class);
            assertEquals(1, intent.getIntExtra("courseId", 0));
            // Thread rows 0 to 6 point at thread 6, and rows 7 and 8 point at thread 5.
            assertEquals(position < 7 ? 6 : 5, intent.getIntExtra("threadId", 0));
            assertEquals("user", intent.getStringExtra("identify"));
        }
        // With apiVersion 8 the same row opens DiscussDetailActivity, which takes the thread id as
        // a string.
        WeldemexApp.app.apiVersion = 8;
        Intent older = tap(threads, 0, com.weldemex.kuozhi.ui.study.thread.DiscussDetailActivity.class);
        assertEquals(1, older.getIntExtra("courseId", 0));
        assertEquals("6", older.getStringExtra("threadId"));
    }

    @Test
    public void aRefusedRequestOrNoNotificationsShowTheEmptyView() throws Exception {
        Host.start(14);
        // With an empty token the request is refused; the test expects that message as a toast and
        // the empty view.
        WeldemexApp.app.token = "";
        CourseNotificationActivity activity = open(CourseNotificationActivity::launchCourseNotifications);

        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无通知", ((TextView) activity.findViewById(R.id.tv_empty_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.view_empty).isShown());

        // a server with no notifications at all
        Host.stop();
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("stub.data")))).getAsJsonObject();
        data.add("notifications", new JsonArray());
        Path file = Files.writeString(Files.createTempFile("data", ".json"), data.toString());
        String shipped = System.setProperty("stub.data", file.toString());
        try {
            Host.start(14);
        } finally {
            System.setProperty("stub.data", shipped);
        }
        CourseNotificationActivity empty = open(CourseNotificationActivity::launch);
        // An empty first page shows the end-of-data toast together with the empty view.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无通知", ((TextView) empty.findViewById(R.id.tv_empty_text)).getText().toString());
        assertTrue(empty.findViewById(R.id.view_empty).isShown());
    }
}
