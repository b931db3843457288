/*
 * Checks that the wrong-question bank adapter binds a bank into a list row, running under
 * Robolectric. A bank parsed from JSON has a cover pointing at a temporary PNG. The adapter is
 * hosted in a RecyclerView on the launcher activity, and the row's texts, hidden views and loaded
 * cover are asserted. The same row holder is then rebound to a bank with no course set, to check
 * that the old cover does not stay on screen.
 */
package com.weldemex.kuozhi.ui.study.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.bean.study.itembank.exercises.WrongBrushQuestionBank;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StudyWrongBrushQuestionListAdapterTest {

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void aRowShowsTheBanksTitleCountSourceAndCover() throws Exception {
        File cover = File.createTempFile("cover", ".png");
        cover.deleteOnExit();
        // An 8x8 RGB image is written so the cover is a decodable picture; the file Uri lets it
        // load without any server.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", cover);
        WrongBrushQuestionBank bank = new Gson().fromJson("{\"id\": \"1\", \"count\": \"3\", \"task\": {\"id\": 3, \"title\": \"第三章 焊接缺陷刷题\","
                + " \"type\": \"brush_question\", \"seq\": 3}, \"courseSet\": {\"title\": \"焊接工艺基础\", \"cover\": {\"large\": \""
                + Uri.fromFile(cover) + "\"}}}", WrongBrushQuestionBank.class);

        FragmentActivity activity = Host.launcher();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        StudyWrongBrushQuestionListAdapter adapter = new StudyWrongBrushQuestionListAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setList(Collections.singletonList(bank));
        // Both conditions are needed: the row can be laid out before its cover bitmap arrives, so
        // checking only the child count would race the image load.
        Host.waitFor(() -> list.getChildCount() == 1
                && ((ImageView) list.getChildAt(0).findViewById(R.id.ivCover)).getDrawable() instanceof BitmapDrawable);

        View row = list.getChildAt(0);
        // The source line is built from the bank's parts: course set title, task seq 3 and the
        // brush_question type; the count "3" becomes "3题".
        assertEquals("第三章 焊接缺陷刷题\n3题\n来自《焊接工艺基础》-课时3-刷题任务\n", Host.texts(row));
        assertTrue(row.findViewById(R.id.ivMenu).getVisibility() == View.GONE && row.findViewById(R.id.llLive).getVisibility() == View.GONE);

        // the row recycled for a bank without a cover no longer shows the earlier cover
        adapter.getData().set(0, new Gson().fromJson("{\"id\": \"2\", \"count\": \"1\"}", WrongBrushQuestionBank.class));
        // Binding straight to the existing holder reuses the same ImageView, as a recycled row
        // would; the new bank has no task and no courseSet.
        adapter.onBindViewHolder((BaseViewHolder) list.getChildViewHolder(row), 0);
        // An always-true condition is used in these tests as a single settle step after an action,
        // before asserting.
        Host.waitFor(() -> true);
        assertFalse(((ImageView) row.findViewById(R.id.ivCover)).getDrawable() instanceof BitmapDrawable);
    }
}
