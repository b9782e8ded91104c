/*
 * Stand-in for the PDF view of the android-pdfview renderer (com.joanzapata.pdfview, on vudroid),
 * which can't be had here. It reads the page count of a real PDF file (its "/Type /Page" objects),
 * reports it or the failure through OnLoadCompleteListener, and has the project's RenderingThread
 * draw the shown page as a plain white placeholder with its number. A fling turns the page when
 * swiping is enabled; there is no zoom.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.model.PagePart;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.vudroid.core.DecodeService;
import org.vudroid.core.codec.CodecPage;

public class PDFView extends View {

	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener extraGestureListener;
	private RenderingThread renderingThread;
	private boolean swipeEnabled = true;
	private boolean swipeVertical;
	private int pageCount;
	private int currentPage;
	private PagePart shownPart;

	private final DecodeService decodeService = new DecodeService() {
		@Override
		public CodecPage getPage(final int pageIndex) {
			return new CodecPage() {
				@Override
				public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
					Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					bitmap.eraseColor(Color.WHITE);
					Paint paint = new Paint();
					paint.setTextSize(height / 10f);
					new Canvas(bitmap).drawText(String.valueOf(pageIndex + 1), width / 10f, height / 5f, paint);
					return bitmap;
				}
			};
		}
	};

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return extraGestureListener != null && extraGestureListener.onSingleTapUp(e);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!swipeEnabled)
					return false;
				showPage(currentPage + ((swipeVertical ? velocityY : velocityX) < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public void setExtraGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		extraGestureListener = listener;
	}

	public void enableSwipe(boolean enableSwipe) {
		swipeEnabled = enableSwipe;
	}

	/**
	 * Only redraws the view, whereas the library animates the zoom back to 1.
	 */
	public void resetZoomWithAnimation() {
		invalidate();
	}

	public int getPageCount() {
		return pageCount;
	}

	public DecodeService getDecodeService() {
		return decodeService;
	}

	public void onBitmapRendered(PagePart part) {
		if (part.getUserPage() == currentPage) {
			shownPart = part;
			invalidate();
		}
	}

	private void showPage(int page) {
		if (renderingThread != null && page >= 0 && page < pageCount && getWidth() > 0 && getHeight() > 0) {
			currentPage = page;
			renderingThread.addTaskToHeadOfQueue(page, page, getWidth(), getHeight(), new RectF(0, 0, 1, 1), false, 0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		showPage(currentPage);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		if (shownPart != null)
			canvas.drawBitmap(shownPart.getRenderedBitmap(), 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (renderingThread != null)
			renderingThread.quit();
	}

	public class Configurator {

		private final File file;
		private OnLoadCompleteListener onLoadCompleteListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator swipeVertical(boolean swipeVertical) {
			PDFView.this.swipeVertical = swipeVertical;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
			this.onLoadCompleteListener = onLoadCompleteListener;
			return this;
		}

		/**
		 * Reads the file, counts pages and calls the listener on the calling thread before
		 * returning, whereas the library decodes in a background task and reports when that
		 * finishes.
		 */
		public void load() {
			try {
				String pdf = new String(FileUtils.readFileToByteArray(file), "ISO-8859-1");
				if (!pdf.startsWith("%PDF-"))
					throw new IOException("Not a PDF file: " + file);
				int pages = 0;
				for (Matcher m = PAGE_OBJECT.matcher(pdf); m.find(); )
					pages++;
				if (pages == 0)
					throw new IOException("No pages found in " + file);
				pageCount = pages;
			} catch (IOException e) {
				if (onLoadCompleteListener != null)
					onLoadCompleteListener.loadFailed(e);
				return;
			}
			renderingThread = new RenderingThread(PDFView.this);
			renderingThread.setDaemon(true);
			renderingThread.start();
			if (onLoadCompleteListener != null)
				onLoadCompleteListener.loadComplete(pageCount);
			showPage(0);
		}
	}
}
