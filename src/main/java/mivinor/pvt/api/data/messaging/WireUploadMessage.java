/*
 * The subset of a Message that is sent to the server; it leaves out the sender id and the
 * delivered flag.
 */
package mivinor.pvt.api.data.messaging;

import org.joda.time.DateTime;

// Only used for client -> server!!!
public class WireUploadMessage
{
	private long localId;
	private DateTime localTime;
	private int toUserId;
	private String text;
	
	public WireUploadMessage(Message message)
	{
		this.localId = message.localId;
		this.localTime = message.localTime;
		
		this.toUserId = message.toUserId;
		
		this.text = message.text;
	}
}
