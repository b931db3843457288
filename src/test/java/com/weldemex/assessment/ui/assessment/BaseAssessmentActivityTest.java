/*
 * Drives MainAssessmentActivity under Robolectric on a continued answer record parsed from DATA.
 * open() parses the fixture and hands it over through WeakDataHolder. It then starts the activity
 * from the intent that launchContinueAnswer produced. tearDown takes the controller through pause,
 * stop and destroy and then stops Host. Tests find question widgets by stem text, answer through
 * them, and check the unanswered count, the question the screen jumps to, and the single-question
 * payload.
 */
package com.weldemex.assessment.ui.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.weldemex.assessment.R;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.AssessmentResponseBean;
import com.weldemex.itemcard.bean.ItemResponse;
import com.weldemex.itemcard.bean.QuestionResponse;
import com.weldemex.itemcard.bean.SectionResponseBean;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.itemcard.components.response.view.ChoiceRadioGroup;
import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;
import com.weldemex.kuozhi.ui.study.assessment.DataHolder.WeakDataHolder;
import com.weldemex.kuozhi.ui.study.assessment.MainAssessmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class BaseAssessmentActivityTest {

    /**
     * Record 7, limited to 15 minutes and stopped after 600 s: section 1 holds 111 (answered A), a material item with 121
     * (deleted) and 122 (a fill-in saved blank); section 2 holds 211 (unanswered).
     */
    private static final String DATA = "{'assessment': {'id': '9', 'sections': ["
            + "{'id': '1', 'name': '选择题', 'items': ["
            + "{'id': '11', 'type': 'single_choice', 'questions': [{'id': '111', 'seq': '1', 'answer_mode': 'single_choice',"
            + " 'stem': '第一问', 'response_points': [{'val': 'A', 'text': '是'}, {'val': 'B', 'text': '否'}], 'answer': ['A']}]},"
            + "{'id': '12', 'type': 'material', 'questions': [{'id': '121', 'seq': '2', 'isItemDelete': '1', 'answer_mode': 'single_choice',"
            + " 'stem': '第二问', 'response_points': [{'val': 'A', 'text': '是'}], 'answer': ['A']},"
            + "{'id': '122', 'seq': '3', 'answer_mode': 'text', 'stem': '第三问', 'response_points': [{'val': '1', 'text': ''},"
            + " {'val': '2', 'text': ''}], 'answer': ['甲', '乙']}]}]},"
            + "{'id': '2', 'name': '判断题', 'items': [{'id': '21', 'type': 'determine', 'questions': [{'id': '211', 'seq': '4',"
            + " 'answer_mode': 'true_false', 'stem': '第四问', 'response_points': [{'val': 'T', 'text': '正确'}, {'val': 'F', 'text': '错误'}],"
            + " 'answer': ['T']}]}]}]},"
            + "'assessment_response': {'assessment_id': '9', 'answer_record_id': '7', 'used_time': '600', 'section_responses': ["
            + "{'section_id': '1', 'item_responses': [{'item_id': '11', 'question_responses': [{'question_id': '111', 'response': ['A']}]},"
            + "{'item_id': '12', 'question_responses': [{'question_id': '122', 'response': ['', '']}]}]}]},"
            + "'answer_scene': {'need_score': '0', 'limited_time': 15}, 'answer_record': {'id': 7, 'status': 'paused'}}";

    private AssessmentDataBean mData;
    /**
     * Set only by open(), and tearDown dereferences it, so every test must call open().
     */
    private ActivityController<MainAssessmentActivity> mController;

    @After
    public void tearDown() throws Exception {
        mController.pause().stop().destroy();
        Host.stop();
    }

    /** Continues record 7 with its data handed over in the WeakDataHolder, as the redo flow does. */
    private MainAssessmentActivity open() {
        mData = new Gson().fromJson(DATA, AssessmentDataBean.class);
        // The bean travels through WeakDataHolder keyed by its class name, not in the intent, so
        // it is saved before the launch and setup below.
        WeakDataHolder.getInstance().saveData(AssessmentDataBean.class.getName(), mData);
        CourseTaskBean task = new CourseTaskBean();
        task.id = 5;
        task.title = "焊接练习";
        Activity launcher = Host.launcher();
        MainAssessmentActivity.launchContinueAnswer(launcher, null, task, TestType.HOMEWORK, 7);
        // The intent that launchContinueAnswer started from the launcher is read back from the
        // launcher's shadow to build the activity. setup() then takes that activity through
        // create, start and resume.
        mController = Robolectric.buildActivity(MainAssessmentActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        return mController.get();
    }

    /**
     * Takes the first view whose text matches the stem and returns its parent as the question's
     * widget. It fails when nothing matches, so each stem in DATA is unique.
     */
    private static View widget(Activity activity, String stem) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, stem, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /**
     * Clicks the option at the given index in the widget's choice group, then waits through Host
     * before the caller reads the answer back.
     */
    private static void click(View widget, int option) {
        ((ChoiceRadioGroup) widget.findViewById(R.id.response_points_group)).getChoiceAt(option).performClick();
        Host.waitFor(() -> true);
    }

    @Test
    public void countsUnansweredQuestionsAndJumpsToTheFirst() {
        MainAssessmentActivity activity = open();
        activity.buildSectionResponses();
        // 122 saved blank counts as unanswered; the deleted 121 counts not at all
        assertEquals(2, activity.getLeftNotQuestionSum());
        activity.switchFirstNoAnswerQuestion(false);
        Host.waitFor(() -> true);
        // At first 122 is the first unanswered question on tab 0, since 111 already holds A and
        // the deleted 121 is skipped.
        assertEquals(0, activity.mCurrentTabIndex);
        assertEquals("122", activity.mCurrentItemQuestion.getId());

        ((EditText) widget(activity, "第三问").findViewById(R.id.essay_content)).setText("甲");
        activity.buildSectionResponses();
        assertEquals(1, activity.getLeftNotQuestionSum());
        activity.switchFirstNoAnswerQuestion(true);
        Host.waitFor(() -> true);
        // 211 lies in section 2, so the jump moves the item pager to its second page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_assessment_item_card)).getCurrentItem());
        assertEquals("211", activity.mCurrentItemQuestion.getId());

        // Option 1 of 第四问 is F. Once 211 is answered nothing is left, and a further jump stays on
        // 211.
        click(widget(activity, "第四问"), 1);
        activity.buildSectionResponses();
        assertEquals(0, activity.getLeftNotQuestionSum());
        activity.switchFirstNoAnswerQuestion(true);
        Host.waitFor(() -> true);
        assertEquals("211", activity.mCurrentItemQuestion.getId());
    }

    @Test
    public void sendsOneQuestionInTheSectionOfTheCurrentTabWithTheContinuedTime() {
        MainAssessmentActivity activity = open();
        // the limit counts down from what the 600 s already used left of it
        String clock = ((TextView) activity.findViewById(R.id.tv_limit_time)).getText().toString();
        // 15 minutes is 900 s, and 900 − 600 leaves 05:00. A second may pass before the text is
        // read, hence the 00:04:5x alternative.
        assertTrue(clock, clock.equals("剩余 00:05:00") || clock.startsWith("剩余 00:04:5"));

        // the record opened at 122, its first unanswered question, on the first tab
        AssessmentResponseBean payload = activity.getCurrentQuestionResponse(activity.mAssessmentSections.get(0).getItemQuestions().get(0));
        assertEquals("9", payload.getAssessmentId());
        assertEquals("7", payload.getAnswerRecordId());
        assertTrue(Integer.parseInt(payload.getUsedTime()) >= 600);
        assertEquals("111", payload.getQuestion_id());
        assertOneQuestion(payload, "1", "11", "111", "A");

        ((ViewPager) activity.findViewById(R.id.vp_assessment_item_card)).setCurrentItem(1);
        Host.waitFor(() -> true);
        click(widget(activity, "第四问"), 0);
        payload = activity.getCurrentQuestionResponse(activity.mCurrentItemQuestion);
        assertEquals("211", payload.getQuestion_id());
        assertOneQuestion(payload, "2", "21", "211", "T");
    }

    /**
     * A single-question payload holds exactly one section, one item and one question. That
     * question's response is the single answer, and its status is left null.
     */
    private static void assertOneQuestion(AssessmentResponseBean payload, String sectionId, String itemId, String questionId, String answer) {
        assertEquals(1, payload.getSectionResponses().size());
        SectionResponseBean section = payload.getSectionResponses().get(0);
        assertEquals(sectionId, section.getSectionId());
        assertEquals(1, section.getItemResponses().size());
        ItemResponse item = section.getItemResponses().get(0);
        assertEquals(itemId, item.getItemId());
        assertEquals(1, item.getQuestionResponses().size());
        QuestionResponse question = item.getQuestionResponses().get(0);
        assertEquals(questionId, question.getQuestionId());
        assertEquals(Arrays.asList(answer), question.getResponse());
        assertNull(question.getStatus());
    }
}
