package com.weldemex.kuozhi.module.school.service;

import android.text.TextUtils;

import com.weldemex.kuozhi.ui.app.WeldemexApp;

/**
 * Reads WeldemexApp.app.host on every call. With host "h/", format "page/%d" and argument 5 it
 * returns "h/page/5". A null or empty host gives "".
 */
public class SchoolServiceImpl implements ISchoolService {

    @Override
    public String getLocalHTML5Url(String format, Object... args) {
        if (TextUtils.isEmpty(WeldemexApp.app.host)) {
            return "";
        }
        return WeldemexApp.app.host + String.format(format, args);
    }
}
