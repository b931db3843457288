/*
 * Checks the analysis screen that follows an assessment report, under Robolectric against
 * SchoolServer. Each test starts the server with an api version, submits answers through helpers
 * shared with MainAssessmentReportActivityTest, then opens the result screen, either through the
 * report's analysis button (analysis) or through a launch method, and reads it back with
 * Host.texts. The report hands its record on through the WeakDataHolder singleton, so setUp drains
 * it first, and the first test shows that a second launch finds it empty.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import static com.weldemex.kuozhi.ui.study.assessment.MainAssessmentReportActivityTest.call;
import static com.weldemex.kuozhi.ui.study.assessment.MainAssessmentReportActivityTest.report;
import static com.weldemex.kuozhi.ui.study.assessment.MainAssessmentReportActivityTest.submit;
import static com.weldemex.kuozhi.ui.study.assessment.MainAssessmentReportActivityTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.weldemex.itemcard.bean.AssessmentDataBean;
import com.weldemex.itemcard.bean.TestType;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.ui.study.assessment.DataHolder.WeakDataHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainAssessmentResultActivityTest {

    @Before
    public void setUp() {
        // reading takes away what another test may have left
        WeakDataHolder.getInstance().getData(AssessmentDataBean.class.getName());
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own server; stop also resets EventBus and Glide so nothing leaks
        // into the next test.
        Host.stop();
    }

    @Test
    public void analysisShowsEachAnswerWithItsMarkScoreAndAnalysisAndALaterLaunchShowsNoRecord() throws Exception {
        Host.start(13);
        // The three answers give one case each in the assertions below: 1111 answered A matches A
        // for 10 points; 1121 answered A against A,B earns a partial 5; 1211 answered T shows as
        // true against a right answer of false, for 0.
        int record = submit(1, "1111=A", "1121=A", "1211=T");
        MainAssessmentResultActivity result = analysis(record);

        String texts = Host.texts(result.getWindow().getDecorView());
        assertTrue(texts.contains("我的答案：\nA\n正确答案：\nA\n得分：\n10分\n参考答案：\nA\n解析：\n焊接弧光会灼伤眼睛，必须佩戴防护面罩。"));
        assertTrue(texts.contains("我的答案：\nA\n正确答案：\nA,B\n得分：\n5分\n"));
        assertTrue(texts.contains("我的答案：\n正确\n正确答案：\n错误\n得分：\n0分\n"));
        List<Integer> marks = new ArrayList<>();
        for (View mark : views(result.getWindow().getDecorView(), R.id.iv_question_result)) {
            marks.add(Shadows.shadowOf(((ImageView) mark).getDrawable()).getCreatedFromResId());
        }
        int right = R.drawable.item_card_question_result_right;
        int wrong = R.drawable.item_card_question_result_wrong;
        // The partial 5-point answer still gets the wrong mark: on this data only a full score is
        // marked right.
        assertEquals(List.of(right, wrong, wrong), marks);
        // server version 13 keeps no favourites
        assertFalse(texts.contains("收藏"));
        ((ViewPager) result.findViewById(R.id.vp_assessment_item_card)).setCurrentItem(2);
        Host.waitFor(() -> Host.texts(result.getWindow().getDecorView()).contains(
                "我的答案：\n未答题\n正确答案：\n检查设备接地、电缆绝缘、防护用品及周围易燃物。\n\n\n得分：\n0分\n老师评语：\n暂无评语\n"));

        result.findViewById(R.id.cb_switch_show_result).performClick();
        // Each click on the switch rebuilds the pages, so the two waits check that the answer
        // blocks vanish and then return.
        Host.waitFor(() -> !Host.texts(result.getWindow().getDecorView()).contains("我的答案："));
        result.findViewById(R.id.cb_switch_show_result).performClick();
        Host.waitFor(() -> Host.texts(result.getWindow().getDecorView()).contains("我的答案："));

        // the held record was handed on once: launched again, the screen has nothing to show
        Activity launcher = Host.launcher();
        MainAssessmentResultActivity.launchAnswerResult(launcher, task(1), TestType.HOMEWORK);
        MainAssessmentResultActivity again = (MainAssessmentResultActivity) Host.next(launcher);
        // With nothing left in WeakDataHolder, the screen finishes itself with the missing-record
        // toast instead of loading, so mAssessment stays null.
        Host.waitFor(again::isFinishing);
        assertNull(again.mAssessment);
        assertEquals("答题记录不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFavouriteReachesTheServerAndIsShownWhenTheResultIsOpenedAgain() throws Exception {
        Host.start(14);
        int record = submit(1, "1111=A");
        CheckBox box = analysis(record).findViewById(R.id.cb_favorite);
        assertTrue(box.isShown());
        assertFalse(box.isChecked());

        box.performClick();
        // The test waits for the box to be enabled again as the sign that the favourite request
        // has come back.
        Host.waitFor(box::isEnabled);
        // Reads the server's favourites for target 1 directly, outside the app: the first entry
        // carries the homework type and question 1111.
        JsonObject stored = call("GET", "api/question_favorites?target_id=1", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("homework", stored.get("target_type").getAsString());
        assertEquals(1111, stored.get("question_id").getAsInt());

        // A second analysis screen loads the favourites afresh, so the box comes up checked with
        // its stored-state text.
        MainAssessmentResultActivity again = analysis(record);
        CheckBox reopened = again.findViewById(R.id.cb_favorite);
        assertTrue(reopened.isChecked());
        assertEquals("已收藏", reopened.getText().toString());
        reopened.performClick();
        Host.waitFor(reopened::isEnabled);
        assertEquals(0, call("GET", "api/question_favorites?target_id=1", null).getAsJsonArray().size());

        // the rebuilt widgets show the cancelled state
        again.findViewById(R.id.cb_switch_show_result).performClick();
        Host.waitFor(() -> !Host.texts(again.getWindow().getDecorView()).contains("我的答案："));
        again.findViewById(R.id.cb_switch_show_result).performClick();
        Host.waitFor(() -> Host.texts(again.getWindow().getDecorView()).contains("我的答案："));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_favorite)).isChecked());

        // favourites that cannot be fetched close the screen with the message, as a failed report does
        MainAssessmentReportActivity report = report(TestType.HOMEWORK, 1, record);
        // With the server stopped the favourites request cannot connect; the presenter is built
        // around the report screen, so the failure closes that screen and shows the toast.
        Host.server.stop();
        new AssessmentPresenter(report).getAssessmentQuestionFavoritesByAssessmentId(report.getAssessmentData());
        Host.waitFor(report::isFinishing);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongQuestionResultsShowTheBankAndRedoStartsItsPractice() throws Exception {
        Host.start(14);
        submit(1, "1111=B", "1211=F");
        Activity launcher = Host.launcher();
        // No WeakDataHolder record is handed over here, so the screen loads its own data, and a
        // non-null mAssessment marks that load as done.
        MainAssessmentResultActivity.launchWrongBrushQuestionResult(launcher, 1, task(3));
        MainAssessmentResultActivity result = (MainAssessmentResultActivity) Host.next(launcher);
        Host.waitFor(() -> result.mAssessment != null);

        String texts = Host.texts(result.getWindow().getDecorView());
        assertTrue(texts.startsWith("关闭\n第三章 焊接缺陷刷题\n错题\n1、\n\n焊接时必须佩戴的防护用品是？\n"));
        // 1211 answered F matches its right answer of false, as the first test shows, so only 1111
        // is listed and no second item appears.
        assertFalse(texts.contains("2、"));
        assertTrue(texts.contains("我的答案：\nB\n正确答案：\nA\n"));
        assertTrue(texts.contains("来源：刷题任务"));
        assertFalse(result.findViewById(R.id.ll_switch_show_result_btn).isShown());

        result.findViewById(R.id.tv_redo_wrong_questions).performClick();
        Host.waitFor(result::isFinishing);
        // Redo closes the result and opens the answer screen on a new practice, whose record the
        // server still reports as in progress.
        MainAssessmentActivity answer = (MainAssessmentActivity) Host.next(result);
        assertEquals("错题练习", answer.mAssessment.getName());
        assertEquals("doing", call("GET", "api/answer_records/" + answer.mAnswerRecord.getId(), null)
                .getAsJsonObject().getAsJsonObject("answer_record").get("status").getAsString());
    }

    /** Opens the report of the homework record and its analysis, as the report's button does. */
    private static MainAssessmentResultActivity analysis(int record) throws Exception {
        MainAssessmentReportActivity report = report(TestType.HOMEWORK, 1, record);
        // The button must finish the report as it starts the result; a non-null
        // mAssessmentSections marks the result as loaded.
        report.findViewById(R.id.btn_show_assessment_analysis_corner).performClick();
        assertTrue(report.isFinishing());
        MainAssessmentResultActivity result = (MainAssessmentResultActivity) Host.next(report);
        Host.waitFor(() -> result.mAssessmentSections != null);
        return result;
    }

    /**
     * Depth-first walk that collects every view with the id, visible or not, in tree order; it
     * reaches only the pages the pager has built.
     */
    private static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
