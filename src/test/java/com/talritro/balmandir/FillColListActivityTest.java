/*
 * Checks the picture grid's locking from the user's side: the first five pictures show no lock
 * cover and start FillColourActivity with their position, while positions 5 and 24 show the cover,
 * toast "Locked" and start nothing until ad_free is written true and the screen is built again.
 * item scrolls a position into view and runs the main looper so its view holder exists before it
 * is clicked.
 */
package com.talritro.balmandir;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FillColListActivityTest {

    static FillColListActivity start() {
        return Robolectric.buildActivity(FillColListActivity.class).setup().get();
    }

    /** The picture at position, scrolled into view. */
    static View item(FillColListActivity list, int position) {
        RecyclerView grid = list.findViewById(R.id.rec_fill_col_list);
        // A grid creates views only for rows in view, so a far position such as 24 has no holder
        // until it is scrolled to and laid out.
        grid.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstFivePicturesOpenFillColourOnThem() {
        FillColListActivity list = start();
        assertEquals(25, ((RecyclerView) list.findViewById(R.id.rec_fill_col_list)).getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.GONE, item(list, i).findViewById(R.id.rel_lock).getVisibility());
            item(list, i).findViewById(R.id.item_img).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own click.
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(FillColourActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("pos", -1));
            if (i == 4) {
                // Position 4 is also opened to check that pos picks the picture ic_bee_2; the
                // controller is then taken through pause, stop and destroy.
                ActivityController<FillColourActivity> fill = Robolectric.buildActivity(FillColourActivity.class, intent).setup();
                assertEquals("ic_bee_2", fill.get().drawView.drawableName);
                fill.pause().stop().destroy();
            }
        }
    }

    @Test
    public void coveredPicturesStayShutUntilAdFree() {
        FillColListActivity list = start();
        for (int i : new int[]{5, 24}) {
            assertEquals(View.VISIBLE, item(list, i).findViewById(R.id.rel_lock).getVisibility());
            item(list, i).findViewById(R.id.item_img).performClick();
            assertEquals("Locked", ShadowToast.getTextOfLatestToast());
            // null: the refused tap queued no intent.
            assertNull(shadowOf(list).getNextStartedActivity());
        }

        // commit writes synchronously, so the onCreate of the new screen reads true.
        MainActivityTest.prefs().edit().putBoolean("ad_free", true).commit();
        // A new screen is needed because FillColListActivity reads the flag only in onCreate.
        list = start();
        for (int i : new int[]{5, 24}) {
            assertEquals(View.GONE, item(list, i).findViewById(R.id.rel_lock).getVisibility());
            item(list, i).findViewById(R.id.item_img).performClick();
            assertEquals(i, shadowOf(list).getNextStartedActivity().getIntExtra("pos", -1));
        }
    }
}
