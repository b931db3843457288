/*
 * The start command's host: under Robolectric, with the school server stand-in, it opens the screen
 * named by -Dscreen through the app's own launch methods and Intents, waits for the server's answers
 * and prints the texts on the screen. Screens: notifications, course-notifications,
 * thread-notifications, summary:homework, summary:exercise, summary:brush_question (the summary's
 * start button then opens the answer screen, which is printed too; a screen of the larger app,
 * a stand-in here, is printed as its name and the extras it was sent). -DcourseId names the
 * course of the summary (1 when not given).
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.app.http.ErrorResult;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.course.CourseTaskResult;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;
import com.weldemex.kuozhi.module.study.course.service.CourseServiceImpl;
import com.weldemex.kuozhi.module.user.dao.helper.ApiTokenUtils;
import com.weldemex.kuozhi.ui.message.notification.course.CourseNotificationActivity;
import com.weldemex.kuozhi.ui.study.assessment.MainAssessmentActivity;
import com.weldemex.kuozhi.ui.study.tasks.homework.common.HWSummaryFragment;
import com.weldemex.kuozhi.util.http.SimpleSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "notifications");
        Host.start(Integer.getInteger("apiVersion", 14));
        try {
            if (screen.startsWith("summary:")) {
                summary(screen.substring("summary:".length()));
            } else {
                notifications(screen);
            }
        } finally {
            Host.stop();
        }
    }

    private static void notifications(String screen) {
        Activity launcher = Host.launcher();
        if ("course-notifications".equals(screen)) {
            CourseNotificationActivity.launchCourseNotifications(launcher);
        } else if ("thread-notifications".equals(screen)) {
            CourseNotificationActivity.launchThreadNotifications(launcher);
        } else {
            CourseNotificationActivity.launch(launcher);
        }
        Activity activity = Host.next(launcher);
        Host.waitFor(() -> Host.texts(activity.findViewById(R.id.listview)).length() > 0
                || ShadowToast.getLatestToast() != null);
        print(screen, activity);
    }

    private static void summary(String type) {
        CourseTaskResult[] course = new CourseTaskResult[1];
        String[] refused = new String[1];
        new CourseServiceImpl().getCourse(Integer.getInteger("courseId", 1), ApiTokenUtils.getToken())
                .subscribe(new SimpleSubscriber<CourseTaskResult>() {
                    @Override
                    public void onNext(CourseTaskResult result) {
                        course[0] = result;
                    }

                    @Override
                    public void onError(ErrorResult.Error e) {
                        refused[0] = e.message;
                    }
                });
        Host.waitFor(() -> course[0] != null || refused[0] != null);
        if (refused[0] != null) {
            throw new AssertionError(refused[0]);
        }
        CourseTaskBean task = null;
        for (CourseTaskBean candidate : course[0].tasks) {
            if (type.equals(candidate.type) && task == null) {
                task = candidate;
            }
        }
        if (task == null) {
            throw new AssertionError("no " + type + " task in course " + course[0].id);
        }
        CourseProject project = new CourseProject();
        project.id = course[0].id;
        project.title = course[0].title;
        project.enableFinish = 1;

        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putInt("mediaId", task.activity.mediaId);
        arguments.putSerializable("course_project", project);
        arguments.putSerializable("course_task", task);
        HWSummaryFragment fragment = new HWSummaryFragment();
        fragment.setArguments(arguments);
        FragmentActivity activity = Host.show(fragment);
        Button start = activity.findViewById(R.id.start_homework_btn);
        Host.waitFor(() -> start.hasOnClickListeners() || activity.findViewById(R.id.empty_data_page).isShown());
        print("summary " + type, activity);

        start.performClick();
        // Under Robolectric the click only records the Intent, whereas on a device the next screen
        // would start; only the answer screen is then built, with Host.open.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return;
        }
        if (!MainAssessmentActivity.class.getName().equals(intent.getComponent().getClassName())) {
            System.out.println("==== " + intent.getComponent().getShortClassName() + " (a stand-in), sent:");
            for (String key : intent.getExtras().keySet()) {
                System.out.println(key + ": " + new Gson().toJson(intent.getExtras().get(key)));
            }
            System.out.println("====");
            return;
        }
        Activity answer = Host.open(intent);
        // Nothing signals that the screen has loaded, so more than three text lines is taken as
        // the sign.
        Host.waitFor(() -> Host.texts(answer.getWindow().getDecorView()).split("\n").length > 3);
        print(answer.getClass().getSimpleName(), answer);
    }

    private static void print(String title, Activity activity) {
        System.out.println("==== " + title);
        System.out.print(Host.texts(activity.getWindow().getDecorView()));
        System.out.println("====");
    }
}
