/*
 * Stores download records keyed by URL, plus a modification timestamp. normalize() repairs the map
 * after loading, while isValid() checks only the container and never its entries.
 */
package mivinor.pvt.api.data.images;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadCacheData
{
	public HashMap<String, DownloadFile> byUrl = new HashMap<String, DownloadFile>();
	public long lastModified = System.currentTimeMillis();
	
	
	public void normalize()
	{
		this.byUrl = this.byUrl == null ? new HashMap<String, DownloadFile>() : this.byUrl;
		
		Iterator<Map.Entry<String, DownloadFile>> iter = this.byUrl.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, DownloadFile> entry = iter.next();
			
			if (entry == null) {
				iter.remove();
				continue;
			}
			
			String url = entry.getKey();
			DownloadFile file = entry.getValue();
			
			// An entry is kept only if its key is non-empty and its file is non-null, has a url
			// equal to the key, and passes isValid (non-empty url, priority above zero); removing
			// through the iterator avoids a ConcurrentModificationException.
			if (TextUtils.isEmpty(url) || file == null || !url.equals(file.url)) {
				iter.remove();
				continue;
			}
			
			if (!file.isValid())
				iter.remove();
		}
	}
	
	public boolean isValid()
	{
		return this.lastModified >= 0 && this.byUrl != null;
	}
}
