/*
 * Lets a finger draw strokes into an off-screen ARGB bitmap the size of the view, which onDraw
 * paints first with the unfinished stroke over it. A stroke's points gather in one Path from down
 * to up; on up the path is drawn into the bitmap and reset. Colour, width, erase mode and opacity
 * all live in the single Paint, so a change applies to the stroke in progress as well as to every
 * later one. onSizeChanged must have run before any touch or draw, because it creates the bitmap
 * and its canvas.
 */
package com.talritro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing: each stroke is drawn onto the view's own canvas bitmap when the finger lifts,
 * and draw() shows that bitmap with the stroke in progress over it.
 */
public class DrawingView extends View {

    Path drawPath = new Path();
    Paint drawPaint = new Paint();
    Canvas drawCanvas;
    Bitmap canvasBitmap;
    float lastBrushSize;
    // opacity as a percentage, 0 to 100
    int paintAlpha = 100;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the first palette colour, which the palette shows selected at the start
        drawPaint.setColor(Color.parseColor("#660000"));
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new, empty bitmap on each size change, so anything drawn before a resize is dropped.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Other actions, such as a cancel, return false without touching the path or redrawing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                // Committing on up is what keeps the stroke; after the reset onDraw shows it only
                // through the bitmap.
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setColor(String newColor) {
        drawPaint.setColor(Color.parseColor(newColor));
    }

    public void setBrushSize(float newSize) {
        drawPaint.setStrokeWidth(newSize);
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }

    /**
     * Erase strokes clear the drawing back to the view's background.
     */
    public void setErase(boolean isErase) {
        // CLEAR makes the covered bitmap pixels fully transparent; null goes back to normal
        // source-over painting.
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public int getPaintAlpha() {
        return paintAlpha;
    }

    public void setPaintAlpha(int newAlpha) {
        paintAlpha = newAlpha;
        // The percentage becomes the 0 to 255 alpha, rounded: 50 gives 12750 / 100 = 127.5, so
        // 128, and 100 gives 255.
        drawPaint.setAlpha(Math.round(newAlpha * 255 / 100f));
    }

    public void startNew() {
        // Clears every pixel of the bitmap to transparent rather than to a colour; a path in
        // progress is left as it is.
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }
}
