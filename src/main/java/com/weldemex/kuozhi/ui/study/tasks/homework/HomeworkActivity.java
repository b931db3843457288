package com.weldemex.kuozhi.ui.study.tasks.homework;

import android.app.Activity;

/**
 * Stand-in for the older homework answer screen of the larger app, which is not part of this project.
 * HWSummaryFragment opens it.
 */
public class HomeworkActivity extends Activity {
}
