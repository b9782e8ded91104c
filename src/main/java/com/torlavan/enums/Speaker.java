package com.torlavan.enums;

/**
 * Speaker position bit flags, each one a single power of two, so a layout is the OR of several
 * positions.
 */
public class Speaker
{
	public static final int FRONT_CENTER = 4;
	public static final int FRONT_LEFT = 1;
	public static final int FRONT_RIGHT = 2;
	public static final int LOW_FREQUENCY = 8;
	public static final int BACK_LEFT = 16;
	public static final int BACK_RIGHT = 32;
	public static final int FRONT_LEFT_OF_CENTER = 64;
	public static final int FRONT_RIGHT_OF_CENTER = 128;
	public static final int BACK_CENTER = 256;
	public static final int SIDE_LEFT = 512;
	public static final int SIDE_RIGHT = 1024;
	public static final int TOP_CENTER = 2048;
	public static final int TOP_FRONT_LEFT = 4096;
	public static final int TOP_FRONT_CENTER = 8192;
	public static final int TOP_FRONT_RIGHT = 16384;
	public static final int TOP_BACK_LEFT = 32768;
	public static final int TOP_BACK_CENTER = 65536;
	public static final int TOP_BACK_RIGHT = 131072;
	/**
	 * Bits 18 to 27 are unused. The headphone and mono flags take bits 28 to 30, which keeps them
	 * apart from the room positions and leaves the sign bit clear.
	 */
	public static final int HEADPHONES_LEFT = 268435456;
	public static final int HEADPHONES_RIGHT = 536870912;
	public static final int MONO = 1073741824;
	
	/**
	 * Only names single-bit values. A mask such as FRONT_LEFT | FRONT_RIGHT, which is 3, returns
	 * "UNKNOWN", so callers must test bits one at a time.
	 */
	public static String name(int v) {
		switch(v) {
		case 1: return "FRONT_LEFT";
		case 2: return "FRONT_RIGHT";
		case 4: return "FRONT_CENTER";
		case 8: return "LOW_FREQUENCY";
		case 16: return "BACK_LEFT";
		case 32: return "BACK_RIGHT";
		case 64: return "FRONT_LEFT_OF_CENTER";
		case 128: return "FRONT_RIGHT_OF_CENTER";
		case 256: return "BACK_CENTER";
		case 512: return "SIDE_LEFT";
		case 1024: return "SIDE_RIGHT";
		case 2048: return "TOP_CENTER";
		case 4096: return "TOP_FRONT_LEFT";
		case 8192: return "TOP_FRONT_CENTER";
		case 16384: return "TOP_FRONT_RIGHT";
		case 32768: return "TOP_BACK_LEFT";
		case 65536: return "TOP_BACK_CENTER";
		case 131072: return "TOP_BACK_RIGHT";
	    case 268435456: return "HEADPHONES_LEFT";
	    case 536870912: return "HEADPHONES_RIGHT";
	    case 1073741824: return "MONO";
	    default: return "UNKNOWN";
		}		
	}
}
