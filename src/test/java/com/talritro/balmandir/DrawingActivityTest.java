/*
 * Drives the drawing screen through its buttons and dialogs and checks the results as pixels. open
 * reaches it from the colour menu and runs the main looper, stroke sends one down-move-up gesture,
 * shown renders the view into a fresh bitmap, and choose picks a tool and then a size in the
 * dialog that tool opens. The saving tests read the Preschool_Balmandir folder on external storage
 * and the gallery insert recorded by Robolectric's content resolver shadow. The storage permission
 * is granted only in the test that expects a file to be written.
 */
package com.talritro.balmandir;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {

    /**
     * The permission that the saving tests grant, deny or expect to be requested.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Opens the drawing screen from the colour menu, as a user does. */
    static DrawingActivity open() {
        ColourActivity menu = Robolectric.buildActivity(ColourActivity.class).setup().get();
        menu.findViewById(R.id.tv_draw).performClick();
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // Runs whatever the screen posted to the main looper during setup before any stroke is
        // sent.
        shadowOf(getMainLooper()).idle();
        return drawing;
    }

    static void stroke(DrawingActivity drawing, float x1, float y1, float x2, float y2) {
        View view = drawing.findViewById(R.id.drawing);
        // One move event is enough for a straight line: the stroke runs from (x1, y1) to (x2, y2)
        // and ends there on up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** What the drawing view shows. */
    static Bitmap shown(DrawingActivity drawing) {
        View view = drawing.findViewById(R.id.drawing);
        // draw also paints the view's background, which is why untouched pixels are expected to
        // read WHITE below.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void choose(DrawingActivity drawing, int button, int size) {
        drawing.findViewById(button).performClick();
        // The latest dialog is the one the button just opened; size is the id of one of its
        // choices.
        ShadowDialog.getLatestDialog().findViewById(size).performClick();
    }

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Preschool_Balmandir");
    }

    /** The file path that the save registered with the gallery. */
    static String inserted(Activity activity) {
        // Only the first recorded insert is read; the saving tests make one save each.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        return insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA);
    }

    @Test
    public void drawsWithPaletteColourBrushAndEraserSizesAndOpacity() {
        DrawingActivity drawing = open();
        RecyclerView palette = drawing.findViewById(R.id.rec_col);
        palette.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_pallet).performClick();
        // Read back from the activity's palette array, so the test fixes no colour value of its
        // own.
        int red = Color.parseColor(drawing.palette[2]);
        choose(drawing, R.id.draw_btn, R.id.small_brush);
        stroke(drawing, 20, 40, 200, 40);
        choose(drawing, R.id.draw_btn, R.id.large_brush);
        stroke(drawing, 20, 120, 200, 120);
        Bitmap shown = shown(drawing);
        // The rows tell the sizes apart: 8 px below the small stroke (y 48) is already white while
        // 12 px below the large one (y 132) is still red, so the small brush is under 16 px wide
        // and the large over 24.
        assertEquals(red, shown.getPixel(100, 40));
        assertEquals(Color.WHITE, shown.getPixel(100, 48));
        assertEquals(red, shown.getPixel(100, 132));

        choose(drawing, R.id.erase_btn, R.id.small_brush);
        // A vertical small eraser line at x 100 across both strokes; x 110 lies outside it, so the
        // large stroke is still red there.
        stroke(drawing, 100, 20, 100, 140);
        shown = shown(drawing);
        assertEquals(Color.WHITE, shown.getPixel(100, 40));
        assertEquals(Color.WHITE, shown.getPixel(100, 120));
        assertEquals(red, shown.getPixel(110, 120));

        drawing.findViewById(R.id.opacity_btn).performClick();
        Dialog opacity = ShadowDialog.getLatestDialog();
        TextView percent = opacity.findViewById(R.id.opq_txt);
        assertEquals("100%", percent.getText().toString());
        ((SeekBar) opacity.findViewById(R.id.opacity_seek)).setProgress(50);
        // Moving the seek bar updates the label at once, before OK is pressed.
        assertEquals("50%", percent.getText().toString());
        opacity.findViewById(R.id.opq_ok).performClick();
        // A new brush choice after OK must keep the 50 percent opacity.
        choose(drawing, R.id.draw_btn, R.id.medium_brush);
        stroke(drawing, 20, 200, 200, 200);
        // half of 0x14 green over half of white
        assertEquals(137, Color.green(shown(drawing).getPixel(100, 200)), 2);
    }

    @Test
    public void newDrawingAndSaveOnlyAfterYes() throws Exception {
        // Granted before opening, so Yes on save writes straight away with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        DrawingActivity drawing = open();
        int ink = Color.parseColor(drawing.palette[0]);
        stroke(drawing, 20, 40, 200, 40);
        drawing.findViewById(R.id.new_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        // No keeps the stroke, drawn in the palette's first colour, the default ink.
        assertEquals(ink, shown(drawing).getPixel(100, 40));
        drawing.findViewById(R.id.new_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(Color.WHITE, shown(drawing).getPixel(100, 40));

        stroke(drawing, 20, 80, 200, 80);
        drawing.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        shadowOf(getMainLooper()).idle();
        // No on the save dialog writes nothing, so the folder is never created.
        assertFalse(folder().exists());
        drawing.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(getMainLooper()).idle();
        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        // 36 hex digits and dashes, the length of a UUID's text form.
        assertTrue(saved[0].getName().matches("Pre_school_[-0-9a-f]{36}\\.png"));
        byte[] file = Files.readAllBytes(saved[0].toPath());
        // Red channel 0x66 within 8: the default ink survives the PNG round trip on the stroke's
        // centre line, y 80.
        assertEquals(0x66, Color.red(BitmapFactory.decodeByteArray(file, 0, file.length).getPixel(100, 80)), 8);
        // The saved file is registered under EXTERNAL_CONTENT_URI with its absolute path as DATA.
        assertEquals(saved[0].getAbsolutePath(), inserted(drawing));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionSavesNothingAndIsAskedForAgain() {
        DrawingActivity drawing = open();
        stroke(drawing, 20, 40, 200, 40);
        drawing.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Without a grant, Yes asks for WRITE_EXTERNAL_STORAGE instead of saving.
        ShadowActivity.PermissionsRequest asked = shadowOf(drawing).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);

        shadowOf(drawing).denyPermissions(WRITE);
        // The denial is delivered by calling the result callback directly.
        drawing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertFalse(folder().exists());
        assertTrue(shadowOf(drawing.getContentResolver()).getInsertStatements().isEmpty());
        // Not even a failure toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the rationale flag set, a second Yes must still make a new request rather than
        // stopping.
        shadowOf(drawing.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        drawing.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertNotSame(asked, shadowOf(drawing).getLastRequestedPermission());
    }
}
