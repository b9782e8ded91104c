/*
 * Connection status codes 0 to 4, ordered from DISCONNECTED through CONNECTION_ESTABLISHED.
 */
package com.torlavan.enums;

public class ConnectStatus
{
	public static final int DISCONNECTED = 0;
	public static final int CONNECTING = 1;
	public static final int CONNECTED = 2;
	public static final int CONNECTION_ESTABLISHING = 3;
	public static final int CONNECTION_ESTABLISHED = 4;

	/**
	 * Maps a status code to its constant name for logging; for example 5 returns "UNKNOWN".
	 */
	public static String name(int status)
	{
		switch (status) {
			case DISCONNECTED: return "DISCONNECTED";
			case CONNECTING: return "CONNECTING";
			case CONNECTED: return "CONNECTED";
			case CONNECTION_ESTABLISHING: return "CONNECTION_ESTABLISHING";
			case CONNECTION_ESTABLISHED: return "CONNECTION_ESTABLISHED";
			default: return "UNKNOWN";
		}
	}

}
