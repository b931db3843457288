/*
 * Reads the app singleton on each call; getUserInfo builds a new User each time from the current
 * teacher flag.
 */
package com.weldemex.kuozhi.module.user.dao.helper;

import com.weldemex.kuozhi.bean.user.User;
import com.weldemex.kuozhi.ui.app.WeldemexApp;

public class ApiTokenUtils {

    public static String getToken() {
        return WeldemexApp.app.token;
    }

    public static User getUserInfo() {
        return new User(WeldemexApp.app.isTeacher);
    }
}
