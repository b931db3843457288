/*
 * Application that, on creation, publishes itself as the static app, starts the utility library,
 * installs the default EventBus with the ESEventBusIndex subscriber index, and loads the settings.
 * Services read app.host and app.token directly, so calling loadSettings again makes them use
 * changed values.
 */
package com.weldemex.kuozhi.ui.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.weldemex.kuozhi.ESEventBusIndex;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the settings read from the "settings" preferences.
 */
public class WeldemexApp extends Application {

    public static WeldemexApp app;

    public String token;

    /**
     * Server base URL, ends with '/'
     */
    public String host;

    public int apiVersion;

    public boolean isTeacher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that nothing later in startup finds app null.
        app = this;
        Utils.init(this);
        // Must run before the first EventBus.getDefault(); installDefaultEventBus throws if a
        // default bus already exists.
        EventBus.builder().addIndex(new ESEventBusIndex()).installDefaultEventBus();
        loadSettings();
    }

    public void loadSettings() {
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        // Missing keys give an empty host and token, api version 0 and a non-teacher user; an
        // empty host makes SchoolServiceImpl return "".
        host = sp.getString("server_url", "");
        token = sp.getString("token", "");
        apiVersion = sp.getInt("api_version", 0);
        isTeacher = sp.getBoolean("is_teacher", false);
    }
}
