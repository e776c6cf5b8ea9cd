package com.welroria.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

    /** One turn of the host: the main looper runs, finished activities end, a started one starts. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                stack.remove(c);
                changed = true;
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            start(next);
            changed = true;
        }
        return changed;
    }

    private void start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && !front().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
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
