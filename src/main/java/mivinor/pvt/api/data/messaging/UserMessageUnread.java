/*
 * Pairs a user with their latest message and an unread flag for a conversation list.
 */
package mivinor.pvt.api.data.messaging;

import mivinor.pvt.api.data.conference.User;

import java.util.Comparator;

public class UserMessageUnread
{
	public User user;
	public Message latestMessage;
	public boolean unread;
	
	public UserMessageUnread(User user)
	{
		this.user = user;
	}
	
	public static class ByLatestMessageTime implements Comparator<UserMessageUnread>
	{
		@Override
		public int compare(UserMessageUnread left, UserMessageUnread right)
		{
			// Newest latest message first; users with no messages go last, in ascending user id
			// order among themselves.
			return
				left.latestMessage == null && right.latestMessage == null ? left.user.id - right.user.id :
				left.latestMessage == null ? 1 :
				right.latestMessage == null ? -1 :
				-(left.latestMessage.localTime.compareTo(right.latestMessage.localTime));
		}
	}
}
