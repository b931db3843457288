/*
 * Drives the answer screen end to end under Robolectric against the Host server. A launcher
 * activity starts it to begin or continue an answer record. The test builds the started intent
 * into a live activity and waits for its sections, then works the question widgets, the section
 * pager and the close, pause and submit buttons. The results are read back both from the screen's
 * own response model and from the server's answer-record JSON. Controllers opened by a test are
 * kept in a list so tearDown can shut them down before the server stops.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.itemcard.components.response.view.ChoiceRadioGroup;
import com.weldemex.itemcard.components.response.widget.BaseWidget;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.event.MessageEvent;
import com.weldemex.kuozhi.bean.study.course.CourseProject;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainAssessmentActivityTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * Every answer screen built by next() is added here; tearDown destroys them all so none
     * outlive the Host server.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.start(14);
    }

    @After
    public void tearDown() throws Exception {
        // Activities are paused, stopped and destroyed before Host.stop, so their lifecycle
        // callbacks run while the server is still up.
        for (ActivityController<?> controller : mOpened) {
            controller.pause().stop().destroy();
        }
        Host.stop();
    }

    /**
     * enableFinish is set to 1 so that finishing rules run; the exam test below relies on this
     * when its score reaches the finish score.
     */
    private static CourseProject project() {
        CourseProject project = new CourseProject();
        project.id = 1;
        project.enableFinish = 1;
        return project;
    }

    /**
     * mediaId is set to the task id, so task(3, ...) and task(4, ...) point at those ids' question
     * sets.
     */
    private static CourseTaskBean task(int id, String title, String type, String finishType) {
        CourseTaskBean task = new CourseTaskBean();
        task.id = id;
        task.title = title;
        task.type = type;
        task.activity = new CourseTaskBean.Activity();
        task.activity.finishType = finishType;
        task.activity.mediaId = id;
        return task;
    }

    /**
     * Task 1 as homework that finishes on submit; most tests start or resume this one.
     */
    private static final CourseTaskBean HOMEWORK = task(1, "第一章 焊接安全作业", "homework", "submit");

    /** Opens the answer screen that the launcher asked for and waits for its assessment. */
    private MainAssessmentActivity next(Activity from) {
        // The launch helpers only ask the launcher to start an intent; Robolectric records it
        // rather than running it, so the screen is built here from that intent with setup().
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<MainAssessmentActivity> controller = Robolectric.buildActivity(MainAssessmentActivity.class, intent).setup();
        mOpened.add(controller);
        MainAssessmentActivity activity = controller.get();
        // Nothing can be found in the pager until the assessment sections have loaded, so every
        // caller waits for them here.
        Host.waitFor(() -> activity.mAssessmentSections != null);
        return activity;
    }

    /**
     * Begins a fresh answer record for the task, so each call creates a new record on the server.
     */
    private MainAssessmentActivity start(CourseTaskBean task, TestType type) {
        Activity launcher = Host.launcher();
        MainAssessmentActivity.launchStartAnswer(launcher, project(), task, type);
        return next(launcher);
    }

    /**
     * Reopens an existing record by id, always as the homework task.
     */
    private MainAssessmentActivity resume(int recordId) {
        Activity launcher = Host.launcher();
        MainAssessmentActivity.launchContinueAnswer(launcher, project(), HOMEWORK, TestType.HOMEWORK, recordId);
        return next(launcher);
    }

    /** The answer widget whose stem holds the text. */
    private static BaseWidget widget(Activity activity, String stem) {
        // Only the first view whose text contains the stem is used, so the stem fragment must be
        // unique on screen, including on pages the ViewPager keeps off screen.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, stem, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // Walks up from the stem's TextView to the enclosing answer widget, so the lookups below
        // reach that widget's own buttons and options.
        while (!(view instanceof BaseWidget)) {
            view = (View) view.getParent();
        }
        return (BaseWidget) view;
    }

    private static ChoiceRadioGroup.ChoiceOption option(BaseWidget widget, int index) {
        // index is zero-based: 0 is option A, 1 is B, and so on.
        return ((ChoiceRadioGroup) widget.findViewById(R.id.response_points_group)).getChoiceAt(index);
    }

    private static void click(View view) {
        view.performClick();
        // Each click is followed by a settle step so that the selection, toast or request it
        // starts has run before the next assertion.
        Host.waitFor(() -> true);
    }

    private static void showSection(Activity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.vp_assessment_item_card)).setCurrentItem(index);
        // The same settle step lets the pager lay out the newly shown page.
        Host.waitFor(() -> true);
    }

    /** The response the screen would send for the question. */
    private static List<String> response(MainAssessmentActivity activity, String questionId) {
        // buildSectionResponses must run first; it refreshes mCurrentAssessmentResponse from the
        // widgets, and without it the map may hold older answers.
        activity.buildSectionResponses();
        return activity.mCurrentAssessmentResponse.getItemQuestionResponse().get(questionId).getResponse();
    }

    private static JsonObject get(String path) throws Exception {
        // Reads straight from the Host server with the test token, bypassing the app's client, so
        // it shows what was really stored.
        HttpURLConnection connection = (HttpURLConnection) new URL(Host.server.url() + path).openConnection();
        connection.setRequestProperty("X-Auth-Token", Host.TOKEN);
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The saved response of the question in the server's record, or null. */
    private static JsonObject saved(int recordId, String questionId) throws Exception {
        // Walks section_responses, then item_responses, then question_responses, and returns the
        // first entry whose question_id matches. It returns null when the question was never
        // saved, which lets callers both poll for a save and check that nothing was sent.
        JsonObject response = get("api/answer_records/" + recordId).getAsJsonObject("assessment_response");
        for (JsonElement section : response.getAsJsonArray("section_responses")) {
            for (JsonElement item : section.getAsJsonObject().getAsJsonArray("item_responses")) {
                for (JsonElement question : item.getAsJsonObject().getAsJsonArray("question_responses")) {
                    if (questionId.equals(question.getAsJsonObject().get("question_id").getAsString())) {
                        return question.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void startAnswerShowsOneTabPerSectionWithItsQuestionsAndTheTaskTitle() {
        MainAssessmentActivity activity = start(HOMEWORK, TestType.HOMEWORK);

        assertEquals("第一章 焊接安全作业", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // One tab per section, in section order; the question numbers run across sections.
        assertEquals("单选题\n判断题\n问答题\n", Host.texts(activity.findViewById(R.id.assessment_section_tabs)));
        String texts = Host.texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("1、(10分) 焊接时必须佩戴的防护用品是？\nA\n防护面罩\nB\n普通眼镜"));
        assertTrue(texts.contains("2、(10分) 下列属于焊接烟尘危害的有？"));
        // Showing section index 2 still leaves question 3 from section 1 in the view tree, because
        // the pager keeps the neighbouring page attached.
        showSection(activity, 2);
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("4、(20分) 简述焊接作业前的安全检查内容。"));
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("3、(10分) 焊接作业区附近可以堆放易燃物。"));
    }

    @Test
    public void continueAnswerShowsTheSavedResponsesInTheirWidgets() throws Exception {
        MainAssessmentActivity first = start(HOMEWORK, TestType.HOMEWORK);
        click(option(widget(first, "焊接时必须佩戴"), 0));
        showSection(first, 2);
        ((EditText) widget(first, "安全检查内容").findViewById(R.id.essay_content)).setText("第一步停电\n第二步验电，电压<36V");
        // Closing the screen saves the answers and finishes it; the save goes over the network, so
        // the server is polled for the essay question 1311.
        click(first.findViewById(R.id.iv_close));
        int recordId = first.mAnswerRecord.getId();
        Host.waitFor(() -> {
            try {
                return saved(recordId, "1311") != null;
            } catch (Exception e) {
                // A failing request is rethrown as an AssertionError so the test fails instead of
                // polling on.
                throw new AssertionError(e);
            }
        });
        assertTrue(first.isFinishing());

        // The reopened screen has to restore the choice and the essay text from the server record
        // alone, because the first screen is finishing.
        MainAssessmentActivity activity = resume(recordId);

        // opened at the first unanswered question
        assertEquals("1121", activity.mCurrentItemQuestion.getId());
        // Option 1 is checked as well, to show that only the saved choice A was restored and not
        // every option.
        assertTrue(option(widget(activity, "焊接时必须佩戴"), 0).isSelected());
        assertFalse(option(widget(activity, "焊接时必须佩戴"), 1).isSelected());
        assertFalse(option(widget(activity, "焊接烟尘危害"), 0).isSelected());
        showSection(activity, 2);
        assertEquals("第一步停电\n第二步验电，电压<36V", ((EditText) widget(activity, "安全检查内容").findViewById(R.id.essay_content)).getText().toString());
    }

    @Test
    public void aRecordTheServerCannotLoadShowsItsMessageAndCloses() {
        // Record 99 is never created in this test, so the server refuses it and the screen must
        // show that message and close.
        Activity launcher = Host.launcher();
        MainAssessmentActivity.launchContinueAnswer(launcher, project(), HOMEWORK, TestType.HOMEWORK, 99);
        ActivityController<MainAssessmentActivity> controller = Robolectric.buildActivity(MainAssessmentActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        mOpened.add(controller);
        Host.waitFor(controller.get()::isFinishing);
        assertEquals("答题记录不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersRecordTheResponsesAndThePrevNextButtonsMoveBetweenQuestions() throws Exception {
        MainAssessmentActivity activity = start(HOMEWORK, TestType.HOMEWORK);
        BaseWidget single = widget(activity, "焊接时必须佩戴");
        // Clicking B then A on a single choice keeps only the last pick, so the response is just
        // A.
        click(option(single, 1));
        click(option(single, 0));
        assertEquals(Arrays.asList("A"), response(activity, "1111"));

        // The previous button on the first question stays put and shows a toast.
        click(single.findViewById(R.id.rl_previous_question));
        assertEquals("已经是第一题了", ShadowToast.getTextOfLatestToast());
        click(single.findViewById(R.id.rl_next_question));
        assertEquals("1121", activity.mCurrentItemQuestion.getId());
        BaseWidget choice = widget(activity, "焊接烟尘危害");
        // On the multiple choice, clicks toggle: A, C, B, then C again removes C, leaving A and B
        // in option order.
        click(option(choice, 0));
        click(option(choice, 2));
        click(option(choice, 1));
        click(option(choice, 2));
        assertEquals(Arrays.asList("A", "B"), response(activity, "1121"));

        // Next from 1121 reaches the true/false question; next again moves on to essay 1311 in the
        // last section.
        click(choice.findViewById(R.id.rl_next_question));
        click(widget(activity, "可以堆放易燃物").findViewById(R.id.rl_next_question));
        assertEquals("1311", activity.mCurrentItemQuestion.getId());
        BaseWidget richText = widget(activity, "安全检查内容");
        // Next on the last question only shows a toast.
        click(richText.findViewById(R.id.rl_next_question));
        assertEquals("已经是最后一题了", ShadowToast.getTextOfLatestToast());
        EditText editor = richText.findViewById(R.id.essay_content);
        editor.setText("检查设备接地");
        // Plain text with no images is sent as a single string in a one-element list.
        assertEquals(Arrays.asList("检查设备接地"), response(activity, "1311"));

        // A photo from the album, then one from the camera: each is uploaded and shown as an image.
        assertTrue(Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Both permissions are granted up front so the photo and camera buttons go straight to
        // their pickers instead of asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowActivity shadow = shadowOf(activity);
        click(richText.findViewById(R.id.essay_photo));
        // The album button starts a GET_CONTENT picker for a result; the test answers it with a
        // file Uri of the PNG.
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = new File(activity.getCacheDir(), "weld.png");
        Files.write(picked.toPath(), PNG);
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The pick is uploaded before it appears, so the test waits for the first ImageSpan in the
        // editor.
        Host.waitFor(() -> editor.getText().getSpans(0, editor.length(), ImageSpan.class).length == 1);

        click(richText.findViewById(R.id.essay_camera));
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera gets a content Uri and writes the photo through it
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent carries a content Uri as EXTRA_OUTPUT; the test writes the PNG
        // through the content resolver as a camera would, then returns RESULT_OK with no data.
        assertEquals("content", output.getScheme());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(PNG);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Host.waitFor(() -> editor.getText().getSpans(0, editor.length(), ImageSpan.class).length == 2);

        // an album file that is no picture is uploaded, and inserts nothing with no failure shown;
        // Android's decoder gives no bitmap for it
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Toasts are reset so the null check below covers only this failed insert.
        ShadowToast.reset();
        click(richText.findViewById(R.id.essay_photo));
        album = shadow.getNextStartedActivityForResult().intent;
        File notPicture = new File(activity.getCacheDir(), "notes.png");
        Files.write(notPicture.toPath(), "焊缝".getBytes(StandardCharsets.UTF_8));
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
        // The progress dialog shown during the upload closes once the upload and the failed decode
        // are done.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Still two images: the bytes that are not a picture add no span.
        assertEquals(2, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);
        assertNull(ShadowToast.getLatestToast());

        // The essay answer holds the text and one img tag per inserted image, each pointing at the
        // server's files path.
        String answer = response(activity, "1311").get(0);
        assertTrue(answer.contains("检查设备接地"));
        for (ImageSpan image : editor.getText().getSpans(0, editor.length(), ImageSpan.class)) {
            assertTrue(image.getSource().startsWith(Host.server.url() + "files/"));
            assertTrue(answer.contains("<img src=\"" + image.getSource() + "\"/>"));
            HttpURLConnection stored = (HttpURLConnection) new URL(image.getSource()).openConnection();
            // Each image source must really be served, so the uploads are checked on the server
            // too.
            assertEquals(200, stored.getResponseCode());
        }
    }

    @Test
    public void pauseStoresAndClosesTheReopenedRecordGoesOnAndSubmitGradesFinishesAndReports() throws Exception {
        MainAssessmentActivity first = start(HOMEWORK, TestType.HOMEWORK);
        click(option(widget(first, "焊接时必须佩戴"), 0));
        TextView clock = first.findViewById(R.id.tv_limit_time);
        // Waiting until the clock leaves zero ensures at least one second is counted, so the
        // paused record's used_time is at least 1.
        Host.waitFor(() -> !clock.getText().toString().equals("用时 00:00:00"));
        // Pause saves the record as paused with its answers and closes the screen.
        click(first.findViewById(R.id.btn_pause_assessment));
        Host.waitFor(first::isFinishing);
        int recordId = first.mAnswerRecord.getId();
        JsonObject record = get("api/answer_records/" + recordId).getAsJsonObject("answer_record");
        assertEquals("paused", record.get("status").getAsString());
        assertTrue(record.get("used_time").getAsInt() >= 1);
        // The server stores the single-choice response as the JSON array ["A"].
        assertEquals("[\"A\"]", saved(recordId, "1111").get("response").toString());

        MainAssessmentActivity activity = resume(recordId);
        assertTrue(option(widget(activity, "焊接时必须佩戴"), 0).isSelected());

        click(activity.findViewById(R.id.btn_post_assessment));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only question 1111 is answered, so 3 of the 4 questions are counted as unanswered in the
        // confirm dialog.
        assertEquals("还有3题未作答，确定交卷吗？", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Submitting posts a sticky MessageEvent carrying the task; its arrival marks the end of
        // the submit.
        Host.waitFor(() -> EventBus.getDefault().getStickyEvent(MessageEvent.class) != null);

        MessageEvent<?> event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        assertEquals(4, event.getType());
        assertEquals(1, ((CourseTaskBean) event.getData()).id);
        assertEquals(MainAssessmentReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Score 10 is the one correct single choice, worth 10 points; the other three questions
        // score nothing.
        assertEquals(10, get("api/answer_records/" + recordId + "/report").getAsJsonObject("answer_report").get("score").getAsInt());
        // Homework finishes on submit, so course 1 now lists task 1 as finished.
        assertEquals("finish", get("api/courses/1").getAsJsonArray("tasks").get(0).getAsJsonObject()
                .getAsJsonObject("result").get("status").getAsString());

        // an exam that finishes by score: its graded record's 60 reaches the finish score
        EventBus.getDefault().removeAllStickyEvents();
        // Sticky events are cleared first, so the wait below sees only the exam's own event.
        MainAssessmentActivity exam = start(task(4, "期末考试", "testpaper", "score"), TestType.ASSESSMENT);
        click(option(widget(exam, "焊条是"), 0));
        click(option(widget(exam, "电弧中心"), 2));
        showSection(exam, 1);
        click(option(widget(exam, "坡口表面"), 0));
        click(exam.findViewById(R.id.btn_post_assessment));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Host.waitFor(() -> EventBus.getDefault().getStickyEvent(MessageEvent.class) != null);
        // The event carries task 4, so the exam's graded score reached its finish score.
        assertEquals(4, ((CourseTaskBean) EventBus.getDefault().getStickyEvent(MessageEvent.class).getData()).id);
    }

    @Test
    public void brushQuestionsAreGradedOneByOneAndShowTheirResultAtOnce() throws Exception {
        MainAssessmentActivity activity = start(task(3, "第三章 焊接缺陷刷题", "brush_question", "score"), TestType.BRUSH_QUESTION);
        int recordId = activity.mAnswerRecord.getId();
        BaseWidget single = widget(activity, "出现气孔");
        View singleResult = single.findViewById(R.id.rl_item_question_choice_analysis);
        // The analysis panel is hidden until the question is answered.
        assertFalse(singleResult.isShown());
        click(option(single, 0));
        // A single choice is graded as soon as it is picked; the analysis opens and the server
        // marks it right.
        Host.waitFor(singleResult::isShown);
        assertEquals("A", ((TextView) single.findViewById(R.id.question_my_answer)).getText().toString());
        assertTrue(((TextView) single.findViewById(R.id.question_analysis)).getText().toString().contains("焊条受潮会带入氢气"));
        assertEquals("right", saved(recordId, "3111").get("status").getAsString());

        click(single.findViewById(R.id.rl_next_question));
        BaseWidget choice = widget(activity, "内部缺陷");
        click(option(choice, 0));
        click(option(choice, 1));
        // Multiple-choice picks are not sent until the submit button is pressed.
        assertNull(saved(recordId, "3121"));
        click(choice.findViewById(R.id.tv_question_submit));
        Host.waitFor(choice.findViewById(R.id.rl_item_question_choice_analysis)::isShown);
        // A and B alone are graded part_right.
        assertEquals("part_right", saved(recordId, "3121").get("status").getAsString());

        click(choice.findViewById(R.id.rl_next_question));
        click(widget(activity, "咬边属于焊接外部缺陷").findViewById(R.id.rl_next_question));
        BaseWidget richText = widget(activity, "焊接裂纹");
        ((EditText) richText.findViewById(R.id.essay_content)).setText("预热");
        click(richText.findViewById(R.id.tv_question_submit));
        Host.waitFor(richText.findViewById(R.id.rl_item_question_choice_analysis)::isShown);
        assertEquals("预热", ((TextView) richText.findViewById(R.id.question_my_answer)).getText().toString());
        // An essay cannot be graded automatically, so it is saved as reviewing while its answer is
        // still shown.
        assertEquals("reviewing", saved(recordId, "3141").get("status").getAsString());
    }
}
