/*
 * Stand-in for a rendered page part of the android-pdfview renderer (com.joanzapata.pdfview), which
 * can't be had here: the bitmap RenderingThread rendered for one page, handed to PDFView.
 */
package com.joanzapata.pdfview.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class PagePart {

	private int userPage;
	private Bitmap renderedBitmap;

	public PagePart(int userPage, int page, Bitmap renderedBitmap, float width, float height,
			RectF pageRelativeBounds, boolean thumbnail, int cacheOrder) {
		this.userPage = userPage;
		this.renderedBitmap = renderedBitmap;
	}

	public int getUserPage() {
		return userPage;
	}

	public Bitmap getRenderedBitmap() {
		return renderedBitmap;
	}
}
