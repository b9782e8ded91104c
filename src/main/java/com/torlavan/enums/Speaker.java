/*
 * Gives each speaker position its own bit in an int and maps a single bit back to its position
 * name. Because every value is a power of two, positions can be combined with bitwise OR into a
 * layout mask. name only recognises single bits, though: FRONT_LEFT | FRONT_RIGHT is 3, which
 * matches no case and returns UNKNOWN.
 */
package com.torlavan.enums;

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
	/**
	 * TOP_BACK_RIGHT is bit 17; bits 18 to 27 have no constant, and the headphone and mono values
	 * resume at bit 28.
	 */
	public static final int TOP_BACK_RIGHT = 131072;
	public static final int HEADPHONES_LEFT = 268435456;
	public static final int HEADPHONES_RIGHT = 536870912;
	/**
	 * MONO is bit 30, the highest single bit that is still a positive int; bit 31 is the sign bit
	 * and would give a negative value.
	 */
	public static final int MONO = 1073741824;
	
	public static String name(int v) {
		switch(v) {
		case FRONT_LEFT: return "FRONT_LEFT";
		case FRONT_RIGHT: return "FRONT_RIGHT";
		case FRONT_CENTER: return "FRONT_CENTER";
		case LOW_FREQUENCY: return "LOW_FREQUENCY";
		case BACK_LEFT: return "BACK_LEFT";
		case BACK_RIGHT: return "BACK_RIGHT";
		case FRONT_LEFT_OF_CENTER: return "FRONT_LEFT_OF_CENTER";
		case FRONT_RIGHT_OF_CENTER: return "FRONT_RIGHT_OF_CENTER";
		case BACK_CENTER: return "BACK_CENTER";
		case SIDE_LEFT: return "SIDE_LEFT";
		case SIDE_RIGHT: return "SIDE_RIGHT";
		case TOP_CENTER: return "TOP_CENTER";
		case TOP_FRONT_LEFT: return "TOP_FRONT_LEFT";
		case TOP_FRONT_CENTER: return "TOP_FRONT_CENTER";
		case TOP_FRONT_RIGHT: return "TOP_FRONT_RIGHT";
		case TOP_BACK_LEFT: return "TOP_BACK_LEFT";
		case TOP_BACK_CENTER: return "TOP_BACK_CENTER";
		case TOP_BACK_RIGHT: return "TOP_BACK_RIGHT";
	    case HEADPHONES_LEFT: return "HEADPHONES_LEFT";
	    case HEADPHONES_RIGHT: return "HEADPHONES_RIGHT";
	    case MONO: return "MONO";
	    default: return "UNKNOWN";
		}		
	}
}
