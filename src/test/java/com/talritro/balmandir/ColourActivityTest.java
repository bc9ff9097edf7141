/*
 * Checks the colour menu's two entries: tv_fillCol starts FillColListActivity, whose grid then
 * holds 25 pictures, and tv_draw starts DrawingActivity, which has a drawing view. Each intent is
 * taken from the menu's shadow and used to build the next activity, so both screens are reached as
 * a user reaches them.
 */
package com.talritro.balmandir;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColourActivityTest {

    @Test
    public void menuOpensFillColourListAndDrawing() {
        ColourActivity menu = Robolectric.buildActivity(ColourActivity.class).setup().get();
        menu.findViewById(R.id.tv_fillCol).performClick();
        Intent fill = shadowOf(menu).getNextStartedActivity();
        assertEquals(FillColListActivity.class.getName(), fill.getComponent().getClassName());
        FillColListActivity list = Robolectric.buildActivity(FillColListActivity.class, fill).setup().get();
        assertEquals(25, ((RecyclerView) list.findViewById(R.id.rec_fill_col_list)).getAdapter().getItemCount());

        // The same menu is reused; getNextStartedActivity already took the first intent, so the
        // next one is the drawing screen's.
        menu.findViewById(R.id.tv_draw).performClick();
        Intent draw = shadowOf(menu).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), draw.getComponent().getClassName());
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, draw).setup().get();
        assertNotNull(drawing.findViewById(R.id.drawing));
    }
}
