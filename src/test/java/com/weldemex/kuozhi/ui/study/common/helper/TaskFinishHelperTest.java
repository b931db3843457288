/*
 * Drives TaskFinishHelper four times against SchoolServer, each call building a helper for course
 * 1 with a task id, a finish flag, a score and a listener that records the task, score and next
 * task title. Only the last call, on task 3 at its finish score, reaches the listener.
 */
package com.weldemex.kuozhi.ui.study.common.helper;

import static org.junit.Assert.assertEquals;

import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class TaskFinishHelperTest {

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void theListenerHearsOnlyATaskTheServerFinishedAndAFailureIsToasted() throws Exception {
        Host.start(14);
        List<String> heard = new ArrayList<>();
        // the course lets no task be finished: nothing is sent, though 90 would finish it
        finish(0, 3, 90, heard);
        // under the brush task's finish score of 60
        finish(1, 3, 50, heard);
        finish(1, 99, 90, heard);
        Host.waitFor(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));

        finish(1, 3, 60, heard);
        // Waiting for one entry and then asserting exactly one shows that the three earlier calls
        // never reached the listener; the float score prints as 60.0.
        Host.waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("3 60.0 -> 期末考试"), heard);
    }

    private static void finish(int enableFinish, int taskId, float score, List<String> heard) {
        CourseTaskBean task = new CourseTaskBean();
        task.id = taskId;
        new TaskFinishHelper.Builder().setCourseId(1).setCourseTask(task).setEnableFinish(enableFinish).setScore(score)
                .setActionListener(event -> heard.add(taskId + " " + score + " -> " + event.nextTask.title))
                .build(Host.launcher()).finish();
    }
}
