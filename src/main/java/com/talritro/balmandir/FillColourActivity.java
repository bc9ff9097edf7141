/*
 * Runs a colouring screen in which a flood-fill view shows one line-art drawable at a time from a
 * fixed list of pages, and the user picks fill colours from a palette list and a recently-used
 * list. The arrow buttons step current_page through the pages with wrap-around. loadCurrentPage
 * rasterises that page's drawable and hands it to drawView, creating the view only when it is
 * still null. Saving passes through a confirm dialog and a storage-permission check, then stacks a
 * plain background, the view's base bitmap and the line art into a PNG that is added to the media
 * store. Fill colour, brush, base image and page survive a configuration change through a
 * FillSettings object returned by onRetainCustomNonConfigurationInstance and read back in
 * onCreate.
 */
package com.talritro.balmandir;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talritro.adapter.ColorAdapter;
import com.talritro.floodfill.FillSettings;
import com.talritro.floodfill.FloodFillView;
import com.talritro.model.PhotoItem;
import com.talritro.utils.ScreenSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class FillColourActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Lower wrap bound for current_page, set to 0 in onCreate; last_page is the upper bound.
     */
    private int first_page ;
    FrameLayout frame_layout_color_body;
    /**
     * Direction of the last page step: false after the left arrow, true after the right arrow.
     */
    public boolean movingForward = true;
    RecyclerView recycleColor,recentlyused;
    TextView tv_recently_used;
    ImageView image_left_arrow,image_right_arrow,btn_save,btn_new;
    ArrayList<PhotoItem> all_pages;
    private int current_page = 0;
    ProgressBar spinner;
    Activity act;
    /**
     * True when onCreate received a retained FillSettings. The first loadCurrentPage then builds
     * the view from the saved image, and every arrow step resets it to false.
     */
    private boolean restored;
    private FillSettings savedState;
    public FloodFillView drawView;
    private MaskFilter blurFilter;
    LinearLayoutManager recyclerViewLayoutManager;
    Canvas canvas;
    Bitmap result_bitmap, bitmapOne;
/**
 * Upper wrap bound, all_pages.size() - 1, which equals the last index of themeDrawables because
 * all_pages gets one item per drawable.
 */
