/*
 * Mutable holder for a brush, image, fill color, page number and two false-initialized flags.
 */
package com.talritro.floodfill;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class FillSettings {
	public Paint brush;
	public Bitmap image;
	public int fillColor;
	public int page;
	public boolean fillEnabled = false;
	public boolean dragging = false;
}
