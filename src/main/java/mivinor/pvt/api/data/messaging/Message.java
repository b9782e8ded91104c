/*
 * A chat message between two user ids, either created locally for sending or built from a
 * downloaded wire record. pendingUpload marks local messages not yet sent. isValid checks a
 * message against the conference's users and a given user. incoming() and correspondent() compare
 * against the current user id in the status cache.
 */
package mivinor.pvt.api.data.messaging;

import android.text.TextUtils;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.utils.Dates;
import mivinor.pvt.utils.SeededRandom;

import java.util.Comparator;

import org.joda.time.DateTime;

public class Message
{
	public long localId;
	public DateTime localTime;
	public int fromUserId;
	public int toUserId;
	public String text;
	public boolean delivered;
	
	public boolean pendingUpload;
	
	
	public Message()
	{
	}
	
	// create new message (send)
	public Message(User to, String text)
	{
		// A random positive id keeps zero free as the "invalid" marker that isValid rejects.
		this.localId = SeededRandom.nextPositiveLong();
		this.localTime = Dates.utcNow();
		
		// The sender is whatever user id the status cache currently holds.
		this.fromUserId = App.getStatusCache().memory.userId;
		this.toUserId = to.id;
		
		this.text = text;
		this.delivered = false;
		
		this.pendingUpload = true;
	}
	
	// received from the server
	public Message(WireDownloadMessage wire)
	{
		this.localId = wire.localId;
		this.localTime = wire.localTime;
		
		this.fromUserId = wire.fromUserId;
		this.toUserId = wire.toUserId;
		
		this.text = wire.text;
		this.delivered = wire.delivered;

		// Already known to the server, nothing to upload
		this.pendingUpload = false;
	}
	
	public void normalize()
	{
		this.text = this.text == null ? "" : this.text;
		// A missing timestamp becomes the current UTC time, so ByLocalTime does not meet a null
		// after normalization.
		this.localTime = this.localTime == null ? Dates.utcNow() : this.localTime;
	}
	
	public boolean isValid(Conference conf, User myself)
	{
		// id
		if (this.localId == 0) return false;	
		
		//timestamp
		if (this.localTime == null) return false;			
		
		// user ids
		if (this.fromUserId == 0) return false;
		if (this.toUserId == 0) return false;

		if (!conf.userById.containsKey(this.fromUserId)) return false;
		if (!conf.userById.containsKey(this.toUserId)) return false;
		
		int userId = myself.id;
		// The given user must be either the sender or the recipient.
		if (this.fromUserId != userId && this.toUserId != userId) return false;
		
		// message
		if (TextUtils.isEmpty(this.text)) return false;
		
		// success!
		return true;
	}
	
	public boolean incoming()
	{
		return this.toUserId == App.getStatusCache().memory.userId;
	}
	
	public int correspondent()
	{
		// Example: with current user 5, a message from 7 to 5 is incoming and yields 7; a message
		// from 5 to 7 also yields 7.
		return this.incoming() ? this.fromUserId : this.toUserId; 
	}

	public static class ByLocalTime implements Comparator<Message>
	{
		@Override
		public int compare(Message left, Message right)
		{
			// Ascending order, so the oldest message comes first.
			return left.localTime.compareTo(right.localTime);
		}
	}
}
