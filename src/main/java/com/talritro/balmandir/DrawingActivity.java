/*
 * Runs the drawing screen: a DrawingView canvas, a palette list built from hex strings, and
 * buttons that open dialogs for brush size, eraser size, opacity, starting over and saving.
 * onClick stores the pending confirm action in pendingAction before showing the dialog, and the
 * dialog's YES handler acts on it. Saving goes from YES to requestStoragePermission, then to
 * saveDrawing, either at once or from onRequestPermissionsResult after a grant. saveDrawing
 * captures the view, saveBitmap writes the PNG and insertIntoMediaStore registers the file.
 */
package com.talritro.balmandir;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talritro.adapter.ColorAdapter;
import com.talritro.utils.DrawingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class DrawingActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawingView drawingView;
    ImageView drawBtn, eraseBtn, newBtn, saveBtn, opacityBtn;
    /**
     * Either "new_btn" or "save_btn", set in onClick just before showConfirmDialog. It stays null
     * until one of those buttons is tapped.
     */
    String pendingAction;
    /**
     * Holds the most recent capture made by saveDrawing.
     */
    Bitmap screenshot;
    // size of different brush
    private float smallBrushSize, mediumBrushSize, largeBrushSize;

    /**
     * Draws the view into a new ARGB_8888 bitmap of its measured width and height. Returns null
     * for a null view, or when bitmap creation or drawing throws, for example when the view is
     * unmeasured and a size is zero. The failure is only logged.
     */
    public static Bitmap captureView(View view) {
        Bitmap bmp = null;
        if (view != null) {
            try {
                bmp = Bitmap.createBitmap(view.getMeasuredWidth(),
                        view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmp);
                view.draw(c);
            } catch (Exception e) {
                Log.d("ScreenShotActivity",
                        "Failed to capture screenshot because:"
                                + e.getMessage());

            }
        }
        return bmp;
    }

    public void saveBitmap(Bitmap bitmap)
            throws java.io.IOException {
        // The folder sits at the external storage root. mkdirs returns false when the folder
        // already exists, so the extra calls below only retry while it is still missing. If it
        // never appears, createNewFile throws and the IOException reaches saveDrawing.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Preschool_Balmandir");
        folder.mkdirs();

        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                folder.mkdirs();
            }
        }

        // The whole PNG is encoded in memory before the file is created. PNG is lossless, so the
        // quality value 100 has no effect.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bitmap is encoded as PNG, as the file name and the media store MIME type say.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        // The random UUID in the name gives each save its own new file, so earlier drawings are
        // never overwritten.
        File file = new File(folder.getPath() + File.separator
                + "Pre_school_"
                + UUID.randomUUID().toString() + ".png");

        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        // The finally block closes the stream even when the write fails, and the exception still
        // propagates to the caller.
        try {
            fo.write(bytes.toByteArray());
        } finally {
            fo.close();
        }

        // The file is registered only after the stream is closed, so the media store entry points
        // to a complete file.
        insertIntoMediaStore(file.getAbsolutePath());

    }

    /**
     * Adds a row to external images with the current time as the capture time, the PNG type and
     * the absolute path. It reaches the content resolver through the activity field, which
     * onCreate sets, so it must not run before onCreate.
     */
    public void insertIntoMediaStore(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, path);

        // register the image in the media store
        activity.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Shows the shared yes/no dialog. It is not cancelable, so back presses and outside taps leave
     * it open. The YES action depends on pendingAction, which the caller must set first.
     */
    public void showConfirmDialog(String title, String message) {

        final Dialog dialog = new Dialog(DrawingActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.LangDialog;

        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.tv_quit)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(message);

        TextView yesButton = dialog.findViewById(R.id.btn_yes);
        yesButton.setText("  YES  ");
        yesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Any exception is swallowed. If startNew throws, dismiss is skipped and the
                // dialog stays open.
                try {
                    if (pendingAction.equals("new_btn")) {
                        drawingView.startNew();
                        dialog.dismiss();
                    } else if (pendingAction.equals("save_btn")) {
                        // This may only start a permission request. In that case the actual save
                        // happens later, in onRequestPermissionsResult.
                        requestStoragePermission();
                        dialog.dismiss();
                        // Frees the view's drawing cache. captureView draws the view afresh into
                        // its own bitmap, so the capture does not depend on that cache.
                        drawingView.destroyDrawingCache();
                    }

                } catch (Exception e) {

                }
            }
        });
        TextView noButton = dialog.findViewById(R.id.btn_no);
        noButton.setText("  NO  ");
        noButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Opens the size chooser that both the brush and the eraser use. The caller's erase flag
     * decides which mode the picked size applies to. Each of the three size buttons sets the erase
     * mode, then sets the current size and the last size to the same value, then closes the
     * dialog. Back presses and outside taps cannot dismiss it.
     */
    public void showBrushDialog(String title, final boolean erase) {
        final Dialog brushDialog = new Dialog(
                DrawingActivity.this);
        brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        brushDialog.setContentView(R.layout.brush_chooser);

        brushDialog.getWindow().getAttributes().windowAnimations = R.style.LangDialog;

        brushDialog.setCancelable(false);
        brushDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set dialog title
        ((TextView) brushDialog.findViewById(R.id.brush_hooser)).setText(title);

        // listen for clicks on brush sizes
        // small
        brushDialog.findViewById(R.id.small_brush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawingView.setErase(erase);
                drawingView.setBrushSize(smallBrushSize);
                drawingView.setLastBrushSize(smallBrushSize);
                brushDialog.dismiss();
            }
        });
        // medium
        brushDialog.findViewById(R.id.medium_brush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawingView.setErase(erase);
                drawingView.setBrushSize(mediumBrushSize);
                drawingView.setLastBrushSize(mediumBrushSize);
                brushDialog.dismiss();
            }
        });
        // large
        brushDialog.findViewById(R.id.large_brush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawingView.setErase(erase);
                drawingView.setBrushSize(largeBrushSize);
                drawingView.setLastBrushSize(largeBrushSize);
                brushDialog.dismiss();
            }
        });
        // show the dialog
        brushDialog.show();
    }

    /**
     * Lets the user pick the paint opacity on a bar from 0 to 100 that starts at the view's
     * current alpha. The label follows the bar as it moves, but the value reaches the DrawingView
     * only when OK is tapped. Here OK is the only control wired to dismiss the dialog.
     */
    public void showOpacityDialog() {
        // show opacity dialog
        final Dialog opacityDialog = new Dialog(
                DrawingActivity.this);
        opacityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opacityDialog.setContentView(R.layout.opacity_chooser);
        opacityDialog.getWindow().getAttributes().windowAnimations = R.style.LangDialog;

        opacityDialog.setCancelable(false);
        opacityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set dialog message
        final TextView textView = opacityDialog.findViewById(R.id.opq_txt);
        // get seek bar from view
        final SeekBar bar = opacityDialog.findViewById(R.id.opacity_seek);

        // show the current opacity
        int value = drawingView.getPaintAlpha();
        bar.setMax(100);
        textView.setText(value + "%");
        bar.setProgress(value);

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setText(Integer.toString(progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        opacityDialog.findViewById(R.id.opq_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The progress goes straight to setPaintAlpha on the same 0 to 100 scale that
                    // getPaintAlpha supplied. Exceptions are swallowed, and then the dialog stays
                    // open.
                    drawingView.setPaintAlpha(bar.getProgress());
                    opacityDialog.dismiss();
                } catch (Exception es) {

                }
            }
        });
        // show the dialog
        opacityDialog.show();
    }

    /**
     * Request code 1 matches the code passed in requestStoragePermission. Any other code falls
     * through with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result array is empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The save runs only after a grant. A denial ends the flow silently and
                    // nothing is written.
                    saveDrawing();
                }
                return;
            }
        }
    }

    /**
     * Saves at once when write access is already granted. Otherwise it asks for access with
     * request code 1 and leaves onRequestPermissionsResult to finish the save.
     */
    public void requestStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            saveDrawing();
        } else {
            // After an earlier denial a rationale is due: it is shown, and the permission is
            // asked for again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "Allow storage to save the drawing", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }

    }

    /**
     * Posts the capture to the view's message queue, so it runs later on the UI thread, and the
     * file write happens on that thread as well. A null capture ends without any message. An
     * IOException prints its stack trace and shows "not saved".
     */
    public void saveDrawing() {

        drawingView.post(new Runnable() {
            @Override
            public void run() {
                screenshot = captureView(drawingView);
                try {
                    if (screenshot != null) {
                        saveBitmap(screenshot);
                        Toast.makeText(getApplicationContext(), "saved", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "not saved", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Dispatches on the tapped view's id. Draw and erase share the size dialog with different
     * erase flags. New and save set pendingAction and open the confirm dialog, and opacity opens
     * its own dialog. Unknown ids do nothing.
     */
    @Override
    public void onClick(View view) {
        String dialogTitle = "";
        String dialogMsg = "";
        boolean isErase = false;
        if (view.getId() == R.id.draw_btn) {
            dialogTitle = "Brush Size";
            isErase = false;
            showBrushDialog(dialogTitle, isErase);
        } else if (view.getId() == R.id.erase_btn) {
            dialogTitle = "Erase Size";
            isErase = true;
            showBrushDialog(dialogTitle, isErase);
        } else if (view.getId() == R.id.new_btn) {
            pendingAction = "new_btn";
            dialogTitle = "New Drawing";
            dialogMsg = "Do you want to make new drawing (if you don't save, your changes will be lost)?";
            showConfirmDialog(dialogTitle, dialogMsg);
        } else if (view.getId() == R.id.save_btn) {
            pendingAction = "save_btn";
            dialogTitle = "Save Drawing";
            dialogMsg = "Do you want to save this drawing ? ";
            showConfirmDialog(dialogTitle, dialogMsg);
        } else if (view.getId() == R.id.opacity_btn) {
            showOpacityDialog();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);


        activity = this;
        drawingView = findViewById(R.id.drawing);
        // colorHexes is filled from palette in order and backs the adapter, so a tapped position
        // indexes the same hex string here.
        colorHexes = new ArrayList<>();
        colourList = new ArrayList<>();
        for (int i = 0; i < palette.length; i++) {
            colorHexes.add(palette[i]);
        }

        colorRecycler = findViewById(R.id.rec_col);
        // A LinearLayoutManager built this way is vertical, so the palette scrolls as a column.
        colorRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // An empty mode is not "recent", so the adapter starts with the first swatch, #660000,
        // marked selected.
        colorAdapter = new ColorAdapter(activity, colorHexes, "");
        colorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int position) {
                // Sets the tapped colour, then reads the current opacity back and sets it on the
                // view again after the colour change.
                drawingView.setColor(colorHexes.get(position));
                drawingView.setPaintAlpha(drawingView.getPaintAlpha());
            }
        });

        colorRecycler.setAdapter(colorAdapter);
        // The resource integers widen to float for the brush size fields, and all three are read
        // here before any brush dialog can open.
        smallBrushSize = getResources().getInteger(R.integer.small_size);
        mediumBrushSize = getResources().getInteger(R.integer.medium_size);
        largeBrushSize = getResources().getInteger(R.integer.large_size);

        drawBtn = findViewById(R.id.draw_btn);
        drawBtn.setOnClickListener(this);
        //set initial size
        drawingView.setBrushSize(mediumBrushSize);
        eraseBtn = findViewById(R.id.erase_btn);
        eraseBtn.setOnClickListener(this);

        newBtn = findViewById(R.id.new_btn);
        newBtn.setOnClickListener(this);

        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        opacityBtn = findViewById(R.id.opacity_btn);
        opacityBtn.setOnClickListener(this);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();

    }

    /**
     * The same object as this, set right after setContentView in onCreate. insertIntoMediaStore
     * reaches the content resolver through it.
     */
    Activity activity;
    ColorAdapter colorAdapter;
    RecyclerView colorRecycler;

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    //colors
    ArrayList<String> colourList;
    /**
     * Filled from palette in onCreate and handed to ColorAdapter as its colour list.
     */
    ArrayList<String> colorHexes;
    /**
     * 33 entries in display order. Each must be a #RRGGBB string that Color.parseColor accepts, or
     * binding that swatch throws.
     */
    String[] palette = {"#660000", "#B0171F", "#DC143C", "#F44336", "#E91E63", "#FF6A6A", "#FFAEB9", "#FF8C00", "#FFB90F",
            "#FFFF00", "#FFEB38", "#FFC107", "#FFD7A4", "#CD853F", "#009688", "#008000", "#4CAF50", "#8BC34A",
            "#CDDC39", "#63B8FF", "#0000FF", "#2196F3", "#27408B", "#3F51B5", "#4B0082", "#673AB7", "#9400D3",
            "#00BCD4", "#8B4513", "#795548", "#000000", "#808080", "#FFFFFF"};

}
