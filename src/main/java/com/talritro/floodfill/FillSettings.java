package com.talritro.floodfill;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * Plain holder of fill options. Both flags default to false.
 */
public class FillSettings {
	public Paint brush;
	public Bitmap image;
	public int threshold;
	public int maxSize;
	public boolean autoScale = false;
	public boolean dirty = false;
}
