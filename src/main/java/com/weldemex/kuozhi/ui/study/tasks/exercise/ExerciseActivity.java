package com.weldemex.kuozhi.ui.study.tasks.exercise;

import android.app.Activity;

/**
 * Stand-in for the older exercise answer screen of the larger app, which is not part of this project.
 * HWSummaryFragment opens it.
 */
public class ExerciseActivity extends Activity {
}
