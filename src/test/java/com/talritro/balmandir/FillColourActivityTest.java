/*
 * Drives FillColourActivity opened from the picture list and checks its fill view's base bitmap
 * pixel by pixel. tap sends a down and an up, waits up to 10 s for a fill thread if one exists,
 * then runs the main looper; pick chooses a swatch from the palette or the recently used list;
 * colour reads the expected value from the activity's ColourName array. The tests cover filling
 * and the used-colours list, the save, new and back dialogs, which taps fill, permission requests,
 * taps at or past the edge, stroke mode, the arrow wraparound and state across recreation.
 */
package com.talritro.balmandir;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.talritro.floodfill.FloodFillView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FillColourActivityTest {

    /** Opens the picture at position (one of the first five) from the list, as a user does. */
    static ActivityController<FillColourActivity> open(int position) {
        FillColListActivity list = Robolectric.buildActivity(FillColListActivity.class).setup().get();
        FillColListActivityTest.item(list, position).findViewById(R.id.item_img).performClick();
        return Robolectric.buildActivity(FillColourActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    static void tap(FillColourActivity fill, int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        fill.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        fill.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        if (fill.drawView.fillThread != null) {
            // Joining before the looper runs lets work posted back from the fill be handled;
            // join(10000) waits at most 10 s and does not fail by itself, so a fill still running
            // then shows up as a wrong pixel.
            fill.drawView.fillThread.join(10000);
        }
        shadowOf(getMainLooper()).idle();
    }

    static void pick(FillColourActivity fill, int list, int position) {
        RecyclerView colours = fill.findViewById(list);
        // Scrolled first, as with the grid, so a holder exists for positions out of view.
        colours.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        colours.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_pallet).performClick();
    }

    static int colour(FillColourActivity fill, int position) {
        return Color.parseColor(fill.ColourName[position]);
    }

    static int pixel(FillColourActivity fill, int x, int y) {
        // 0 is a fully transparent pixel, which is what an unfilled area reads in these tests.
        return fill.drawView.baseBitmap.getPixel(x, y);
    }

    static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void fillsTappedAreaWithChosenColourAndListsUsedColoursOnce() throws Exception {
        ActivityController<FillColourActivity> controller = open(0);
        FillColourActivity fill = controller.get();
        // The recent label stays hidden until a first fill.
        assertEquals(View.GONE, fill.findViewById(R.id.tv_recent).getVisibility());
        pick(fill, R.id.rec_col, 4);
        tap(fill, 150, 150);
        assertEquals(colour(fill, 4), pixel(fill, 150, 150));
        assertEquals(View.VISIBLE, fill.findViewById(R.id.tv_recent).getVisibility());

        pick(fill, R.id.rec_col, 9);
        // (5,5) and (150,150) are separate areas: both must take colour 9, and (150,150) is
        // refilled over colour 4.
        tap(fill, 5, 5);
        tap(fill, 150, 150);
        assertEquals(colour(fill, 9), pixel(fill, 5, 5));
        assertEquals(colour(fill, 9), pixel(fill, 150, 150));
        RecyclerView recent = fill.findViewById(R.id.rec_rec_used_col);
        // Colours 4 and 9 are each listed once, though 9 was used twice.
        assertEquals(2, recent.getAdapter().getItemCount());

        // Position 0 of the recent list holds colour 4, the first used, and picking it adds no
        // third entry.
        pick(fill, R.id.rec_rec_used_col, 0);
        tap(fill, 5, 5);
        assertEquals(colour(fill, 4), pixel(fill, 5, 5));
        assertEquals(2, recent.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void saveNewAndBackAskFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FillColourActivity> controller = open(1);
        FillColourActivity fill = controller.get();
        tap(fill, 150, 150);
        int filled = pixel(fill, 150, 150);

        fill.findViewById(R.id.save_btn).performClick();
        answer(R.id.btn_yes);
        // Yes closes the dialog as well as saving.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Preschool_Balmandir").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Pre_school_[-0-9a-f]{36}\\.png"));
        assertEquals(saved[0].getAbsolutePath(), DrawingActivityTest.inserted(fill));

        fill.findViewById(R.id.new_btn).performClick();
        answer(R.id.btn_no);
        assertEquals(filled, pixel(fill, 150, 150));
        fill.findViewById(R.id.new_btn).performClick();
        answer(R.id.btn_yes);
        // Yes on New clears the fill back to transparent.
        assertEquals(0, pixel(fill, 150, 150));

        fill.onBackPressed();
        answer(R.id.btn_no);
        // No on Back keeps the screen open; Yes finishes it.
        assertFalse(fill.isFinishing());
        fill.onBackPressed();
        answer(R.id.btn_yes);
        assertTrue(fill.isFinishing());
        controller.pause().stop().destroy();

        // Reset so the null check below sees only dialogs from the fresh, untouched screen.
        ShadowDialog.reset();
        controller = open(1);
        // With nothing filled, Back finishes at once without a dialog.
        controller.get().onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void onlyATapOnATransparentPixelFillsAndOnlyItsArea() throws Exception {
        ActivityController<FillColourActivity> controller = open(3);
        FillColourActivity fill = controller.get();
        Bitmap picture = BitmapFactory.decodeResource(fill.getResources(), R.drawable.ic_bee1);
        int line = 150;
        // Walks left from x 150 on row 150 of the ic_bee1 drawable to the first fully opaque
        // pixel, a line of the picture.
        while (Color.alpha(picture.getPixel(line, 150)) < 255) {
            line--;
        }
        Bitmap before = fill.drawView.baseBitmap.copy(Bitmap.Config.ARGB_8888, false);
        tap(fill, line, 150);
        // A tap on an opaque pixel changes nothing and, with no fill made, the recent label stays
        // hidden.
        assertTrue(before.sameAs(fill.drawView.baseBitmap));
        assertEquals(View.GONE, fill.findViewById(R.id.tv_recent).getVisibility());

        tap(fill, 150, 150);
        // With no colour picked the palette's first colour fills, and the fill stops at the lines,
        // so (5,5) stays transparent.
        assertEquals(colour(fill, 0), pixel(fill, 150, 150));
        assertEquals(0, pixel(fill, 5, 5));
        controller.pause().stop().destroy();
    }

    @Test
    public void saveAsksForStorageAgainAfterADenial() {
        ActivityController<FillColourActivity> controller = open(0);
        FillColourActivity fill = controller.get();
        // The rationale flag alone must not stop the request.
        shadowOf(fill.getPackageManager()).setShouldShowRequestPermissionRationale(DrawingActivityTest.WRITE, true);
        fill.findViewById(R.id.save_btn).performClick();
        answer(R.id.btn_yes);
        assertArrayEquals(new String[]{DrawingActivityTest.WRITE}, shadowOf(fill).getLastRequestedPermission().requestedPermissions);
        controller.pause().stop().destroy();
    }

    @Test
    public void tapsOnTheEdgeOrOnAPictureLargerThanTheViewStayInside() throws Exception {
        ActivityController<FillColourActivity> controller = open(0);
        FillColourActivity fill = controller.get();
        // A tap at x 300, on the edge, fills nothing and does not fail.
        tap(fill, 300, 150);
        assertEquals(View.GONE, fill.findViewById(R.id.tv_recent).getVisibility());

        // The view is built at 200 by 100 and given ic_btr; the tap at (50,50) must fill inside
        // these bounds while (5,5) stays transparent.
        fill.drawView = new FloodFillView(fill, 200, 100, new ProgressBar(fill));
        fill.drawView.drawableName = "ic_btr";
        fill.drawView.fillEnabled = true;
        fill.drawView.start();
        tap(fill, 50, 50);
        assertEquals(colour(fill, 0), pixel(fill, 50, 50));
        assertEquals(0, pixel(fill, 5, 5));
        controller.pause().stop().destroy();
    }

    @Test
    public void strokeWithFillOffFollowsTheFinger() {
        ActivityController<FillColourActivity> controller = open(0);
        FloodFillView view = new FloodFillView(controller.get(), 300, 300, new ProgressBar(controller.get()));
        // The stroke is drawn with the activity view's paint, which the check below expects to be
        // opaque black.
        view.drawPaint = controller.get().drawView.drawPaint;
        view.start();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 50, 0));
        // (100,50) lies on the line from x 50 to 150; (25,25) is off it and stays transparent.
        assertEquals(Color.BLACK, view.baseBitmap.getPixel(100, 50));
        assertEquals(0, view.baseBitmap.getPixel(25, 25));
        view.stop();
        controller.pause().stop().destroy();
    }

    @Test
    public void arrowsWrapAtBothEnds() {
        // Ad-free so that position 24, the last picture, can be opened from the list.
        MainActivityTest.prefs().edit().putBoolean("ad_free", true).commit();
        ActivityController<FillColourActivity> controller = open(24);
        FillColourActivity fill = controller.get();
        assertTrue(fill.findViewById(R.id.ibRight).isShown());
        // Right past the last picture wraps to ic_btr; Left from there wraps back to ic_design3,
        // the picture at position 24.
        fill.findViewById(R.id.ibRight).performClick();
        assertEquals("ic_btr", fill.drawView.drawableName);
        fill.findViewById(R.id.ibLeft).performClick();
        assertEquals("ic_design3", fill.drawView.drawableName);
        controller.pause().stop().destroy();
    }

    @Test
    public void rotationKeepsPageColourAndFills() throws Exception {
        ActivityController<FillColourActivity> controller = open(1);
        // Position 1 plus one arrow step; the recreated screen must still show ic_cock.
        controller.get().findViewById(R.id.ibRight).performClick();
        pick(controller.get(), R.id.rec_col, 6);
        tap(controller.get(), 150, 150);

        // recreate rebuilds the activity as a rotation does; page, chosen colour and filled pixels
        // must all survive.
        FillColourActivity turned = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("ic_cock", turned.drawView.drawableName);
        assertEquals(colour(turned, 6), pixel(turned, 150, 150));
        assertEquals(colour(turned, 6), turned.drawView.fillColor);
        controller.pause().stop().destroy();
    }
}
