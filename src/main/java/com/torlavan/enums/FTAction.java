/*
 * Numbers file transfer actions without gaps, from INIT_SERVER at 0 to FILEINFO at 8, and maps a
 * number back to its constant name, giving UNKNOWN for any other value.
 */
package com.torlavan.enums;

public class FTAction
{
	public static final int CREATEDIR = 5;
	public static final int DELETE = 4;
	public static final int DOWNLOAD = 3;
	public static final int FILEINFO = 8;
	public static final int FILELIST = 7;
	public static final int INIT_CHANNEL = 1;
	public static final int INIT_SERVER = 0;
	public static final int RENAME = 6;
	public static final int UPLOAD = 2;
	
	/**
	 * Case order follows the values, so the two init actions at 0 and 1 come first.
	 */
	public static String name(int v) {
		switch(v) {
		case INIT_SERVER: return "INIT_SERVER";
		case INIT_CHANNEL: return "INIT_CHANNEL";
		case UPLOAD: return "UPLOAD";
		case DOWNLOAD: return "DOWNLOAD";
		case DELETE: return "DELETE";
		case CREATEDIR: return "CREATEDIR";
		case RENAME: return "RENAME";
		case FILELIST: return "FILELIST";
		case FILEINFO: return "FILEINFO";
		default: return "UNKNOWN";
		}		
	}
}
