package com.weldemex.kuozhi.util;

import com.weldemex.kuozhi.ui.app.WeldemexApp;

public class CompatibleUtils {

    /**
     * Whether the server's api version is v or later.
     */
    public static boolean isSupportVersion(int v) {
        return WeldemexApp.app.apiVersion >= v;
    }
}
