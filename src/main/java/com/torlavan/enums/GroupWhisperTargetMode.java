/*
 * Numbers whisper target modes from ALL at 0 to SUBCHANNELS at 6, and maps a number to its
 * constant name, with UNKNOWN for other values.
 */
package com.torlavan.enums;

public class GroupWhisperTargetMode
{
	public static final int ALL = 0;
	public static final int ALLPARENTCHANNELS = 3;
	public static final int ANCESTORCHANNELFAMILY = 5;
	public static final int CHANNELFAMILY = 4;
	public static final int CURRENTCHANNEL = 1;
	public static final int ENDMARKER = 7;
	public static final int PARENTCHANNEL = 2;
	public static final int SUBCHANNELS = 6;
	
	/**
	 * ENDMARKER, 7, equals the number of real modes and still gets its own case, so name(7)
	 * returns ENDMARKER rather than UNKNOWN.
	 */
	public static String name(int v) {
		switch(v) {
		case ALL: return "ALL";
		case CURRENTCHANNEL: return "CURRENTCHANNEL";
		case PARENTCHANNEL: return "PARENTCHANNEL";
		case ALLPARENTCHANNELS: return "ALLPARENTCHANNELS";
		case CHANNELFAMILY: return "CHANNELFAMILY";
		case ANCESTORCHANNELFAMILY: return "ANCESTORCHANNELFAMILY";
		case SUBCHANNELS: return "SUBCHANNELS";
		case ENDMARKER: return "ENDMARKER";
		default: return "UNKNOWN";
		}		
	}
}
