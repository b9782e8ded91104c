/*
 * Shows a cached download of a watched SizedImage, fitted to the view's measured size and
 * optionally cut to a circle. watch stores the image, takes its aspect ratio and registers with
 * DownloadNotifier. Both watch and urlDownloaded schedule a one-shot pre-draw pass. That pass
 * loads the cached file through Picasso, or clears the view while no file is cached yet. The XML
 * attributes circle and stretch are read once, in the constructors.
 */
package mivinor.pvt.activities.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewTreeObserver;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.SizedImage;
import mivinor.pvt.api.data.images.DownloadFile;
import mivinor.pvt.utils.CircleTransform;
import mivinor.pvt.utils.DownloadNotifier;
import mivinor.pvt.utils.Img;

/** ImageView that handles URL download / downscaling caching. */
public class UrlImageView extends AspectRatioImageView
		implements ViewTreeObserver.OnPreDrawListener, DownloadNotifier.Listener {

	private SizedImage watch;
	private boolean circle;

	/** Disables size reduction to fit in ImageView. */
	private boolean stretch;

	public UrlImageView(Context context) {
		super(context);
		readAttributes(context, null, 0);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Views built from code have no attributes, so circle and stretch stay false.
		if (attrs != null) {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.UrlImageView, defStyle, 0
			);
			try {
				circle = typedArray.getBoolean(R.styleable.UrlImageView_circle, false);
				stretch = typedArray.getBoolean(R.styleable.UrlImageView_stretch, false);
			} finally {
				// Recycling in finally returns the TypedArray even if a read throws.
				typedArray.recycle();
			}
		}
	}

	public void watch(SizedImage image) {
		this.watch = image;
		// A null image leaves the previous aspect ratio in place.
		if (image != null) setAspectRatio(image.width, image.height);
		DownloadNotifier.getInstance().watch(this, image);
		refreshImage();
	}

	@Override
	public void urlDownloaded() {
		// When downloading finished, refresh image.
		refreshImage();
	}

	// Schedules image reload on next pre-draw.
	private void refreshImage() {
		if (watch != null) {
			ViewTreeObserver vto = getViewTreeObserver();
			// The listener is removed again in onPreDraw, so each refresh triggers exactly one
			// load.
			if (vto.isAlive()) vto.addOnPreDrawListener(this);
			// The layout pass lets onMeasure apply the new aspect ratio before the pre-draw load
			// reads the measured size.
			requestLayout(); // could also need resize
		} else {
			setImageDrawable(null);
		}
	}

	// After view hierarchy modified -> redraw ImageView in new size.
	@Override
	public boolean onPreDraw() {
		ViewTreeObserver vto = getViewTreeObserver();
		// Removing the listener first keeps later frames from reloading the same image.
		if (vto.isAlive()) vto.removeOnPreDrawListener(this);

		int mw = getMeasuredWidth();
		int mh = getMeasuredHeight();

		// Load only once the view has been measured.
		if (mw > 0 && mh > 0) {
			DownloadFile downloadFile = getDownloadedImage();
			if (downloadFile != null) {
				// Download finished, get image.
				RequestCreator rc = Picasso.with(getContext()).load(downloadFile.getFile()).noFade();
				Pair<Integer, Integer> scaled = Img.getScaledIntoTargetSize(downloadFile.getFile(), mw, mh);
				// With stretch set, or when no fitted size is returned, the image is resized to
				// the full measured box and may distort.
				if (scaled == null || stretch) {
					rc.resize(mw, mh);
				} else {
					rc.resize(scaled.first, scaled.second);
					mw = scaled.first;
					mh = scaled.second;
				}
				// The circle is cut from the size the image was resized to.
				if (circle) rc.transform(new CircleTransform(mw, mh, Color.WHITE));
				rc.into(this);
			} else {
				// No cached file yet: the view stays empty until urlDownloaded schedules another
				// pass.
				setImageDrawable(null);
			}
		}

		// Returning true lets the current frame draw.
		return true;
	}

	// URL caching utilities.
	private DownloadFile getDownloadedImage() {
		// A null or empty URL returns null, so the view is cleared.
		if (watch != null && !TextUtils.isEmpty(watch.url)) {
			DownloadFile downloadedFile = App.getDownloadCache().getDownloadedFile(watch.url);
			if (downloadedFile != null) return downloadedFile;
		}
		return null;
	}
}
