/*
 * Numbers the reasons attached to moves, kicks, disconnects and channel changes, 0 to 11 without
 * gaps, and maps a reason code to its constant name. There is no ENDMARKER here, so the count of
 * reasons is one more than the highest value, CLIENTDISCONNECT_SERVER_SHUTDOWN at 11.
 */
package com.torlavan.enums;

public class ReasonIdentifier
{
	public static final int CHANNELEDIT = 10;
	public static final int CHANNELUPDATE = 9;
	public static final int CLIENTDISCONNECT = 8;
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
	 * Any code above 11 or below 0 returns UNKNOWN. NONE, code 0, has its own name and is not
	 * treated as missing.
	 */
	public static String name(int v) {
		switch(v) {
		case NONE: return "NONE";
		case MOVED: return "MOVED";
		case SUBSCRIPTION: return "SUBSCRIPTION";
		case LOST_CONNECTION: return "LOST_CONNECTION";
		case KICK_CHANNEL: return "KICK_CHANNEL";
		case KICK_SERVER: return "KICK_SERVER";
		case KICK_SERVER_BAN: return "KICK_SERVER_BAN";
		case SERVERSTOP: return "SERVERSTOP";
		case CLIENTDISCONNECT: return "CLIENTDISCONNECT";
		case CHANNELUPDATE: return "CHANNELUPDATE";
		case CHANNELEDIT: return "CHANNELEDIT";
		case CLIENTDISCONNECT_SERVER_SHUTDOWN: return "CLIENTDISCONNECT_SERVER_SHUTDOWN";
		default: return "UNKNOWN";
		}		
	}
}
