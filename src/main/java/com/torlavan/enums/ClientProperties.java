/*
 * Integer codes for client properties, 0 to 20, most of them with a doc comment giving their value
 * type. The name method maps each code back to its constant name for logging.
 */
package com.torlavan.enums;

public class ClientProperties
{
	/** char[], unique client key */
	public static final int UNIQUE_IDENTIFIER = 0;
	/** char[] */
	public static final int NICKNAME = 1;
	/** char[] */
	public static final int VERSION = 2;
	/** char[] */
	public static final int PLATFORM = 3;
	/** int */
	public static final int FLAG_TALKING = 4;
	/** bool = 0 or 1 */
	public static final int INPUT_MUTED = 5;
	/** bool = 0 or 1 */
	public static final int OUTPUT_MUTED = 6;
	/** bool = 0 or 1, hear nothing, can talk */
	public static final int OUTPUTONLY_MUTED = 7;
	/** bool = 0 or 1 */
	public static final int INPUT_HARDWARE = 8;
	/** bool = 0 or 1 */
	public static final int OUTPUT_HARDWARE = 9;
	/** bool = 0 or 1 */
	public static final int INPUT_DEACTIVATED = 10;
	/** int */
	public static final int IDLE_TIME = 11;
	/** char[] */
	public static final int DEFAULT_CHANNEL = 12;
	/** char[] */
	public static final int DEFAULT_CHANNEL_PASSWORD = 13;
	/** char[] */
	public static final int SERVER_PASSWORD = 14;
	/** char[] */
	public static final int META_DATA = 15;
	/** bool = 0 or 1, obtained from the server */
	public static final int IS_MUTED = 16;
	/** bool = 0 or 1 */
	public static final int IS_RECORDING = 17;
	/** float */
	public static final int VOLUME_MODIFICATOR = 18;
	/** char[] */
	public static final int VERSION_SIGN = 19;
	/**
	 * Unlike the constants above, it carries no value-type comment.
	 */
	public static final int SECURITY_HASH = 20;
	/**
	 * Equals the number of properties, 21, since the codes run from 0 to 20 without gaps.
	 */
	public static final int ENDMARKER = 21;

	public static String name(int property)
	{
		// Every constant, ENDMARKER included, returns its own name; values such as 22 or -1 return
		// "UNKNOWN".
		switch (property) {
			case UNIQUE_IDENTIFIER: return "UNIQUE_IDENTIFIER";
			case NICKNAME: return "NICKNAME";
			case VERSION: return "VERSION";
			case PLATFORM: return "PLATFORM";
			case FLAG_TALKING: return "FLAG_TALKING";
			case INPUT_MUTED: return "INPUT_MUTED";
			case OUTPUT_MUTED: return "OUTPUT_MUTED";
			case OUTPUTONLY_MUTED: return "OUTPUTONLY_MUTED";
			case INPUT_HARDWARE: return "INPUT_HARDWARE";
			case OUTPUT_HARDWARE: return "OUTPUT_HARDWARE";
			case INPUT_DEACTIVATED: return "INPUT_DEACTIVATED";
			case IDLE_TIME: return "IDLE_TIME";
			case DEFAULT_CHANNEL: return "DEFAULT_CHANNEL";
			case DEFAULT_CHANNEL_PASSWORD: return "DEFAULT_CHANNEL_PASSWORD";
			case SERVER_PASSWORD: return "SERVER_PASSWORD";
			case META_DATA: return "META_DATA";
			case IS_MUTED: return "IS_MUTED";
			case IS_RECORDING: return "IS_RECORDING";
			case VOLUME_MODIFICATOR: return "VOLUME_MODIFICATOR";
			case VERSION_SIGN: return "VERSION_SIGN";
			case SECURITY_HASH: return "SECURITY_HASH";
			case ENDMARKER: return "ENDMARKER";
			default: return "UNKNOWN";
		}
	}
}
