/*
 * Declares the extra keys of the thread detail screen and a launch method that starts it with
 * course id, thread id and identify.
 */
package com.weldemex.kuozhi.ui.study.thread.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the thread detail screen of the larger app, which is not part of this project.
 */
public class ThreadDetailActivity extends Activity {
    public static final String COURSE_ID = "courseId";
    public static final String THREAD_ID = "threadId";
    /** "teacher" or "user". */
    public static final String IDENTIFY = "identify";

    /**
     * Puts all three values under the keys above and starts the screen from the given context.
     */
    public static void launch(Context context, int courseId, int threadId, String identify) {
        Intent intent = new Intent(context, ThreadDetailActivity.class);
        // Both ids go in as int extras, so readers use getIntExtra.
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(THREAD_ID, threadId);
        intent.putExtra(IDENTIFY, identify);
        context.startActivity(intent);
    }
}
