/*
 * Output mute state, NONE 0 or MUTED 1; name returns UNKNOWN for any other int.
 */
package com.torlavan.enums;

public class MuteOutputStatus
{
	public static final int MUTED = 1;
	public static final int NONE = 0;
	
	public static String name(int v) {
		switch(v) {
		case NONE: return "NONE";
		case MUTED: return "MUTED";
		default: return "UNKNOWN";
		}		
	}
}
