package com.weldemex.kuozhi.ui.study.course;

import android.app.Activity;

/**
 * Stand-in for the course screen of the larger app, which is not part of this project. It is
 * opened as the "CourseActivity" plugin with the extras below.
 */
public class CourseActivity extends Activity {
    /** int course id. */
    public static final String COURSE_ID = "courseId";
    /** ArrayList of CourseTaskResult. */
    public static final String FRAGMENT_CONTENTS = "fragmentContents";
}
