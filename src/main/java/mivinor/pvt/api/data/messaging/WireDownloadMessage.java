/*
 * Message fields as received from the server; Message's wire constructor converts them.
 */
package mivinor.pvt.api.data.messaging;

import org.joda.time.DateTime;

public class WireDownloadMessage
{
	public long localId;
	public DateTime localTime;
	public int fromUserId;
	public int toUserId;
	public String text;
	public boolean delivered;
}
