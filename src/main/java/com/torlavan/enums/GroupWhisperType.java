/*
 * Numbers whisper group kinds 0 to 3, with ENDMARKER at 4 as their count, and maps a number to its
 * name; values outside 0 to 4 give UNKNOWN.
 */
package com.torlavan.enums;

public class GroupWhisperType
{
	public static final int SERVERGROUP = 0;
	public static final int CHANNELGROUP = 1;
	public static final int CHANNELCOMMANDER = 2;
	public static final int ALLCLIENTS = 3;
	public static final int ENDMARKER = 4;
	
	public static String name(int v) {
			switch(v) {
			case SERVERGROUP: return "SERVERGROUP";
			case CHANNELGROUP: return "CHANNELGROUP";
			case CHANNELCOMMANDER: return "CHANNELCOMMANDER";
			case ALLCLIENTS: return "ALLCLIENTS";
			case ENDMARKER: return "ENDMARKER";
			default: return "UNKNOWN";
		}		
	}
}