private int last_page;
    /**
     * Pages in display order. Entry i pairs with themeNames[i], since onCreate indexes both arrays
     * with the same loop counter, so the two arrays must keep the same length and order.
     * saveDrawing also reads themeDrawables[current_page] directly for the line-art layer.
     */
    static int[] themeDrawables = {R.drawable.ic_btr,R.drawable.ic_peacock,R.drawable.ic_cock, R.drawable.ic_bee1, R.drawable.ic_bee_2,
            R.drawable.ic_turtle,R.drawable.ic_fish,R.drawable.ic_home,R.drawable.ic_home1,R.drawable.ic_ice_cake,R.drawable.ic_kettlw,
            R.drawable.ic_plane1, R.drawable.ic_space,R.drawable.ic_train,R.drawable.ic_snoman,R.drawable.ic_elephant,R.drawable.ic_deer
            ,R.drawable.ic_bird,R.drawable.ic_horse,R.drawable.ic_fish_1,R.drawable.ic_flower,R.drawable.ic_design,R.drawable.ic_design2,
            R.drawable.ic_design5,R.drawable.ic_design3};
    /**
     * Resource names of the pages. loadCurrentPage resolves them back to drawable ids with
     * getIdentifier, so each must match an existing drawable name exactly.
     */
    String[] themeNames = {"ic_btr","ic_peacock"
            ,"ic_cock", "ic_bee1", "ic_bee_2","ic_turtle","ic_fish","ic_home","ic_home1","ic_ice_cake","ic_kettlw",
            "ic_plane1", "ic_space","ic_train","ic_snoman","ic_elephant","ic_deer","ic_bird","ic_horse","ic_fish_1","ic_flower","ic_design","ic_design2",
            "ic_design5", "ic_design3"};
    ArrayList<String> colourList,recentUsedList;
    ColorAdapter colorAdaptor,recentColorAdap;
    /**
     * Palette in display order. A palette click stores the clicked position as
     * drawView.colorIndex, so that index refers to this order as copied into colourList.
     */
    String[] ColourName = {
            "#B0171F",
            "#DC143C",
            "#F44336",
            "#E91E63",
            "#FF6A6A",
            "#FFAEB9",
            "#FF8C00",
            "#FFB90F",
            "#FFFF00",
            "#FFEB38",
            "#FFC107",
            "#FFD7A4",
            "#CD853F",
            "#009688",
            "#008000",
            "#4CAF50",
            "#8BC34A",
            "#CDDC39",
            "#63B8FF",
            "#0000FF",
            "#2196F3",
            "#27408B",
            "#3F51B5",
            "#4B0082",
            "#673AB7",
            "#9400D3",
            "#00BCD4",
            "#8B4513",
            "#795548",
            "#000000",
            "#808080",
            "#FFFFFF"

    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fillcolour);
        act = FillColourActivity.this;
        // The "pos" extra picks the starting page and defaults to 0. A retained state read below
        // takes precedence over it.
        if (getIntent().hasExtra("pos")) {
            this.current_page = getIntent().getIntExtra("pos", 0);
        } else {
            this.current_page = 0;
        }

        // This is the object the previous instance handed over across a configuration change. When
        // present, its page index overrides the "pos" extra read above.
        Object lastConfig = getLastCustomNonConfigurationInstance();

        if (lastConfig != null) {
            restored = true;
            savedState = (FillSettings) lastConfig;
            current_page = savedState.page;
        } else {
            restored = false;
        }
        // colourList is a copy of ColourName in the same order. recentUsedList starts empty and
        // grows only in the colour-change listener set at the end of onCreate.
        colourList = new ArrayList<>();
        recentUsedList = new ArrayList<>();
        for (int i=0;i<ColourName.length;i++){
            colourList.add(ColourName[i]);
        }
        image_left_arrow = findViewById(R.id.ibLeft);
        image_right_arrow = findViewById(R.id.ibRight);

        tv_recently_used = findViewById(R.id.tv_recent);
        // The "recently used" label stays hidden until the first colour change reported by
        // drawView.
        tv_recently_used.setVisibility(View.GONE);

        frame_layout_color_body = findViewById(R.id.flColorBody);

        recycleColor = findViewById(R.id.rec_col);
        recycleColor.setLayoutManager(new LinearLayoutManager(act));
        colorAdaptor = new ColorAdapter(act, colourList,"");
        colorAdaptor.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int position) {
                // The adapter position is used directly as the palette index, because this adapter
                // is built on colourList.
                drawView.colorIndex = position;
            }
        });
        recycleColor.setAdapter(colorAdaptor);

        recentlyused = findViewById(R.id.rec_rec_used_col);
        recyclerViewLayoutManager =new LinearLayoutManager(act);
        recentlyused.setLayoutManager(recyclerViewLayoutManager);

        btn_save = findViewById(R.id.save_btn);
        btn_save.setOnClickListener(this);

        btn_new = findViewById(R.id.new_btn);
        btn_new.setOnClickListener(this);

        // One PhotoItem is built per page. Its imageUrl holds the resource name that
        // loadCurrentPage resolves, and its number holds the drawable id.
        all_pages = new ArrayList<>();

        for (int i = 0; i < themeDrawables.length; i++) {
            PhotoItem item = new PhotoItem();
            item.setTitle("body");
            item.setNumber(themeDrawables[i]);
            item.setImageUrl(themeNames[i]);

            all_pages.add(item);
        }

        first_page = 0;
        last_page = all_pages.size() - 1;
        // A progress bar placed at the top-right of the drawing frame, hidden at first. The same
        // instance is passed into the FloodFillView constructor. Phones get a 10 px margin, and
        // tablets get 16, 20, 24 or 28 by size class. A tablet that matches none of the four size
        // flags gets no margin call at all.
        spinner = new ProgressBar(FillColourActivity.this);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        int margin = 10;
        if (ScreenSize.isTablet){
            if(ScreenSize.isSmallTablet) {
                margin = 16;
                params.setMargins(margin, margin, margin, margin);
            }
            else if(ScreenSize.isMediumTablet) {
                margin = 20;
                params.setMargins(margin, margin, margin, margin);
            }
            else if(ScreenSize.isLargeTablet) {
                margin = 24;
                params.setMargins(margin, margin, margin, margin);
            }
            else if(ScreenSize.isXLargeTablet) {
                margin = 28;
                params.setMargins(margin, margin, margin, margin);
            }
        }
        else
            params.setMargins(margin, margin, margin, margin);
        spinner.setLayoutParams(params);
        spinner.setVisibility(View.GONE);
        frame_layout_color_body.requestFocus();
        // Must run before setupPaint and the restore block below, because both dereference
        // drawView, which this call creates.
        addDrawViewToContainer();

        setupPaint();

        image_left_arrow.setOnClickListener(this);
        image_right_arrow.setOnClickListener(this);

        // Runs after setupPaint, so a retained brush replaces the fresh paint. fillEnabled is then
        // forced to true whatever value was saved.
        if (lastConfig != null && savedState != null) {
            drawView.fillColor = savedState.fillColor;
            drawView.fillEnabled = savedState.fillEnabled;
            drawView.dragging = savedState.dragging;
            drawView.drawPaint = savedState.brush;
        }
        drawView.fillEnabled = true;
        // Only the left arrow is hidden here, on page 0; the right arrow keeps the visibility set
        // in the layout.
        if (current_page ==0)
            image_left_arrow.setVisibility(View.INVISIBLE);

        // Each colour is appended to the recent list once, and repeats are ignored. Every new
        // colour builds a fresh adapter over the same list and scrolls to the newest entry. A
        // recent click maps the colour string back to its palette index with indexOf: for example,
        // "#FFFF00" gives index 8, and a string absent from colourList gives -1.
        drawView.setListener(new FloodFillView.ColorChangeListener() {
            @Override
            public void onColorChanged(String color) {
                tv_recently_used.setVisibility(View.VISIBLE);
                if (!recentUsedList.contains(color)) {
                    recentUsedList.add(color);
                    recentColorAdap = new ColorAdapter(act, recentUsedList, "recent");
                    recentColorAdap.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
                        @Override
                        public void onColorClick(int position) {
                            int mainPos = colourList.indexOf(recentUsedList.get(position));
                            drawView.colorIndex = mainPos;
                        }
                    });
                    recyclerViewLayoutManager.scrollToPosition(recentUsedList.size() - 1);
                    recentlyused.setAdapter(recentColorAdap);
                }
            }
        });
    }

    /**
     * Draws back first, then front at the origin, onto a new bitmap with back's size and config.
     * Any part of front beyond back's size is cut off, and front's transparent pixels let back
     * show through.
     */
    public static Bitmap mergeBitmaps(Bitmap back, Bitmap front) {
        Bitmap result = Bitmap.createBitmap(back.getWidth(), back.getHeight(), back.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(back, new Matrix(), null);
        canvas.drawBitmap(front, 0, 0, null);
        return result;
    }

    /**
     * Sizes the view from drawView.viewWidth and viewHeight, which exist only after
     * loadCurrentPage has built the view, and centres it in the frame. The spinner is added after
     * the view so that it draws on top.
     */
    private void addDrawViewToContainer() {
        loadCurrentPage();

        drawView.setTag(0);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(drawView.viewWidth, drawView.viewHeight);
        layoutParams.gravity = Gravity.CENTER;
        drawView.setLayoutParams(layoutParams);

        frame_layout_color_body.addView(drawView);
        frame_layout_color_body.addView(spinner);
    }

    /**
     * Wraps the index into first_page..last_page first: -1 becomes last_page and last_page + 1
     * becomes 0. The first call creates drawView at the page bitmap's intrinsic size. Later calls
     * reuse the view and clear its canvas, which is also how "new drawing" resets the current
     * page. Each call marks the view for clearing and hands it the new source bitmap and name.
     */
    private void loadCurrentPage() {
        if (current_page < first_page) {
            current_page = last_page;
        }
        if (current_page > last_page) {
            current_page = first_page;
        }
        PhotoItem page = all_pages.get(current_page);
        String imageName = page.getImageUrl();
        final int resID = getResources().getIdentifier(imageName, "drawable", getPackageName());
        Bitmap b = drawableToBitmap(act, resID);

        if (drawView == null) {
            if (restored && savedState != null) {
                drawView = new FloodFillView(
                        this,
                        b.getWidth(),
                        b.getHeight(),
                        restored, savedState.image,spinner);
            } else {
                drawView = new FloodFillView(
                        this,
                        b.getWidth(),
                        b.getHeight(), spinner);
            }

        } else {
            if (drawView.bitmapCanvas != null)
                drawView.clearCanvas();
        }
        drawView.needsClear = true;
        drawView.sourceBitmap = b;
        drawView.drawableName = imageName;
    }

    /**
     * Rasterises the drawable into an ARGB_8888 bitmap at its intrinsic width and height, drawn
     * across the whole bitmap. Below Lollipop the drawable is wrapped and mutated first. Each call
     * also replaces the canvas field with the canvas used here.
     */
    public Bitmap drawableToBitmap(Context context, int resId) {

        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Writes into a fixed folder under the external storage root. The PNG is compressed at quality
     * 100 into memory and then written in one call. The stream is closed in the finally block even
     * if the write fails. Each save gets a random UUID file name, so earlier saves are not
     * replaced. The file is then registered with the gallery, and a toast confirms it.
     */
    public void saveBitmap(Bitmap bitmap) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Preschool_Balmandir");
        folder.mkdirs();
        if (!folder.exists() && !folder.mkdirs()) {
            folder.mkdirs();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        File file = new File(folder.getPath() + File.separator + "Pre_school_" + UUID.randomUUID().toString() + ".png");
        file.createNewFile();
        // write the bytes in file
        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(stream.toByteArray());
        } finally {
            fo.close();
        }
        addToGallery(file.getAbsolutePath());
        Toast.makeText(act, "saved", Toast.LENGTH_LONG).show();
    }

    /**
     * Inserts a media-store row that points at the file path through the DATA column, with the
     * current time as the date taken and a PNG MIME type. The returned URI is not used.
     */
    public void addToGallery(String filePath) {
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = act.getContentResolver();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * The button string chooses what YES does. "new_btn" reloads the current page, clearing the
     * drawing, and "save_btn" starts the permission-and-save path; both then dismiss the dialog.
     * "exit" dismisses the dialog and finishes the screen. Any other string returns from the
     * handler and leaves the dialog open. Because the dialog is not cancelable, only NO or a
     * handled YES closes it.
     */
    public void showConfirmDialog(String action, String description, String button) {
        final Dialog alertDialog = new Dialog(act);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_dialog);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.LangDialog;
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) alertDialog.findViewById(R.id.tv_quit)).setText(action);
        ((TextView) alertDialog.findViewById(R.id.tv_msg)).setText(description);
        TextView btn_yes = alertDialog.findViewById(R.id.btn_yes);
        btn_yes.setText("  YES  ");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (button.equals("new_btn")){
                        loadCurrentPage();
                    }
                    else if (button.equals("save_btn")){
                        checkPermissionAndSave();
                    }
                    else {
                        if (button.equals("exit")){
                            alertDialog.dismiss();
                            finishWithAnimation();
                        }
                        return;
                    }
                    alertDialog.dismiss();

                } catch (Exception e) {
                }
            }
        });
        TextView btn_no = alertDialog.findViewById(R.id.btn_no);
        btn_no.setText("  NO  ");
        btn_no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds a round-capped, round-joined stroke 30 px wide with a normal blur of radius 8. It
     * takes whatever drawView.fillColor holds at call time.
     */
    public void setupPaint() {
        drawView.drawPaint = new Paint();
        drawView.drawPaint.setAntiAlias(true);
        drawView.drawPaint.setDither(true);
        drawView.drawPaint.setColor(drawView.fillColor);
        drawView.drawPaint.setStyle(Paint.Style.STROKE);
        drawView.drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawView.drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawView.drawPaint.setStrokeWidth(30);

        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        drawView.drawPaint.setMaskFilter(blurFilter);
    }

    public void finishWithAnimation(){
        finish();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    /**
     * Request code 1 here must match the code that onRequestPermissionsResult checks.
     */
    public void checkPermissionAndSave(){
        int hasWRITE_EXT_STORAGEPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWRITE_EXT_STORAGEPermission == PackageManager.PERMISSION_GRANTED) {
            saveDrawing();
        } else {
            // After an earlier denial a rationale is due: it is shown, and the permission is
            // asked for again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(act, "Allow storage to save the drawing", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Stacks the layers bottom to top: plain background, the view's filled base bitmap, then the
     * page's line art. The output takes its size from the bottom bitmap of the last merge, which
     * is ic_plain's intrinsic size. If the write fails, the user sees a "not saved" toast.
     */
    public void saveDrawing(){
        result_bitmap = drawableToBitmap(act, themeDrawables[current_page]);
        result_bitmap = mergeBitmaps(drawView.baseBitmap, result_bitmap);
        // plain background behind the drawing
        bitmapOne = drawableToBitmap(act, R.drawable.ic_plain);
        result_bitmap = mergeBitmaps(bitmapOne, result_bitmap);
        try {
            saveBitmap(result_bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(act, "not saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for confirmation only if at least one colour was used, which is tracked through
     * recentUsedList; otherwise the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        if (recentUsedList.size()>0)
            showConfirmDialog("Exit","Are you sure you want to exit without save ?","exit");
        else
            finishWithAnimation();
    }

    @Override
    public void onClick(View v) {
          switch (v.getId()) {
            case R.id.ibLeft:
                // Stepping left from page 0 gives -1, which wraps to last_page. A running fill
                // thread is signalled to stop before the next page loads.
                current_page--;
                movingForward = false;
                if (current_page < first_page) {
                    current_page = last_page;
                }
                if( (drawView.fillThread != null)
                        && drawView.fillThread.isAlive())
                    drawView.stopRequested = true;
                restored = false;
                loadCurrentPage();
                // Arrow visibility rule: page 0 hides the left arrow, the last page hides the
                // right arrow, and any other page shows both.
                if (current_page == 0) {
                    image_left_arrow.setVisibility(View.INVISIBLE);
                    image_right_arrow.setVisibility(View.VISIBLE);
                } else {
                    image_left_arrow.setVisibility(View.VISIBLE);
                    if (current_page == themeDrawables.length - 1) {
                        image_right_arrow.setVisibility(View.INVISIBLE);
                    } else {
                        image_right_arrow.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ibRight:
                if (current_page <= themeDrawables.length) {
                    // Stepping right from last_page wraps to page 0. The fill-thread stop and
                    // arrow visibility follow the same rules as the left arrow.
                    current_page++;
                    movingForward = true;
                if (current_page > last_page) {
                        current_page = first_page;
                    }
                    if ((drawView.fillThread != null)
                        && drawView.fillThread.isAlive()) {
                        drawView.stopRequested = true;
                    }
                    restored = false;
                    loadCurrentPage();
                    if (current_page == 0) {
                        image_left_arrow.setVisibility(View.INVISIBLE);
                        image_right_arrow.setVisibility(View.VISIBLE);
                    } else {
                        image_left_arrow.setVisibility(View.VISIBLE);
                        if (current_page == themeDrawables.length - 1) {
                            image_right_arrow.setVisibility(View.INVISIBLE);
                        } else {
                            image_right_arrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Saving and resetting both go through the confirm dialog, and the button string tells
            // it which action YES runs.
            case R.id.save_btn:
                showConfirmDialog("Save Drawing","Save drawing to device Gallery?","save_btn");
                break;
            case R.id.new_btn:
                showConfirmDialog("New Drawing","Are you sure to reset Drawing?","new_btn");
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the view's work when the screen leaves the foreground; onResume starts it again.
        drawView.stop();
    }
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. A denial, or an empty result array, leaves the drawing
        // unsaved without any message.
        if(reqCode== 1) {
            if(grantResults.length > 0 &&
                    grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                saveDrawing();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because start is called only on a view that exists; onCreate normally builds it
        // before the first onResume.
        if (drawView != null) {
            drawView.start();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Handed to the next instance across a configuration change, which reads it in onCreate.
        FillSettings settings = new FillSettings();
        // Hands the view's current objects to the next instance, together with the page index that
        // onCreate then prefers over the "pos" extra.
        settings.fillColor = drawView.fillColor;
        settings.fillEnabled = drawView.fillEnabled;
        settings.dragging = drawView.dragging;
        settings.image = drawView.baseBitmap;
        settings.brush = drawView.drawPaint;
        settings.page = current_page;
        return settings;
    }
}
