package com.torlavan.enums;

/**
 * Codes for why a client or channel event happened, such as moves, kicks or disconnects.
 */
public class ReasonIdentifier
{
	public static final int CHANNELEDIT = 10;
	public static final int CHANNELUPDATE = 9;
	public static final int CLIENTDISCONNECT = 8;
	/**
	 * Numbered after CHANNELEDIT even though it is a disconnect case, so the disconnect codes 8
	 * and 11 do not sit next to each other.
	 */
	public static final int CLIENTDISCONNECT_SERVER_SHUTDOWN = 11;
	public static final int KICK_CHANNEL = 4;
	public static final int KICK_SERVER = 5;
	public static final int KICK_SERVER_BAN = 6;
	public static final int LOST_CONNECTION = 3;
	public static final int MOVED = 1;
	public static final int NONE = 0;
	public static final int SERVERSTOP = 7;
	public static final int SUBSCRIPTION = 2;
	/**
	 * Codes outside 0 to 11 map to "UNKNOWN".
	 */
	public static String name(int v) {
		switch(v) {
		case 0: return "NONE";
		case 1: return "MOVED";
		case 2: return "SUBSCRIPTION";
		case 3: return "LOST_CONNECTION";
		case 4: return "KICK_CHANNEL";
		case 5: return "KICK_SERVER";
		case 6: return "KICK_SERVER_BAN";
		case 7: return "SERVERSTOP";
		case 8: return "CLIENTDISCONNECT";
		case 9: return "CHANNELUPDATE";
		case 10: return "CHANNELEDIT";
		case 11: return "CLIENTDISCONNECT_SERVER_SHUTDOWN";
		default: return "UNKNOWN";
		}		
	}
}
