/*
 * Boots the manifest's application and launcher activity under Robolectric, as a phone launch
 * would, and prints the resulting view tree. The launch intent comes from the package manager, so
 * the activity shown is whichever one the manifest marks as the launcher.
 */
package com.lanvezo.xjcfileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric, the host here, creates the manifest's application and then the
 * launcher activity from the launch intent, as a phone would; this prints what the screen shows.
 * `mvn -q test-compile exec:exec@start` runs main().
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Runs this class as a JUnit suite and exits with 0 when every test passes, otherwise 1.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named by the launch intent is loaded and checked to be an Activity, so that
        // Robolectric can build it with that same intent.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher:    " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        // Shows whether the launcher closed itself during setup.
        System.out.println("finishing:   " + activity.isFinishing());
    }

    private static void print(View view, String indent) {
        // Only ids in the app's own resource package, 0x7f in the top byte, are printed by name;
        // framework and generated ids are left out.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an app id nor text are not printed, but their children are still
        // visited, two spaces deeper per level.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + (view.isShown() ? "" : " (hidden)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
