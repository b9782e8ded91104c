/*
 * Holds session and interest-point bookmark lists with an afterMicros value; isValid returns false
 * when either list is null, and true otherwise.
 */
package mivinor.pvt.api.data.visitor;

import mivinor.pvt.api.data.bookmarks.InterestPointBookmark;
import mivinor.pvt.api.data.bookmarks.SessionBookmark;

import java.util.List;

public class MyProfileData {
	
	public long afterMicros;
	
	public List<SessionBookmark> sessionBookmarks;
	public List<InterestPointBookmark> interestpointBookmarks;
	
	public boolean isValid() {
		if (sessionBookmarks == null || interestpointBookmarks == null) {
			return false;
		}
		return true;
	}
}
