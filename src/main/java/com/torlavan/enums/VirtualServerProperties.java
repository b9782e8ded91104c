/*
 * Names the property indices of a virtual server, numbered 0 to 11 without gaps. name turns an
 * index back into the constant's name for logging or display.
 */
package com.torlavan.enums;

/**
 * <p>
 * Defines a list of properties available for virtual servers.
 * </p>
 */
 
public class VirtualServerProperties {
	public static final int  UNIQUE_IDENTIFIER=0;
	public static final int  NAME=1;
	public static final int  WELCOMEMESSAGE=2;
	public static final int  PLATFORM=3;
	public static final int  VERSION=4;
	public static final int  MAXCLIENTS=5;
	public static final int  PASSWORD=6;
	public static final int  CLIENTS_ONLINE=7;
	public static final int  CHANNELS_ONLINE=8;
	public static final int  CREATED=9;
	public static final int  UPTIME=10;
	public static final int CODEC_ENCRYPTION_MODE=11;

	/**
	 * Equals the number of properties before it (12), since the indices start at 0 and have no
	 * gaps; name(ENDMARKER) still returns "ENDMARKER" rather than UNKNOWN.
	 */
	public static final int  ENDMARKER=12;
	
	/**
	 * One switch maps the index to its name, for example name(11) gives "CODEC_ENCRYPTION_MODE",
	 * while negative values or anything above 12 give "UNKNOWN".
	 */
	public static String name(int code){
		switch(code){
		case UNIQUE_IDENTIFIER: return "UNIQUE_IDENTIFIER";
		case NAME: return "NAME";
		case WELCOMEMESSAGE: return "WELCOMEMESSAGE";
		case PLATFORM: return "PLATFORM";
		case VERSION: return "VERSION";
		case MAXCLIENTS: return "MAXCLIENTS";
		case PASSWORD: return "PASSWORD";
		case CLIENTS_ONLINE: return "CLIENTS_ONLINE";
		case CHANNELS_ONLINE: return "CHANNELS_ONLINE";
		case CREATED: return "CREATED";
		case UPTIME: return "UPTIME";
		case CODEC_ENCRYPTION_MODE: return "CODEC_ENCRYPTION_MODE";
		case ENDMARKER: return "ENDMARKER";
		default: return "UNKNOWN";
		}
	}
}
