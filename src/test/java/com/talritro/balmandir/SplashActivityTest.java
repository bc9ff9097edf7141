/*
 * Robolectric tests check that the splash screen stores the app's version code and name in
 * app_settings on first start, keeps any values already stored on later starts, opens the home
 * screen, and ignores back.
 */
package com.talritro.balmandir;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartStoresVersionOnceAndOpensHome() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // startApp returns the activity opened after the splash; on this first run 1 and "1.0" are
        // stored.
        Activity home = AppStart.startApp();
        assertEquals(MainActivity.class, home.getClass());
        assertEquals(1, prefs.getInt("version_code", 0));
        assertEquals("1.0", prefs.getString("version_name", null));

        // With other values seeded first, the later splash run must leave them as they are instead
        // of writing the build's own.
        prefs.edit().putInt("version_code", 7).putString("version_name", "0.7").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(7, prefs.getInt("version_code", 0));
        assertEquals("0.7", prefs.getString("version_name", null));
    }

    @Test
    public void backDoesNothingWhileSplashShows() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // Back must not finish the splash while it is showing.
        assertFalse(splash.isFinishing());
    }
}
