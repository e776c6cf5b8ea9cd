package com.welroria.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part of Android for the start and the tests: it launches the launcher activity
 * the manifest names, starts each activity the app asks for, and ends those that finish.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Launches the launcher activity and lets the app run until it settles. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /** The activity in front. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper, starting what the app asks for and ending what finishes, until nothing
     * has happened for half a second (at most 20 s).
     */
    public Activity settle() {
        return settleUntil(() -> true);
    }

    /** As settle, but first until the condition holds (it must within 20 s). */
    public Activity settleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        boolean reached = false;
        while (System.currentTimeMillis() < end && (!reached || System.currentTimeMillis() - quietSince < 500)) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else {
                sleep();
            }
            reached = reached || condition.getAsBoolean();
        }
        if (!reached) {
            throw new AssertionError("the app did not get there; in front: " + front());
        }
        return front();
    }

    /**
     * One turn of the host: the main looper runs, finished activities end (the one below comes
     * back), a started activity or service starts.
     */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                boolean wasFront = c.get() == front();
                c.pause().stop().destroy();
                stack.remove(c);
                if (wasFront && !stack.isEmpty() && !front().isFinishing()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            start(next);
            changed = true;
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            startService(service);
            changed = true;
        }
        return changed;
    }

    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intents for other apps (camera, settings, permissions), which a test may answer. */
    public final List<Intent> external = new ArrayList<>();

    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            external.add(intent);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : stack) {
                    c.get().finish();
                    c.pause().stop().destroy();
                }
                stack.clear();
            }
            if (!stack.isEmpty() && front().getClass() == type
                    && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                stack.get(stack.size() - 1).newIntent(intent);
                return;
            }
            if (!stack.isEmpty() && !front().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts the view shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add(((TextView) view).getHint().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
