/*
 * Integer codes for channel properties, 0 to 16, each with a doc comment giving its value type,
 * plus a name lookup for logging.
 */
package com.torlavan.enums;

public class ChannelProperties
{
	/** char[] */
	public static final int NAME = 0;
	/** char[] */
	public static final int TOPIC = 1;
	/** char[] */
	public static final int DESCRIPTION = 2;
	/** char[] */
	public static final int PASSWORD = 3;
	/** int */
	public static final int CODEC = 4;
	/** int */
	public static final int CODEC_QUALITY = 5;
	/** int */
	public static final int MAXCLIENTS = 6;
	/** int */
	public static final int MAXFAMILYCLIENTS = 7;
	/** int */
	public static final int ORDER = 8;
	/** bool = 0 or 1 */
	public static final int FLAG_PERMANENT = 9;
	/** bool = 0 or 1 */
	public static final int FLAG_SEMI_PERMANENT = 10;
	/** bool = 0 or 1 */
	public static final int FLAG_DEFAULT = 11;
	/** bool = 0 or 1 */
	public static final int FLAG_PASSWORD = 12;
	/** int */
	public static final int CODEC_LATENCY_FACTOR = 13;
	/** bool = 0 or 1 */
	public static final int CODEC_IS_UNENCRYPTED = 14;
	/** char[]  */
	public static final int SECURITY_SALT = 15;
	/** int */
	public static final int DELETE_DELAY = 16;
	/**
	 * One past the last property, so a loop from NAME while below ENDMARKER visits all 17
	 * properties.
	 */
	public static final int ENDMARKER = 17;

	/**
	 * ENDMARKER itself has a name; any other value outside 0 to 17, such as 18 or -1, falls
	 * through to "UNKNOWN".
	 */
	public static String name(int property)
	{
		switch (property) {
			case NAME: return "NAME";
			case TOPIC: return "TOPIC";
			case DESCRIPTION: return "DESCRIPTION";
			case PASSWORD: return "PASSWORD";
			case CODEC: return "CODEC";
			case CODEC_QUALITY: return "CODEC_QUALITY";
			case MAXCLIENTS: return "MAXCLIENTS";
			case MAXFAMILYCLIENTS: return "MAXFAMILYCLIENTS";
			case ORDER: return "ORDER";
			case FLAG_PERMANENT: return "FLAG_PERMANENT";
			case FLAG_SEMI_PERMANENT: return "FLAG_SEMI_PERMANENT";
			case FLAG_DEFAULT: return "FLAG_DEFAULT";
			case FLAG_PASSWORD: return "FLAG_PASSWORD";
			case CODEC_LATENCY_FACTOR: return "CODEC_LATENCY_FACTOR";
			case CODEC_IS_UNENCRYPTED: return "CODEC_IS_UNENCRYPTED";
			case SECURITY_SALT: return "SECURITY_SALT";
			case DELETE_DELAY: return "DELETE_DELAY";
			case ENDMARKER: return "ENDMARKER";
			default: return "UNKNOWN";
		}
	}
}
