/*
 * Stand-in for a decoded vudroid PDF page (org.vudroid.core.codec), which can't be had here: it
 * renders the page into a bitmap of the given size.
 */
package org.vudroid.core.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface CodecPage {

	Bitmap renderBitmap(int width, int height, RectF pageSliceBounds);
}
