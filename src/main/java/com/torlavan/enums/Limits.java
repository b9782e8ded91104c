/*
 * Holds fixed numeric bounds as static constants: minimum and maximum sizes, an export count, a
 * reuse interval, and a long sentinel for an unlimited bandwidth limit. Unlike the other classes
 * here, it has no name lookup.
 */
package com.torlavan.enums;

public class Limits
{
	public static final long BANDWIDTH_LIMIT_UNLIMITED = -1L;
	public static final int MAX_VARIABLES_EXPORT_COUNT = 64;
	public static final int TS3_MAX_SIZE_CHANNEL_DESCRIPTION = 8192;
	public static final int TS3_MAX_SIZE_CHANNEL_NAME = 40;
	public static final int TS3_MAX_SIZE_CHANNEL_TOPIC = 255;
	public static final int TS3_MAX_SIZE_CLIENT_NICKNAME = 64;
	public static final int TS3_MAX_SIZE_REASON_MESSAGE = 80;
	public static final int TS3_MAX_SIZE_TEXTMESSAGE = 1024;
	public static final int TS3_MAX_SIZE_VIRTUALSERVER_NAME = 64;
	public static final int TS3_MAX_SIZE_VIRTUALSERVER_WELCOMEMESSAGE = 1024;
	/**
	 * Counted in seconds, so 300 is five minutes.
	 */
	public static final int TS3_MIN_SECONDS_CLIENTID_REUSE = 300;
	public static final int TS3_MIN_SIZE_CLIENT_NICKNAME = 3;
}
