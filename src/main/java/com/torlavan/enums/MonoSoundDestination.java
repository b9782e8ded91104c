/*
 * Picks where mono sound goes: ALL 0, FRONT_CENTER 1 or FRONT_LEFT_AND_RIGHT 2; name returns
 * UNKNOWN for other values.
 */
package com.torlavan.enums;

public class MonoSoundDestination
{
	public static final int ALL = 0;
	public static final int FRONT_CENTER = 1;
	public static final int FRONT_LEFT_AND_RIGHT = 2;
	
	public static String name(int v) {
		switch(v) {
		case ALL: return "ALL";
		case FRONT_CENTER: return "FRONT_CENTER";
		case FRONT_LEFT_AND_RIGHT: return "FRONT_LEFT_AND_RIGHT";
		default: return "UNKNOWN";
		}		
	}
}
