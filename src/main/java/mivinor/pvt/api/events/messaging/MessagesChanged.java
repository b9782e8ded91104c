package mivinor.pvt.api.events.messaging;

import java.util.HashSet;

public class MessagesChanged {
    // Messages in the conversations with these users have changed.
	public HashSet<Integer> userIds;
	
	public MessagesChanged(int oneUserId) {
		userIds = new HashSet<Integer>();
		userIds.add(oneUserId);
	}
	
	/**
	 * The given set is stored as is, so later changes by the caller are visible here.
	 */
	public MessagesChanged(HashSet<Integer> userIds) {
		this.userIds = userIds;
	}
}
