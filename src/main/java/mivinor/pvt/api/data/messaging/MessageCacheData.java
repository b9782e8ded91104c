/*
 * Local message store keyed by message id. It is tied to the login token current when it was
 * created and also holds the users with unread messages and an afterMicros value. The transient
 * byUserId index and messagesPendingUpload flag are not serialized; refreshTransientFields
 * rebuilds them. The order in which removal, index rebuild and unread pruning run matters, because
 * pruning reads byUserId.
 */
package mivinor.pvt.api.data.messaging;

import android.text.TextUtils;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.debuglog.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class MessageCacheData
{
	public String cacheOwner;
	public HashMap<Long, Message> byMessageId;
	public HashSet<Integer> unreadUserIds;
	public long afterMicros;
	
	public transient HashMap<Integer, ArrayList<Message>> byUserId;
	public transient boolean messagesPendingUpload;
	
	public MessageCacheData()
	{
		// The owner is the token at construction; isValidBeforeNormalization rejects a cache whose
		// owner differs from the current token.
		this.cacheOwner = App.getStatusCache().memory.ecToken;
		this.byMessageId = new HashMap<Long, Message>();
		this.unreadUserIds = new HashSet<Integer>();
		this.afterMicros = 0;

		this.byUserId = new HashMap<Integer, ArrayList<Message>>();
		this.messagesPendingUpload = false;
	}
	
	public boolean isValidBeforeNormalization()
	{
		Conference conf = App.getConferenceCache().memory;
		
		if (!conf.isValid()) return false;
		
		String ecToken = App.getStatusCache().memory.ecToken;
		if (TextUtils.isEmpty(this.cacheOwner) || !this.cacheOwner.equals(ecToken)) {
			DLog.e("CacheOwner \"%s\" is invalid.", this.cacheOwner);
			return false;
		}
		
		if (this.byMessageId == null) return false;
		if (this.unreadUserIds == null) return false;
		
		return true;
	}

	public void normalize()
	{
		this.cacheOwner = this.cacheOwner == null ? "" : this.cacheOwner;
		this.byMessageId = this.byMessageId == null ? new HashMap<Long, Message>() : this.byMessageId;
		this.removeMessagesFromMissingContactsAndRefreshTransientFields();
	}
	
	public void removeMessagesFromMissingContactsAndRefreshTransientFields()
	{
		this.removeMessagesByIdBasedOnMissingContacts();
		this.refreshTransientFields();
		this.removeContactsWithoutMessagesFromUnread();
	}
	
	private void removeMessagesByIdBasedOnMissingContacts()
	{
		Conference conf = App.getConferenceCache().memory;
		
		// With no valid conference, every message is dropped, because none can be checked against
		// its user list.
		if (!conf.isValid()) {
			this.byMessageId = new HashMap<Long, Message>();
			return;
		}
		
		User myself = App.getStatusCache().getValidLoggedInUser();
		// Without a valid logged-in user, the messages are left unchecked.
		if (myself == null) return;
		
		Iterator<Map.Entry<Long, Message>> it = this.byMessageId.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Long, Message> entry = it.next();

			long id = entry.getKey();
			Message msg = entry.getValue();
			
			// Drops an entry when its key differs from the message's own localId or when the
			// message fails Message.isValid.
			if (id != msg.localId || !msg.isValid(conf, myself))
				it.remove();
		}
	}
	
	private void refreshTransientFields()
	{
		// Rebuilt from scratch on each call, so messages removed from byMessageId leave no stale
		// entries in the index.
		this.byUserId = new HashMap<Integer, ArrayList<Message>>();
		this.messagesPendingUpload = false;
		
		for (Map.Entry<Long, Message> entry : this.byMessageId.entrySet()) {
			Message msg = entry.getValue();

			int correspondent = msg.correspondent();
			
			if (!this.byUserId.containsKey(correspondent))
				this.byUserId.put(correspondent, new ArrayList<Message>());
			
			this.byUserId.get(correspondent).add(msg);
			
			// Becomes true if any single message is still pending upload.
			this.messagesPendingUpload |= msg.pendingUpload;
		}
		
		// Each conversation list is sorted oldest first.
		for (Map.Entry<Integer, ArrayList<Message>> entry : this.byUserId.entrySet())
			Collections.sort(entry.getValue(), new Message.ByLocalTime());
	}
	
	private void removeContactsWithoutMessagesFromUnread()
	{
		this.unreadUserIds = this.unreadUserIds == null ? new HashSet<Integer>() : this.unreadUserIds;
		
		Iterator<Integer> it = this.unreadUserIds.iterator();
		while (it.hasNext()) {
			int correspondent = it.next();
			
			// A user stays unread only while they still have messages in byUserId; id zero is
			// always removed.
			if (correspondent == 0 || !this.byUserId.containsKey(correspondent))
				it.remove();
		}
	}
}
