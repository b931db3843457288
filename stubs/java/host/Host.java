/*
 * Stand-in for the Android host (the device and its launcher), for the start command and the tests.
 * Under Robolectric it starts the school server stand-in, points the app's settings at it, opens
 * screens from the app's own Intents, lets the main looper run until the server's answers arrive,
 * and reads the texts a person would see.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.weldemex.kuozhi.ui.app.WeldemexApp;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

public final class Host {

    public static final String TOKEN = "host-token";

    public static SchoolServer server;

    private Host() {
    }

    /**
     * Starts the server stand-in from -Dstub.data (stubs/data.json by default) and points the app's
     * settings at it.
     */
    public static void start(int apiVersion) throws Exception {
        server = SchoolServer.start(0, Paths.get(System.getProperty("stub.data", "stubs/data.json")));
        WeldemexApp.app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.url())
                .putString("token", TOKEN)
                .putInt("api_version", apiVersion)
                .commit();
        WeldemexApp.app.loadSettings();
    }

    /** Stops the server and clears what survives between Robolectric tests. */
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        Glide.tearDown();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Unlike on a device, the main looper runs only here, between checks, so posted work
            // and server callbacks are handled only inside waitFor.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes the activity that the Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible in one go, with no back
            // stack or transition as on a device.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the activity asked the system to start, or null if it asked for none. */
    public static Activity next(Activity from) {
        // Robolectric removes the Intent it returns, so each started Intent is opened at most
        // once.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** A plain screen to launch from, as the app's own screens do. */
    public static FragmentActivity launcher() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Shows the fragment in a plain activity, as the screen that embeds it would. */
    public static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = launcher();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The texts of the visible text views under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
