/*
 * Robolectric tests drive the home screen through its buttons, its About dialog, the update notice
 * seeded in the app_settings preferences, and the back key. Each test starts the activity with
 * start() and then reads what it left behind: intents queued on the shadow activity, the latest
 * shown dialog, the latest toast, and log lines under the AdHelper tag. Preferences written before
 * start() set up each case, because the activity has already acted on them by the time setup()
 * returns.
 */
package com.talritro.balmandir;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tests write keys here before start() to set up a case, and read them back afterwards to see
     * what the activity changed.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so the layout exists
     * and any dialog shown at launch is already open.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails with a cast or null error if the id is not a TextView inside the dialog's own layout.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Only a message beginning with the shown prefix counts, so a loaded interstitial alone
     * returns false; log lines gather over the whole test, so once true it stays true.
     */
    static boolean adShown() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdHelper")) {
            if (item.msg.startsWith("interstitial shown")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sectionButtonsOpenTheirSectionAndStarOpensRatePage() {
        MainActivity main = start();
        int[] buttons = {R.id.img_guj, R.id.img_eng, R.id.img_draw};
        // Expected pos extras, matched by index to buttons: the drawing button sends 3, not 2.
        int[] sections = {0, 1, 3};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent from its own click.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SubMainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(sections[i], intent.getIntExtra("pos", -1));
        }
        main.findViewById(R.id.star).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("details?id=com.talritro.balmandir"));
    }

    @Test
    public void aboutDialogRatesShowsMoreAppsAndCloses() {
        MainActivity main = start();
        main.findViewById(R.id.abt_us).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("About us", text(about, R.id.tv_title));
        assertEquals(main.getString(R.string.hello_world), text(about, R.id.tv_content));
        about.findViewById(R.id.rate).performClick();
        // Rating must also dismiss the dialog before the store page is opened.
        assertFalse(about.isShowing());
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=com.talritro.balmandir"));

        main.findViewById(R.id.abt_us).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/dev?id="));

        main.findViewById(R.id.abt_us).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.findViewById(R.id.dis).performClick();
        assertFalse(closed.isShowing());
        // Null here shows the close button started nothing, because every earlier intent was
        // already taken off the queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void updateNoticeShowsOnceWithLineBreaks() {
        // The Java literal stores a backslash followed by n, not a line break; the dialog must
        // turn that pair into a real newline.
        prefs().edit().putInt("latest_version_code", 2).putString("update_message", "New cards\\nNew sounds")
                .putBoolean("update_dialog", true).commit();
        start();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("New cards\nNew sounds", text(update, R.id.tv_content));
        assertEquals(View.GONE, update.findViewById(R.id.more).getVisibility());
        // The flag is cleared once the notice is shown, which is why the second start below shows
        // nothing.
        assertFalse(prefs().getBoolean("update_dialog", true));

        // Clearing the recorded dialogs makes null below mean the second start showed none.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noUpdateNoticeWithoutStoredNoticeOrWhenCodesMatch() {
        start();
        assertNull(ShadowDialog.getLatestDialog());
        // A latest code of 1 with the flag set still shows nothing; 1 is the version code the
        // splash test stores for this build.
        prefs().edit().putInt("latest_version_code", 1).putBoolean("update_dialog", true).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondBackInsideTheWindowAsksBeforeExit() {
        MainActivity main = start();
        // First press: an interstitial is logged and a toast shown, but no dialog opens.
        main.onBackPressed();
        assertTrue(adShown());
        assertEquals("BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit), text(exit, R.id.tv_msg));
        // Declining dismisses the dialog and keeps the activity running; no looper time passes, so
        // the next press asks again.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWindowRunsOutAfterTwoSeconds() {
        MainActivity main = start();
        main.onBackPressed();
        // Moving the main looper 2100 ms on, past the two-second window, makes the next press
        // count as a first press, so no dialog opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adFreeBackShowsNoAd() {
        prefs().edit().putBoolean("ad_free", true).commit();
        MainActivity main = start();
        main.onBackPressed();
        assertFalse(adShown());
        assertEquals("BACK again to exit", ShadowToast.getTextOfLatestToast());
    }
}
