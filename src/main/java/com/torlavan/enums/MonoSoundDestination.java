package com.torlavan.enums;

/**
 * Codes for where mono audio is sent when more than one speaker is present.
 */
public class MonoSoundDestination
{
	public static final int ALL = 0;
	public static final int FRONT_CENTER = 1;
	public static final int FRONT_LEFT_AND_RIGHT = 2;
	
	public static String name(int v) {
		switch(v) {
		case 0: return "ALL";
		case 1: return "FRONT_CENTER";
		case 2: return "FRONT_LEFT_AND_RIGHT";
		default: return "UNKNOWN";
		}		
	}
}
