/*
 * Launches the app under Robolectric from its launcher intent, the way a home screen would, then
 * prints the activity's view tree and Robolectric's captured log to standard output. print walks
 * the decor view recursively and adds two spaces of indent for each level of ViewGroup nesting.
 */
package com.obvadex.towerclashtd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android does, with its launcher intent, in Robolectric (the host), then prints
 * the screen's views (id, class, visibility) and the log: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the package declares no launcher activity, getLaunchIntentForPackage gives null and
        // this line throws NullPointerException; asSubclass throws ClassCastException if the named
        // class is not an Activity.
        Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(activity, launcher).setup().get().getWindow().getDecorView();
        System.out.println("Views:");
        print(screen, "  ");
        System.out.println("Log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String[] visibility = {"VISIBLE", "INVISIBLE", "GONE"};
        // Android's visibility constants are VISIBLE 0, INVISIBLE 4 and GONE 8, so dividing by 4
        // selects the name; for example, GONE gives 8 / 4 = 2.
        System.out.println(indent + id + " " + view.getClass().getName() + " " + visibility[view.getVisibility() / 4]);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
