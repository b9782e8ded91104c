/*
 * Shows a downloaded image file in a zoomable PhotoView. watch records the URL and loads it at
 * once if the download cache already holds a usable file. While the view is attached, it listens
 * on the default EventBus for FileDownloaded events. A matching event loads the image again, and
 * the listener is unregistered on detach.
 */
package mivinor.pvt.activities.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.SizedImage;
import mivinor.pvt.api.data.images.DownloadCacheData;
import mivinor.pvt.api.data.images.DownloadFile;
import mivinor.pvt.api.events.FileDownloaded;

import uk.co.senab.photoview.PhotoView;

/**
 * Image zooming for URLs from FileCache.
 */
public class UrlZoomView extends PhotoView {
	String watchUrl = null;

	public UrlZoomView(Context context) {
		super(context);
	}

	public UrlZoomView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public UrlZoomView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public void watch(SizedImage image) {
		// A null image keeps the previously watched URL and image.
		if (image != null) {
			this.watchUrl = image.url;
			reloadImage();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with the unregister in onDetachedFromWindow, so a detached view
		// gets no events.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	// Reloads image when download finishes.
	public void onEventMainThread(FileDownloaded event) {
		// Only a download of the exact watched URL triggers a reload.
		if (!TextUtils.isEmpty(watchUrl) && watchUrl.equals(event.url)) {
			reloadImage();
		}
	}

	private void reloadImage() {
		if (!TextUtils.isEmpty(watchUrl)) {
			DownloadCacheData data = App.getDownloadCache().memory;
			DownloadFile downloadFile = data.byUrl.get(watchUrl);
			// A missing entry or one not marked ok leaves the current drawable untouched.
			if (downloadFile != null && downloadFile.ok) {
				Picasso.with(getContext()).load(downloadFile.getFile())
						.noFade().into(this);
			}
		}
	}
}
