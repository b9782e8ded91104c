/*
 * Event object carrying a single url string, set by the constructor.
 */
package mivinor.pvt.api.events;

public class FileDownloaded {
	public String url;
	public FileDownloaded(String url) {
		this.url = url;
	}
}
