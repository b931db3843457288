/*
 * Keeps four screen names mapped to their Activity classes in a static table and starts the named
 * one with an intent whose extras come from a callback or a Bundle. An instance only holds the
 * context given to create; both run methods use the context passed to them instead.
 */
package com.weldemex.kuozhi.util.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldemex.kuozhi.ui.study.classroom.ClassroomActivity;
import com.weldemex.kuozhi.ui.study.course.CourseActivity;
import com.weldemex.kuozhi.ui.study.thread.DiscussDetailActivity;
import com.weldemex.kuozhi.ui.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts plugin screens by their simple name.
 */
public class CoreEngine {

    /**
     * Filled once when the class loads; lookups need the exact simple name, for example
     * "CourseActivity".
     */
    private static final Map<String, Class<?>> PLUGINS = new HashMap<>();

    static {
        PLUGINS.put("CourseActivity", CourseActivity.class);
        PLUGINS.put("WebViewActivity", WebViewActivity.class);
        PLUGINS.put("ClassroomActivity", ClassroomActivity.class);
        PLUGINS.put("DiscussDetailActivity", DiscussDetailActivity.class);
    }

    private Context mContext;

    private CoreEngine(Context context) {
        mContext = context;
    }

    public static CoreEngine create(Context context) {
        return new CoreEngine(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The callback puts its extras into the intent before the screen starts.
     */
    public void runNormalPlugin(String pluginName, Context context, PluginRunCallback callback) {
        // pluginName must be one of the four keys; any other name gives a null class here.
        Intent intent = new Intent(context, PLUGINS.get(pluginName));
        // The callback fills the extras before startActivity, as the screen reads them when it
        // starts.
        callback.setExtraData(intent);
        context.startActivity(intent);
    }

    public void runNormalPluginWithBundle(String pluginName, Context context, Bundle bundle) {
        Intent intent = new Intent(context, PLUGINS.get(pluginName));
        // Every key of the bundle is copied into the intent's extras.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public interface PluginRunCallback {
        void setExtraData(Intent startIntent);
    }
}
