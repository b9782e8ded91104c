package com.torlavan.enums;

/**
 * Command ids; each comment lists the parameters the command takes. ENDMARKER is one past
 * FILETRANSFERS, so it equals the command count (13).
 */
public class ClientCommand
{
	/** No parameters */
	public static final int REQUESTCONNECTIONINFO = 0;
	/** int ownClientId, int NewChannelID, String password */
	public static final int REQUESTCLIENTMOVE = 1;
	/** int *clientList, int isMuted (1 or 0) */
	public static final int REQUESTXXMUTECLIENTS = 2;
	/** int *clientList, int channelID, char* reason */
	public static final int REQUESTCLIENTKICKFROMXXX = 3;
	/** No parameters */
	public static final int FLUSHCHANNELCREATION = 4;
	/** No parameters */
	public static final int FLUSHCHANNELUPDATES = 5;
	/** int clientID, int newChannelMoveAfterCID (0 for 1st channel), char* password */
	public static final int REQUESTCHANNELMOVE = 6;
	/** int *channelList, char* force (1 or 0) */
	public static final int REQUESTCHANNELDELETE = 7;
	/** int channelID */
	public static final int REQUESTCHANNELDESCRIPTION = 8;
	/** int subscribe (1 or 0), int *channelList */
	public static final int REQUESTCHANNELXXSUBSCRIBEXXX = 9;
	/** No parameters */
	public static final int REQUESTSERVERCONNECTIONINFO = 10;
	/** multipleType (@see TextMessageTargetMode), char* message */
	public static final int REQUESTSENDXXXTEXTMSG = 11;
	/** No parameters */
	public static final int FILETRANSFERS = 12;
	/** general purpose command: {@link #REQUESTCONNECTIONINFO} - {@link #FILETRANSFERS} */
	public static final int ENDMARKER = 13;

	/**
	 * Ids not matched fall out of the switch to the final return. The result is the same as a
	 * default case.
	 */
	public static String name(int command)
	{
		switch (command) {
			case REQUESTCONNECTIONINFO: return "REQUESTCONNECTIONINFO";
			case REQUESTCLIENTMOVE: return "REQUESTCLIENTMOVE";
			case REQUESTXXMUTECLIENTS: return "REQUESTXXMUTECLIENTS";
			case REQUESTCLIENTKICKFROMXXX: return "REQUESTCLIENTKICKFROMXXX";
			case FLUSHCHANNELCREATION: return "FLUSHCHANNELCREATION";
			case FLUSHCHANNELUPDATES: return "FLUSHCHANNELUPDATES";
			case REQUESTCHANNELMOVE: return "REQUESTCHANNELMOVE";
			case REQUESTCHANNELDELETE: return "REQUESTCHANNELDELETE";
			case REQUESTCHANNELDESCRIPTION: return "REQUESTCHANNELDESCRIPTION";
			case REQUESTCHANNELXXSUBSCRIBEXXX: return "REQUESTCHANNELXXSUBSCRIBEXXX";
			case REQUESTSERVERCONNECTIONINFO: return "REQUESTSERVERCONNECTIONINFO";
			case REQUESTSENDXXXTEXTMSG: return "REQUESTSENDXXXTEXTMSG";
			case FILETRANSFERS: return "FILETRANSFERS";
			case ENDMARKER: return "ENDMARKER";
		}
		return "UNKNOWN";
	}
}
