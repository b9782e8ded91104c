/*
 * A downloaded batch of messages, with an afterMicros value, as received over the wire.
 */
package mivinor.pvt.api.data.messaging;

import java.util.ArrayList;

public class MessagesResponseData
{
	public long afterMicros;
	public ArrayList<WireDownloadMessage> messages;
}
