package com.torlavan.enums;

/**
 * Group whisper target kinds; ENDMARKER bounds the range 0 to 3.
 */
public class GroupWhisperType
{
	public static final int SERVERGROUP = 0;
	public static final int CHANNELGROUP = 1;
	public static final int CHANNELCOMMANDER = 2;
	public static final int ALLCLIENTS = 3;
	public static final int ENDMARKER = 4;
	
	public static String name(int v) {
			switch(v) {
			case 0: return "SERVERGROUP";
			case 1: return "CHANNELGROUP";
			case 2: return "CHANNELCOMMANDER";
			case 3: return "ALLCLIENTS";
			case 4: return "ENDMARKER";
			default: return "UNKNOWN";
		}		
	}
}
