/*
 * Checks the report screen for each kind of test. Records are created and submitted straight
 * through the Host server's HTTP API. The report is then opened from the launcher with the task as
 * the server lists it at that moment, and the screen's texts, colours and visible buttons are
 * compared. The redo buttons and the task-finish dialog are followed into the next answer screen,
 * whose record id must be the next one the server hands out.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.event.MessageEvent;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainAssessmentReportActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start(14);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void homeworkReportShowsScoreSectionsAndGradeAndItsRedoOpensANewAnswer() throws Exception {
        // Questions 1111 and 1121 are answered correctly at 10 points each, 1211 is answered
        // wrongly and the essay is left out, giving 20.0.
        int record = submit(1, "1111=A", "1121=A,B", "1211=T");
        MainAssessmentReportActivity report = report(TestType.HOMEWORK, 1, record);

        assertEquals("作业评分：\n不合格\n分数: \n20.0分\n各题型得分\n单选题\n2/2\n20\n判断题\n0/1\n0\n问答题\n0/1\n0\n",
                Host.texts(report.findViewById(R.id.sv_assessment_result)));
        // The failing grade is drawn in color_FF8836.
        assertEquals(report.getColor(R.color.color_FF8836), ((TextView) report.findViewById(R.id.tv_assessment_result)).getCurrentTextColor());
        // no redo interval: redo is offered at once
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_bottom_corner).getVisibility());

        report.findViewById(R.id.btn_redo_corner).performClick();
        Host.waitFor(report::isFinishing);
        MainAssessmentActivity answer = (MainAssessmentActivity) Host.next(report);
        // Redo starts a new record, and the server numbers records one after another, so its id is
        // the old id plus one.
        assertEquals(record + 1, answer.mAnswerRecord.getId());
        assertEquals("第一章 焊接安全作业", text(answer, R.id.tv_title));

        // the new record is not submitted yet: its report closes with the server's message
        Activity launcher = Host.launcher();
        // The redo record exists but has no report until it is submitted, so the report screen
        // shows the server's message and closes.
        MainAssessmentReportActivity.launch(launcher, project(), task(1), TestType.HOMEWORK, record + 1);
        Activity unsubmitted = Host.next(launcher);
        Host.waitFor(unsubmitted::isFinishing);
        assertEquals("答题报告不存在，请先提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPassedHomeworkShowsItsGradeInThePrimaryColourAndOneUnderReviewNoScoreNorRedo() throws Exception {
        // The same homework, with 1211 answered F instead of T, is graded 合格.
        MainAssessmentReportActivity passed = report(TestType.HOMEWORK, 1, submit(1, "1111=A", "1121=A,B", "1211=F"));
        assertEquals("合格", text(passed, R.id.tv_assessment_result));
        assertEquals(passed.getColor(R.color.primary_color), ((TextView) passed.findViewById(R.id.tv_assessment_result)).getCurrentTextColor());

        // an essay awaits the teacher
        MainAssessmentReportActivity reviewing = report(TestType.HOMEWORK, 1, submit(1, "1311=<p>接地</p>"));
        // While the essay awaits review, the score shows "?" and the grade and both redo buttons
        // are hidden.
        assertEquals("?", text(reviewing, R.id.assessment_total_score));
        assertEquals(View.GONE, reviewing.findViewById(R.id.tv_assessment_result).getVisibility());
        assertEquals(View.GONE, reviewing.findViewById(R.id.btn_redo).getVisibility());
        assertEquals(View.GONE, reviewing.findViewById(R.id.ll_bottom_corner).getVisibility());
    }

    @Test
    public void examPassesAtThePassScoreAndRedoCountsDownTheInterval() throws Exception {
        int passed = submit(4, "4111=A", "4121=C", "4211=T");
        // A record with only one answer, to show the failing text of the same exam.
        int failed = submit(4, "4111=A");

        MainAssessmentReportActivity report = report(TestType.ASSESSMENT, 4, passed);
        assertEquals("60.0分", text(report, R.id.assessment_total_score));
        assertEquals("恭喜您已通过本次考试!", text(report, R.id.tv_review_status));
        // reviewed just now, 30 minutes to wait: the bottom button counts down instead of redo
        assertEquals(View.GONE, report.findViewById(R.id.ll_bottom_corner).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_bottom).getVisibility());
        // The countdown text starts at 00:29 because the record was reviewed just now and the wait
        // is 30 minutes.
        Host.waitFor(() -> text(report, R.id.btn_redo).startsWith("00:29:"));

        assertEquals("很遗憾，您未通过本次考试!", text(report(TestType.ASSESSMENT, 4, failed), R.id.tv_review_status));
    }

    @Test
    public void brushReportShowsTheRightRateFinishesTheTaskAndTheFinishDialogRedoes() throws Exception {
        // The right rate is shown as a percentage instead of a score.
        int record = submit(3, "3111=A", "3121=A,B,D", "3131=T");
        MainAssessmentReportActivity report = report(TestType.BRUSH_QUESTION, 3, record);

        assertEquals("答题正确率: ", text(report, R.id.assessment_total_score_label));
        assertEquals("75%", text(report, R.id.assessment_total_score));
        assertEquals("恭喜您已通过本次刷题任务!", text(report, R.id.tv_review_status));

        // 75 reaches the task's finish score of 60
        Host.waitFor(() -> report.getSupportFragmentManager().findFragmentByTag("mTaskFinishDialog") != null);
        // task(3) reads the course again from the server, so this checks the task was finished on
        // the server and not only on screen.
        assertTrue(task(3).isFinished());
        assertEquals(3, ((CourseTaskBean) EventBus.getDefault().getStickyEvent(MessageEvent.class).getData()).id);
        DialogFragment dialog = (DialogFragment) report.getSupportFragmentManager().findFragmentByTag("mTaskFinishDialog");
        // The dialog names the next task in the course, the exam.
        assertEquals("下一任务：期末考试", text(dialog.getDialog(), R.id.tv_next_task));

        dialog.getDialog().findViewById(R.id.btn_task_redo).performClick();
        Host.waitFor(report::isFinishing);
        MainAssessmentActivity answer = (MainAssessmentActivity) Host.next(report);
        assertEquals(record + 1, answer.mAnswerRecord.getId());
    }

    @Test
    public void exerciseAndWrongQuestionReportsHaveNoHeaderAndWrongQuestionsNoRedo() throws Exception {
        // Exercise rows show right counts out of totals with no section scores.
        int exercise = submit(2, "2111=A,B", "2311=B", "2312=F");
        MainAssessmentReportActivity report = report(TestType.EXERCISE, 2, exercise);
        // no score is needed: rows without section scores
        assertEquals("选择题\n1/1\n填空题\n0/1\n材料题\n1/2\n", Host.texts(report.findViewById(R.id.sv_assessment_result)));
        assertEquals(View.VISIBLE, report.findViewById(R.id.btn_redo_corner).getVisibility());

        // A wrong-question bank practice starts from the bank's own path rather than a task's, but
        // is submitted the same way.
        int practice = submit("api/wrong_question_banks/1/answer_records", "2311=A");
        report = report(TestType.WRONG_BRUSH_QUESTION, 3, practice);
        assertEquals("错题\n1/1\n", Host.texts(report.findViewById(R.id.sv_assessment_result)));
        assertEquals(View.GONE, report.findViewById(R.id.btn_redo_corner).getVisibility());
        // Wrong-question reports have no redo, and the close control reads 完成.
        assertEquals("完成", text(report, R.id.iv_close));
    }

    static int submit(int taskId, String... answers) throws Exception {
        // The usual start path is the task's answer_records endpoint.
        return submit("api/tasks/" + taskId + "/answer_records", answers);
    }

    /** Starts a record on the server (POST start) and submits the answers ("questionId=A,B"); returns its id. */
    static int submit(String start, String... answers) throws Exception {
        // The start response gives the new record's id, which is used both for the submit and as
        // the return value.
        int id = call("POST", start, null)
                .getAsJsonObject().getAsJsonObject("answer_record").get("id").getAsInt();
        JsonArray responses = new JsonArray();
        for (String answer : answers) {
            JsonObject response = new JsonObject();
            // Each answer is split on "=" and its values on ","; so no value may contain either
            // sign.
            response.addProperty("question_id", answer.split("=")[0]);
            JsonArray values = new JsonArray();
            for (String value : answer.split("=")[1].split(",")) {
                values.add(value);
            }
            response.add("response", values);
            responses.add(response);
        }
        // All responses go into one section holding one item, so the server has to match them by
        // question_id alone.
        call("POST", "api/answer_records/submit", JsonParser.parseString("{\"answer_record_id\": \"" + id
                + "\", \"section_responses\": [{\"item_responses\": [{\"question_responses\": " + responses + "}]}]}").getAsJsonObject());
        return id;
    }

    static JsonElement call(String method, String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Host.server.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Auth-Token", Host.TOKEN);
        // A body is sent only for calls that have one, as JSON in UTF-8; GET calls pass null.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a refused call fails the test at once.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The course task as the server lists it now. */
    static CourseTaskBean task(int taskId) throws Exception {
        // The task is taken by position taskId - 1 in the course's task list, which holds as long
        // as the tasks are listed in id order starting at 1.
        return new Gson().fromJson(call("GET", "api/courses/1", null).getAsJsonObject().getAsJsonArray("tasks").get(taskId - 1), CourseTaskBean.class);
    }

    static CourseProject project() {
        CourseProject project = new CourseProject();
        project.id = 1;
        project.enableFinish = 1;
        return project;
    }

    /** Opens the report of the record as the answer screen does after a submit. */
    static MainAssessmentReportActivity report(TestType type, int taskId, int record) throws Exception {
        Activity launcher = Host.launcher();
        // The task is fetched from the server each time, so the report sees its current finish
        // state.
        MainAssessmentReportActivity.launch(launcher, project(), task(taskId), type, record);
        MainAssessmentReportActivity report = (MainAssessmentReportActivity) Host.next(launcher);
        // The screen loads its report after it starts; callers get it only once the data has
        // arrived.
        Host.waitFor(() -> report.getAssessmentData() != null);
        return report;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
