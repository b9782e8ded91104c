/*
 * Codec encryption mode codes 0 to 2, with a name lookup that returns "UNKNOWN" for any other
 * value.
 */
package com.torlavan.enums;

public class CodecEncryptionMode
{
	public static final int PER_CHANNEL = 0;
	public static final int FORCED_OFF = 1;
	public static final int FORCED_ON = 2;

	public static String name(int encryptionMode)
	{
		switch (encryptionMode) {
			case PER_CHANNEL: return "PER_CHANNEL";
			case FORCED_OFF: return "FORCED_OFF";
			case FORCED_ON: return "FORCED_ON";
			default: return "UNKNOWN";
		}
	}
}
