/*
 * Compares a feature's minimum api version with the one stored on the app object.
 */
package com.weldemex.kuozhi.util;

import com.weldemex.kuozhi.ui.app.WeldemexApp;

public class CompatibleUtils {

    /**
     * Whether the server's api version is apiVersion or later.
     */
    public static boolean isSupportVersion(int apiVersion) {
        // Example: with apiVersion 3 stored, 2 and 3 pass and 4 fails.
        return WeldemexApp.app.apiVersion >= apiVersion;
    }
}
