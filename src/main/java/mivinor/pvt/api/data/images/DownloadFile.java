/*
 * Describes one download by URL, with a priority and flags. The local path is the SHA-1 hex of the
 * URL inside the download cache's files directory, and the thumbnail sits beside it with ".png"
 * appended. Equality and hashing use only url, so two records for the same URL with different
 * priorities count as the same. ByPriority sorts by ascending priority, then by URL.
 */
package mivinor.pvt.api.data.images;

import android.text.TextUtils;

import mivinor.pvt.App;
import mivinor.pvt.utils.Hash;

import java.io.File;
import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class DownloadFile {
	
	public String url;
	public int priority;
	public boolean validateImage;
	public boolean thumbnailPdf;
	public boolean ok;
	public long lastDownloadStart;

	/**
	 * Transient, so serialization skips the cached paths and they are rebuilt lazily on first
	 * access.
	 */
	private transient File file;
	private transient File thumbFile;

	public DownloadFile() {
	}

	public DownloadFile(String url, int priority, boolean validateImage,
			boolean thumbnailPdf) {
		this.url = url;
		this.priority = priority;
		this.validateImage = validateImage;
		this.thumbnailPdf = thumbnailPdf;
		this.lastDownloadStart = 0;
		this.ok = false;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(this.url) && this.priority > 0;
	}

	public File getFile() {
		if (this.file == null) {
			// Hashing the URL gives a fixed-length name that is the same for the same URL on every
			// call.
			String fname = Hash.sha1Hex(this.url);

			this.file = new File(App.getDownloadCache().getFilesDir(), fname);
		}

		return this.file;
	}

	public File getThumbFile() {
		if (this.thumbFile == null) {
			// Derived from getFile(), so the thumbnail path is the hashed main path followed by
			// ".png".
			this.thumbFile = new File(getFile().getAbsolutePath() + ".png");
		}

		return this.thumbFile;
	}

	//////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int hashCode() {
		return this.url.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj == this) {
			return true;
		} else if (obj.getClass() != this.getClass()) {
			return false;
		}

		DownloadFile other = (DownloadFile) obj;

		return new EqualsBuilder().append(this.url, other.url).isEquals();
	}

	@Override
	public String toString() {
		return this.ok ? "OK" : "Not OK";
	}

	//////////////////////////////////////////////////////////////////////////////////////////

	public static class ByPriority implements Comparator<DownloadFile>
	{
		@Override
		public int compare(DownloadFile left, DownloadFile right)
		{
			// Example: priorities 1 and 3 give 1 - 3 = -2, so priority 1 sorts first; equal
			// priorities fall back to URL string order.
			return left.priority == right.priority
				? left.url.compareTo(right.url)
				: left.priority - right.priority;
		}
	}
}
