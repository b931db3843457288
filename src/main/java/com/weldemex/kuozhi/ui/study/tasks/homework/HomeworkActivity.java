package com.weldemex.kuozhi.ui.study.tasks.homework;

import android.app.Activity;

/**
 * Stand-in for the older homework answer screen of the larger app, which is not part of this project.
 * HWSummaryFragment opens it with the extras below.
 */
public class HomeworkActivity extends Activity {
    /** int media (assessment) id. */
    public static final String MEDIA_ID = "mediaId";
    /** String task type. */
    public static final String TYPE = "type";
    /** CourseProject. */
    public static final String COURSE_PROJECT = "course_project";
    /** CourseTaskBean. */
    public static final String COURSE_TASK = "course_task";
}
