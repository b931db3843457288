/*
 * Tests the homework summary fragment as the course screen embeds it, against SchoolServer, for
 * homework, exercise and brush tasks. summary fetches course 1 straight from the server with call,
 * builds the fragment's arguments from it, shows the fragment in a plain activity and keeps the
 * start button's first text in sOpeningText. start clicks that button and checks which screen the
 * Intent names; open builds that screen and waits for a question stem. Under api version 12, an
 * exercise goes to the older exercise screen.
 */
package com.weldemex.kuozhi.ui.study.tasks.homework.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.course.CourseTaskResult;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;
import com.weldemex.kuozhi.ui.study.assessment.MainAssessmentActivity;
import com.weldemex.kuozhi.ui.study.tasks.exercise.ExerciseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class HWSummaryFragmentTest {

    /** The start button's text as the page opened, before the summary arrived. */
    private static CharSequence sOpeningText;

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /** A direct request to the server stand-in, to set up or read its state. */
    private static JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Host.server.url() + path).openConnection();
        connection.setRequestMethod(method);
        // The header carries the same token that Host.start stores in the app's settings, so these
        // requests match the app's own.
        connection.setRequestProperty("X-Auth-Token", Host.TOKEN);
        if (body != null) {
            // setDoOutput must precede getOutputStream; a non-null body is written even when it is
            // empty, as in the POSTs below that send "".
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The response must be a JSON object, since an array body would throw here; an error
            // status throws from getInputStream before any parsing.
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    /** Shows the summary of course 1's task as the course screen embeds it, and waits for its answer. */
    private static FragmentActivity summary(String type, int taskId, int mediaId) throws Exception {
        CourseTaskResult course = new Gson().fromJson(call("GET", "api/courses/1", null), CourseTaskResult.class);
        CourseProject project = new CourseProject();
        project.id = course.id;
        project.title = course.title;
        project.enableFinish = 1;
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putInt("mediaId", mediaId);
        arguments.putSerializable("course_project", project);
        // Tasks are taken by position, so task id n must be the n-th task of course 1 in the
        // server's data.
        arguments.putSerializable("course_task", course.tasks.get(taskId - 1));
        HWSummaryFragment fragment = new HWSummaryFragment();
        fragment.setArguments(arguments);
        FragmentActivity activity = Host.show(fragment);
        Button start = activity.findViewById(R.id.start_homework_btn);
        sOpeningText = start.getText();
        // Once the summary answer is in, the fragment either wires the start button or shows the
        // empty page, so either one ends the wait.
        Host.waitFor(() -> start.hasOnClickListeners() || activity.findViewById(R.id.empty_data_page).isShown());
        return activity;
    }

    private static Intent start(FragmentActivity activity, Class<?> target) {
        activity.findViewById(R.id.start_homework_btn).performClick();
        // The start button closes the host activity as it starts the next screen; the Intent is
        // only recorded here, and open builds it later.
        assertTrue(activity.isFinishing());
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void open(Intent intent, String stem) {
        Activity answer = Host.open(intent);
        Host.waitFor(() -> Host.texts(answer.getWindow().getDecorView()).contains(stem));
        // The opened screen must reach the stem and still be open.
        assertFalse(answer.isFinishing());
    }

    @Test
    public void homeworkSummaryStartsANewAnswerOnTheAnswerScreen() throws Exception {
        Host.start(14);
        FragmentActivity activity = summary("homework", 1, 1);

        String texts = Host.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("作业名称\n焊接安全作业\n作业说明\n完成本章焊接安全相关题目，提交后由老师批阅问答题。"));
        assertEquals("开始答题", ((Button) activity.findViewById(R.id.start_homework_btn)).getText().toString());
        Intent intent = start(activity, MainAssessmentActivity.class);
        // A new answer carries no record_id; the brush test below shows that a finished record
        // passes its id.
        assertFalse(intent.hasExtra("record_id"));
        assertEquals(TestType.HOMEWORK, intent.getSerializableExtra("type"));
        assertEquals(1, ((CourseTaskBean) intent.getSerializableExtra("task")).id);
        assertEquals(1, ((CourseProject) intent.getSerializableExtra("course_project")).id);
        open(intent, "焊接时必须佩戴的防护用品是？");
    }

    @Test
    public void anUnfinishedExerciseContinuesOnTheOlderScreenOfAnOlderServer() throws Exception {
        Host.start(12);
        // An answer record made beforehand leaves task 2 unfinished, so the button offers to
        // continue.
        call("POST", "api/tasks/2/answer_records", "");
        FragmentActivity activity = summary("exercise", 2, 2);

        assertEquals("继续答题", ((Button) activity.findViewById(R.id.start_homework_btn)).getText().toString());
        // Under api version 12 the exercise goes to ExerciseActivity with mediaId, type,
        // course_project and course_task extras, instead of the answer screen's task extra.
        Intent intent = start(activity, ExerciseActivity.class);
        assertEquals(2, intent.getIntExtra("mediaId", 0));
        assertEquals("exercise", intent.getStringExtra("type"));
        assertEquals(1, ((CourseProject) intent.getSerializableExtra("course_project")).id);
        assertEquals(2, ((CourseTaskBean) intent.getSerializableExtra("course_task")).id);
    }

    @Test
    public void aSubmittedBrushRecordShowsItsRateAndOpensTheAnswerScreen() throws Exception {
        Host.start(14);
        int submitted = call("POST", "api/tasks/3/answer_records", "").getAsJsonObject("answer_record").get("id").getAsInt();
        // Submits one response, A to question 3111 in section 31 and item 311, so this record is
        // finished before the summary opens.
        call("POST", "api/answer_records/submit", "{\"answer_record_id\": \"" + submitted + "\", \"section_responses\": [{\"section_id\": \"31\","
                + " \"item_responses\": [{\"item_id\": \"311\", \"question_responses\": [{\"question_id\": \"3111\", \"response\": [\"A\"]}]}]}]}");
        FragmentActivity activity = summary("brush_question", 3, 3);

        Spanned info = (Spanned) ((TextView) activity.findViewById(R.id.homework_info_content)).getText();
        assertEquals("本次刷题共4道题，通过正确率为25%。", info.toString());
        StringBuilder coloured = new StringBuilder();
        for (ForegroundColorSpan span : info.getSpans(0, info.length(), ForegroundColorSpan.class)) {
            coloured.append(info.subSequence(info.getSpanStart(span), info.getSpanEnd(span))).append('|');
        }
        // Two spans colour the count and the rate; the second also takes in the closing full stop.
        assertEquals("4道题|25%。|", coloured.toString());
        // a finished record keeps the start text that the page opened with
        assertEquals(sOpeningText, ((Button) activity.findViewById(R.id.start_homework_btn)).getText());

        Intent intent = start(activity, MainAssessmentActivity.class);
        // The finished record's id goes along, so the answer screen opens that record.
        assertEquals(submitted, intent.getIntExtra("record_id", 0));
        assertEquals(TestType.BRUSH_QUESTION, intent.getSerializableExtra("type"));
        open(intent, "焊缝中出现气孔的主要原因是？");
    }

    @Test
    public void aRefusedSummaryShowsTheEmptyNotice() throws Exception {
        Host.start(14);
        // mediaId 99 gets no summary from the server, so the page shows its empty notice and the
        // button gets no listener.
        FragmentActivity activity = summary("homework", 1, 99);

        assertTrue(activity.findViewById(R.id.empty_data_page).isShown());
        assertFalse(activity.findViewById(R.id.start_homework_btn).hasOnClickListeners());
    }
}
