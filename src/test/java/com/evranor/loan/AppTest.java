package com.evranor.loan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.LoanApiServer;

/**
 * Base of the app's tests: starts the loan API stand-in once on a free port (unless loan.api.url
 * already points somewhere) and waits for the app's asynchronous requests on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static LoanApiServer server;

    static {
        if (System.getProperty("loan.api.url") == null) {
            try {
                server = LoanApiServer.start("stubs/server/data.json", 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("loan.api.url", "http://127.0.0.1:" + server.getPort());
        }
    }

    /** Runs the main looper (its clock keeping pace) until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Builds an activity through its whole start with the given intent. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next started activity of that type, skipping the others the activity started. */
    protected static Intent nextOf(final Activity activity, final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Intent i = next(activity); i != null; i = next(activity)) {
                    if (type.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The latest popup window's content, laid out as a device would (Robolectric attaches none). */
    protected static View popup() {
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    /** Runs the refresh listener the app set (Robolectric never ends the spinner that would). */
    protected static void pullDown(View refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** The stand-in's data, as it answers from it, for a test to change and restore. */
    protected static JsonObject catalog() throws Exception {
        Field catalog = server.getClass().getDeclaredField("catalog");
        catalog.setAccessible(true);
        Object data = catalog.get(server);
        Field root = data.getClass().getDeclaredField("root");
        root.setAccessible(true);
        return (JsonObject) root.get(data);
    }

    /** Every visible text under a view, for assertions and for printing a screen. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
