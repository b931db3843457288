/*
 * Declares the extra keys of the test paper result screen and a launch method that fills them.
 */
package com.weldemex.kuozhi.ui.study.tasks.testpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;

/**
 * Stand-in for the test paper result screen of the larger app, which is not part of this project.
 */
public class TestpaperResultActivity extends Activity {
    public static final String TASK = "task";
    /**
     * Stored as an int extra, so readers use getIntExtra.
     */
    public static final String TESTPAPER_RESULT_ID = "testpaperResultId";

    /**
     * The task may be null.
     */
    public static void launch(Context context, CourseTaskBean task, int testpaperResultId) {
        Intent intent = new Intent(context, TestpaperResultActivity.class);
        // A null task still writes this key, with a null value.
        intent.putExtra(TASK, task);
        intent.putExtra(TESTPAPER_RESULT_ID, testpaperResultId);
        context.startActivity(intent);
    }
}
