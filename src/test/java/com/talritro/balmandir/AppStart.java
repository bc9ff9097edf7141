package com.talritro.balmandir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (`mvn -B -q test-compile exec:exec`): does the host's part in Robolectric. It launches
 * the manifest's MAIN/LAUNCHER activity, lets its time pass, follows it to the screen it opens and
 * prints that screen's class and the ids and texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Running the class through JUnit lets the Robolectric runner build the Android
        // environment. The exit code is 0 only if the test passed.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the launcher activity and returns the screen it opens within 10 s.
     */
    static Activity startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity launcher = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next = null;
        // Polls 100 times at 100 ms each, up to 10 s. If nothing is started, next stays null and
        // launch throws on getComponent().
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        return launch(next);
    }

    @Test
    public void start() throws Exception {
        Activity home = startApp();
        System.out.println(home.getClass().getName());
        print(home.getWindow().getDecorView());
    }

    static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Skips NO_ID (-1) and ids outside the app's own 0x7f package, such as the framework's.
        // Example: 0x7f0a0012 >>> 24 is 0x7f.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " "
                    + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
