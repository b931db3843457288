package com.weldemex.kuozhi.ui.study.course;

import android.app.Activity;

/**
 * Stand-in for the course screen of the larger app, which is not part of this project. It is
 * opened as the "CourseActivity" plugin.
 */
public class CourseActivity extends Activity {
}
