/*
 * Background worker that renders PDF page regions to bitmaps and hands the results back to the
 * PDFView. Callers push tasks with addTaskToHeadOfQueue, and run takes them from the same end, so
 * the newest request is rendered first. process draws the region through the view's decode
 * service, and publishResult posts the finished PagePart through a Handler. The Handler is created
 * in the constructor and so binds to the constructing thread's Looper. The thread that builds this
 * worker therefore receives onBitmapRendered.
 */
package com.joanzapata.pdfview;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.joanzapata.pdfview.model.PagePart;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.vudroid.core.DecodeService;
import org.vudroid.core.codec.CodecPage;

public class RenderingThread extends Thread {
	private PDFView pdfView;
	private LinkedBlockingDeque<RenderingTask> taskQueue;
	private Handler handler;
	/**
	 * volatile so that a quit() made on another thread is seen by the run loop.
	 */
	private volatile boolean quit = false;

	public RenderingThread(PDFView pdfView) {
		taskQueue = new LinkedBlockingDeque<RenderingTask>();
		handler = new Handler();
		this.pdfView = pdfView;
	}

	public void quit() {
		// Set before clearing so that later add calls are ignored, while a task that run has
		// already taken is still rendered and published.
		quit = true;
		clearQueue();
	}

	public void addTaskToHeadOfQueue(int userPage, int page, float width,
			float height, RectF bounds, boolean thumbnail, int cacheOrder) {
		if (!quit) {
			RenderingTask task = new RenderingTask(width, height, bounds,
					userPage, page, thumbnail, cacheOrder);
			// addFirst paired with pollFirst makes the queue last-in-first-out.
			taskQueue.addFirst(task);
			Log.e("renderthread", "Queue length " + taskQueue.size());
		}
	}

	public void clearQueue() {
		taskQueue.clear();
	}

	@Override
	public void run() {
		while (!quit) {
			try {
				// The timed wait returns null after 100 ms on an empty queue, so the loop checks
				// quit again.
				RenderingTask task = taskQueue.pollFirst(100,
						TimeUnit.MILLISECONDS);
				if (task != null) {
					PagePart part = process(task);
					publishResult(part);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	private static class RenderingTask {
		float width, height;
		RectF bounds;
		int page, userPage, cacheOrder;
		boolean thumbnail;

		public RenderingTask(float width, float height, RectF bounds,
				int userPage, int page, boolean thumbnail, int cacheOrder) {
			this.page = page;
			this.width = width;
			this.height = height;
			this.bounds = bounds;
			this.userPage = userPage;
			this.thumbnail = thumbnail;
			this.cacheOrder = cacheOrder;
		}
	}

	private PagePart process(RenderingTask task) {
		long start = SystemClock.elapsedRealtime();
		DecodeService ds = pdfView.getDecodeService();
		CodecPage codecPage = ds.getPage(task.page);
		Bitmap b = null;
		// Locking on the service's class means only one renderBitmap call runs at a time across
		// all instances of that class.
		synchronized (ds.getClass()) {
			// Sizes are rounded to whole pixels, so 100.6 becomes 101, while PagePart keeps the
			// float values.
			b = codecPage.renderBitmap(Math.round(task.width),
					Math.round(task.height), task.bounds);
		}
		Log.e("renderthread", String.format(
				"Render took %d ms. Queue length now %d.",
				SystemClock.elapsedRealtime() - start, taskQueue.size()));
		// A null bitmap gives a null part, which publishResult drops.
		return b == null ? null : new PagePart(task.userPage, task.page, b,
				task.width, task.height, task.bounds, task.thumbnail,
				task.cacheOrder);
	}

	private void publishResult(final PagePart part) {
		if (part != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					pdfView.onBitmapRendered(part);
				}
			});
	}

}
