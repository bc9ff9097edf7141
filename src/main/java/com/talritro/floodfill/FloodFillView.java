/*
 * A SurfaceView that shows a picture, lets the user draw freehand strokes on it, and flood-fills
 * transparent regions of a drawable resource in a color from a fixed palette. start() creates the
 * drawing canvas over baseBitmap and launches a render thread (run) that keeps painting white,
 * displayBitmap, baseBitmap, the live stroke and displayBitmap again onto the surface.
 * onTouchEvent either extends the shared strokePath, which finishStroke commits, or calls fillAt
 * on release, which starts a FillTask on a worker thread. The task fills a copy of the resource,
 * and a runnable posted back to the UI thread turns its masks into a layer drawn onto baseBitmap.
 * stop() ends the render loop and asks a running fill to stop.
 */
package com.talritro.floodfill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFillView extends SurfaceView implements Runnable {

	/**
	 * Bounds for the cumulative pinch scale kept by ScaleListener.
	 */
	private static float MIN_SCALE = 1f;
	private static float MAX_SCALE = 5f;

	 private static int MODE_NONE = 0;

	 private static int MODE_DRAW = 1;
	
	private static int MODE_ERASE = 2;
	
	/**
	 * Per-pixel results of the last fill, indexed [x][y]; set on the UI thread just before
	 * paintMasks and cleared by resetMasks right after.
	 */
	private boolean[][] filledMask, borderMask;
	private ScaleGestureDetector scaleDetector;
	private float screenWidth, screenHeight;
	
	private SurfaceHolder surfaceHolder;
	
	

	ColorChangeListener colorListener;
	/**
	 * Set by stop() while a fill thread runs; it breaks the scan loop and makes the posted step
	 * skip compositing, and is cleared once activeFills drops back to zero.
	 */
	public boolean stopRequested = false;
	/**
	 * Number of fills started and not yet composited; fillAt refuses a new fill while it is at
	 * least one.
	 */
	private int activeFills = 0;
	public int fillColor = 0xFF000000;
	/**
	 * Set on each fill-mode release; fillAt only proceeds while it is true, and floodFill clears
	 * it when done.
	 */
	public boolean fillPending = false;
	public boolean fillEnabled = false;
	public boolean dragging = false;
	private Thread renderThread = null;
	public boolean needsClear = false;
	private boolean pathDirty = false;
	public int viewWidth, viewHeight;


	
	/**
	 * Palette of 32 colors; colorIndex must stay in 0..31, since fillAt parses
	 * myColorList[colorIndex] with Color.parseColor.
	 */
	String[] myColorList = { "#B0171F", "#DC143C", "#F44336", "#E91E63",
			"#FF6A6A", "#FFAEB9", "#FF8C00", "#FFB90F", "#FFFF00", "#FFEB38",
			"#FFC107", "#FFD7A4", "#CD853F", "#009688", "#008000", "#4CAF50",
			"#8BC34A", "#CDDC39", "#63B8FF", "#0000FF", "#2196F3", "#27408B",
			"#3F51B5", "#4B0082", "#673AB7", "#9400D3", "#00BCD4", "#8B4513",
			"#795548", "#000000", "#808080", "#FFFFFF" };
	public int colorIndex = 0;
	private float scaleFactor = 1f;
	private boolean moved;
	private float touchStartX, touchStartY;
	private float deltaX, deltaY;	
	private float originX, originY;

	
	public Bitmap sourceBitmap;
	public Bitmap baseBitmap, resultBitmap;
	public Bitmap displayBitmap;
	public Canvas bitmapCanvas;
	public Canvas surfaceCanvas;
	private final Paint fillPaint = new Paint();
	private Context context;
	/**
	 * -1 means no in-range coordinate has been seen yet, so onTouchEvent clamps to the canvas edge
	 * instead of reusing a last valid value.
	 */
	float lastValidX = -1;
	float lastValidY = -1;
	public Path strokePath;
	public Paint maskPaint, drawPaint;
	public String drawableName;

	private float lastTouchX;
	private Handler uiHandler;
	public Thread fillThread;
	private float lastTouchY;
	public boolean bitmapProvided;
	ProgressBar progressBar;

	/**
	 * This constructor does not call initialize, so scaleDetector and the screen size stay unset;
	 * start() creates a view-sized baseBitmap.
	 */
	public FloodFillView(Context context, int width, int height,ProgressBar progressBar) {
		super(context);
		this.context = context;
		this.viewWidth = width;
		this.viewHeight = height;
		this.strokePath = new Path();
		this.maskPaint = new Paint(Paint.DITHER_FLAG);
		this.surfaceHolder = getHolder();
		this.progressBar=progressBar;

	}

	/**
	 * When isProvided is true, start() uses providedBitmap as baseBitmap and never allocates one.
	 */
	public FloodFillView(Context context, int width, int height,
			boolean isProvided, Bitmap providedBitmap,ProgressBar progressBar) {
		super(context);
		this.context = context;
		this.viewWidth = width;
		this.viewHeight = height;
		this.bitmapProvided = isProvided;
		this.baseBitmap = providedBitmap;
		this.strokePath = new Path();
		this.maskPaint = new Paint(Paint.DITHER_FLAG);
		this.surfaceHolder = getHolder();
		this.progressBar=progressBar;

		initialize(context);

	}


	/**
	 * Renders a drawable resource at its intrinsic size into a new ARGB_8888 bitmap; before
	 * Lollipop the drawable is first wrapped and mutated through DrawableCompat.
	 */
	public static Bitmap loadDrawableBitmap(Context context, int resource) {

		Drawable drawable = AppCompatDrawableManager.get().getDrawable(
				context, resource);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			drawable = DrawableCompat.wrap(drawable).mutate();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}


	/**
	 * Runs on the UI thread from onTouchEvent. It decodes the resource named by drawableName,
	 * scales it to fit the view, and starts a FillTask only when the touched pixel is fully
	 * transparent (color value 0); any other pixel does nothing and leaves fillPending set.
	 */
	private void fillAt(float xPos, float yPos) {

		Log.e("POINT",xPos+" -- "+yPos);

		if (!fillEnabled || !fillPending) {
			return;
		}
		if (activeFills >= 1) {
			fillPending = false;
			return;
		}

		int resourceId = context.getResources().getIdentifier(
				drawableName, "drawable", context.getPackageName());

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A bounds-only decode reads the image size without allocating pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resourceId, opt);

		int imageWidth = opt.outWidth;
		int imageHeight = opt.outHeight;
		boolean scaleImage = false;
		int sampleSize = 1;
		float scaleValue = 1f;

		// The scale ratio is the larger of the width and height ratios. For example, a 2400 px
		// high image in a 1000 px view gives 2.4, and the image is scaled down by it to fit.
		if (imageWidth > viewWidth || imageHeight > viewHeight) {

			scaleValue = Math.max((float) imageWidth / viewWidth,
					(float) imageHeight / viewHeight);

			sampleSize = (int) scaleValue;
			scaleImage = true;

		}

		opt.inSampleSize = sampleSize;
		opt.inJustDecodeBounds = false;

		Bitmap originalBitmap = loadDrawableBitmap(getContext(),
				resourceId);

		float width = originalBitmap.getWidth();
		float height = originalBitmap.getHeight();

		if (scaleImage) {

			// Both sides are divided by the same ratio, so the aspect is kept: a 1200 by 2400
			// image with ratio 2.4 becomes 500 by 1000.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
					(int) (width / scaleValue),
					(int) (height / scaleValue), true);
			originalBitmap.recycle();
			originalBitmap = scaledBitmap;
		}

		// setPixel needs a mutable bitmap. The touch coordinates are used directly as pixel
		// coordinates because the bitmaps are drawn at the surface origin.
		Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

		originalBitmap.recycle();
		originalBitmap = null;
		int x = (int) xPos;
		int y = (int) yPos;

		// The float touch position is truncated to a pixel. A tap outside the decoded bitmap, such
		// as on the right or bottom edge, fills nothing.
		if (x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
			fillPending = false;
			return;
		}
		int targetColor = bitmap.getPixel(x, y);
		if (targetColor == 0) {
			android.graphics.Point seedPoint = new android.graphics.Point(x, y);
			// The counter is raised before the thread starts, so a second tap during the fill is
			// rejected.
			activeFills += 1;
			progressBar.setVisibility(View.VISIBLE);
			FillTask fillTask = new FillTask();
			fillTask.bitmap = bitmap;
			fillTask.seedPoint = seedPoint;
			fillTask.targetColor = targetColor;
			fillTask.newColor = Color.parseColor(myColorList[colorIndex]);
			fillColor = Color.parseColor(myColorList[colorIndex]);
			Log.e("LOGG",targetColor+" -- "+fillColor);
			// Created here on the UI thread, so FillTask's posted runnables run there and can
			// touch bitmapCanvas and progressBar.
			uiHandler = new Handler();
			fillThread = new Thread(fillTask, "FloodFillThread");
			fillThread.start();
			if (colorListener != null) {
				colorListener.onColorChanged(myColorList[colorIndex]);
			}
		}

	}

	/**
	 * Called only from the second constructor; it builds the pinch detector and records the
	 * default display size.
	 */
	private void initialize(Context context) {
		scaleDetector = new ScaleGestureDetector(getContext(),
				new ScaleListener());

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * Commits the stroke into baseBitmap. The render thread resets the path on its next frame once
	 * pathDirty is set. The path is shared with the render thread, so both lock it.
	 */
	private void finishStroke() {
		synchronized (strokePath) {
			strokePath.lineTo(lastTouchX, lastTouchY);
			bitmapCanvas.drawPath(strokePath, drawPaint);
			pathDirty = true;
		}
	}

	/**
	 * Interrupts the render thread, whose loop then exits; start() must have run first, since
	 * renderThread is dereferenced here.
	 */
	public void stop() {
		if (fillThread != null && fillThread.isAlive()) {
			stopRequested = true;
		}
		renderThread.interrupt();

	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Multiplies the running scale by this gesture step and clamps the result to
		 * MIN_SCALE..MAX_SCALE; for example, 4 times 1.5 gives 6, which is stored as 5.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleFactor *= detector.getScaleFactor();
			scaleFactor = Math.max(MIN_SCALE,
					Math.min(scaleFactor, MAX_SCALE));

			return true;
		}
	}

	/**
	 * Sets every pixel marked in either mask to fillColor. The loops follow the mask dimensions,
	 * so target must be at least as wide and tall as the filled bitmap.
	 */
	public void paintMasks(Bitmap target, int fillColor) {
		for (int x = 0; x < filledMask.length; x++)
			for (int y = 0; y < filledMask[x].length; y++) {

				if (filledMask[x][y]) {
					target.setPixel(x, y, fillColor);
				}
				if (borderMask[x][y]) {
					target.setPixel(x, y, fillColor);
				}
			}
	}

	public interface ColorChangeListener {
		public void onColorChanged(String color);
	}

	public void setListener(ColorChangeListener listener) {
		colorListener = listener;

	}

	/**
	 * Must run before any touch, since onTouchEvent and finishStroke use bitmapCanvas.
	 */
	public void start() {
		if (baseBitmap == null && !bitmapProvided) {
			baseBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
					Bitmap.Config.ARGB_8888);
		}

		bitmapCanvas = new Canvas(baseBitmap);

		renderThread = new Thread(this);
		renderThread.start();
	}

	/**
	 * Fills bitmap from seedPoint on the worker thread, then hands the masks to the UI thread for
	 * compositing.
	 */
	private class FillTask implements Runnable {
		public Bitmap bitmap;
		public android.graphics.Point seedPoint;
		public boolean[][] filledPixels;
		public int targetColor, newColor;
		public boolean[][] edgePixels;

		/**
		 * Queue-based scanline fill. Each popped seed is walked left to the start of its run of
		 * targetColor, then the run is painted rightwards and each pixel is recorded in
		 * filledPixels.
		 */
		public void floodFill(android.graphics.Point seedPoint, int targetColor,
				int newColor, Bitmap target) {

			filledPixels = new boolean[target.getWidth()][target.getHeight()];
			edgePixels = new boolean[target.getWidth()][target.getHeight()];

			// With equal colors, painted pixels would still match targetColor, so the scan could
			// keep requeueing them.
			if (targetColor == newColor) {
				fillPending = false;
				return;

			}

			int width = target.getWidth();
			int height = target.getHeight();

			Queue<android.graphics.Point> queue = new LinkedList<android.graphics.Point>();
			do {

				if (stopRequested) {
					break;
				}
				int x = seedPoint.x;
				int y = seedPoint.y;

				while (x > 0 && target.getPixel(x - 1, y) == targetColor) {
					x--;
				}
				boolean spanUp = false;
				boolean spanDown = false;

				while (x < width && target.getPixel(x, y) == targetColor) {

					target.setPixel(x, y, newColor);
					filledPixels[x][y] = true;

					// Neighbours that differ from targetColor, within these bounds, go into
					// edgePixels. paintMasks colors them too, so the fill also covers the adjacent
					// outline pixels.
					if (y + 1 < height - 1
							&& target.getPixel(x, y + 1) != targetColor) {
						edgePixels[x][y + 1] = true;
					}

					if (x + 1 < width - 1
							&& target.getPixel(x + 1, y) != targetColor) {
						edgePixels[x + 1][y] = true;
					}

					if (x - 1 > 0 && target.getPixel(x - 1, y) != targetColor) {
						edgePixels[x - 1][y] = true;
					}

					if (y - 1 > 0 && target.getPixel(x, y - 1) != targetColor) {
						edgePixels[x][y - 1] = true;
					}

					// spanUp allows one seed per run in the row above: over x=3..7 of matching
					// pixels only (3, y-1) is queued, and a new seed is allowed only after a
					// non-matching pixel resets the flag. spanDown does the same for the row
					// below.
					if (!spanUp && y > 0
							&& target.getPixel(x, y - 1) == targetColor) {
						queue.add(new android.graphics.Point(x, y - 1));
						spanUp = true;

					} else if (spanUp && y > 0
							&& target.getPixel(x, y - 1) != targetColor) {
						spanUp = false;
					}

					if (!spanDown && y < height - 1
							&& target.getPixel(x, y + 1) == targetColor) {
						queue.add(new android.graphics.Point(x, y + 1));
						spanDown = true;
					} else if (spanDown && y < height - 1
							&& target.getPixel(x, y + 1) != targetColor) {
						spanDown = false;
					}

					x++;

				}

				// poll returns null on an empty queue, which ends the loop.
				seedPoint = queue.poll();
			} while (seedPoint != null);

			fillPending = false;
			return;

		}

		/**
		 * Fills under the fillThread lock, then posts the compositing step to the UI thread
		 * through uiHandler.
		 */
		public void run() {
			synchronized (fillThread) {
				floodFill(seedPoint, targetColor, newColor, bitmap);

				uiHandler.post(new Runnable() {
					public void run() {

					}
				});
			}

			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// A stopped fill is discarded. Otherwise the filled copy is recycled, the
					// masks are painted into a view-sized layer and drawn onto baseBitmap with
					// SRC_OVER, and the layer is kept as resultBitmap.
					if (!stopRequested) {

						bitmap.recycle();

						filledMask = filledPixels;
						borderMask = edgePixels;
						Bitmap layer = Bitmap.createBitmap(
								viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

						paintMasks(layer, newColor);
						Paint xferPaint = new Paint();
						xferPaint
								.setXfermode(new PorterDuffXfermode(
										PorterDuff.Mode.SRC_OVER));
						bitmapCanvas.drawBitmap(layer, 0, 0, xferPaint);
						resultBitmap = layer;
					}
					// Runs for stopped fills as well, so the counter drops and fillAt can start
					// another fill; stopRequested is cleared only when no fill remains.
					resetMasks();
					activeFills--;
					if (activeFills == 0) {
						progressBar.setVisibility(View.GONE);
						stopRequested = false;
					}
				}
			});
			synchronized (fillThread) {
				fillThread.interrupt();
			}
		}
	}

	/**
	 * Replaces displayBitmap with a mutable copy of sourceBitmap, retrying while copy returns null
	 * for up to about a thousand extra attempts. It then recycles sourceBitmap, which must be
	 * replaced before the next call. The render thread calls it when needsClear is set.
	 */
	public void refreshDisplayBitmap() {

		if (displayBitmap != null) {
			displayBitmap.recycle();
		}

		int count = 0;
		while (true) {
			displayBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
			if (displayBitmap != null || count > 1000) {
				break;
			}
			count++;
		}

		sourceBitmap.recycle();

	}

	/**
	 * Erases baseBitmap to fully transparent pixels, removing fills and strokes but leaving
	 * displayBitmap untouched.
	 */
	public void clearCanvas() {
		bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	public void resetMasks() {
		filledMask = borderMask = null;
	}

	/**
	 * Each coordinate outside the canvas is replaced by the last in-range value, or by the nearest
	 * edge if none was seen yet. For example, x=-5 on the first touch becomes 0, but after an
	 * earlier x of 120 it becomes 120.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float pointerX = event.getX();
		float pointerY = event.getY();

		if (pointerX < 0) {
			if (lastValidX == -1) {
				pointerX = 0;
			} else {
				pointerX = lastValidX;
			}
		} else if (pointerX > bitmapCanvas.getWidth()) {
			if (lastValidX == -1) {
				pointerX = bitmapCanvas.getWidth();
			} else {
				pointerX = lastValidX;
			}
		} else {
			lastValidX = pointerX;
		}
		if (pointerY < 0) {
			if (lastValidY == -1) {
				pointerY = 0;
			} else {
				pointerY = lastValidY;
			}
		} else if (pointerY > bitmapCanvas.getHeight()) {
			if (lastValidY == -1) {
				pointerY = bitmapCanvas.getHeight();
			} else {
				pointerY = lastValidY;
			}
		} else {
			lastValidY = pointerY;
		}
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX() - originX;
			touchStartY = event.getY() - originY;
			// A stroke (any touch that does not fill) starts its path here and follows the finger.
			if (!fillEnabled || dragging) {
				synchronized (strokePath) {
					strokePath.moveTo(pointerX, pointerY);
				}
			}
			lastTouchX = pointerX;
			lastTouchY = pointerY;

			break;

		case MotionEvent.ACTION_MOVE:
			deltaX = event.getX() - touchStartX;
			deltaY = event.getY() - touchStartY;
			float dx = event.getX() - (touchStartX + originX);
			float dy = event.getY() - (touchStartY + originY);
			double distance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

			if (distance > 0) {
				moved = true;
			}
			if (!fillEnabled || dragging) {
				synchronized (strokePath) {
					strokePath.lineTo(pointerX, pointerY);
				}
			}
			lastTouchX = pointerX;
			lastTouchY = pointerY;
			break;
		case MotionEvent.ACTION_UP:
			// A release in fill mode without dragging starts a fill at the clamped point; any
			// other release commits the stroke into baseBitmap.
			if (fillEnabled && !dragging) {
				fillPending = true;
				fillAt(pointerX, pointerY);

			} else {
				finishStroke();

			}
			invalidate();
			break;

		}

		return true;
	}

	/**
	 * Render loop: it spins while the surface is invalid, and otherwise composes one frame per
	 * pass until the thread is interrupted.
	 */
	@Override
	public void run() {
		while (!renderThread.isInterrupted()) {

			if (!surfaceHolder.getSurface().isValid())
				continue;

			surfaceCanvas = surfaceHolder.lockCanvas();

			// Layers are drawn bottom to top: white, displayBitmap, baseBitmap with maskPaint, the
			// live stroke, then displayBitmap again, which keeps its pixels above the fills and
			// strokes.
			surfaceCanvas.drawColor(Color.WHITE);

			if (displayBitmap != null)
				surfaceCanvas.drawBitmap(displayBitmap, 0, 0, null);

			if (baseBitmap != null && !baseBitmap.isRecycled())
				surfaceCanvas.drawBitmap(baseBitmap, 0, 0, maskPaint);

			// The reset happens under the same lock finishStroke uses, so a stroke already
			// committed to baseBitmap is not drawn again as a live path.
			synchronized (strokePath) {
				if (pathDirty) {
					strokePath.reset();
					pathDirty = false;
				}

				surfaceCanvas.drawPath(strokePath, drawPaint);
			}

			if (displayBitmap != null)
				surfaceCanvas.drawBitmap(displayBitmap, 0, 0, null);

			// needsClear is checked after drawing, so the refreshed displayBitmap shows from the
			// next frame.
			if (needsClear) {
				refreshDisplayBitmap();
				needsClear = false;
			}

			surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
		}

		if (renderThread.isInterrupted()) {
			renderThread = null;
		}
	}

}
