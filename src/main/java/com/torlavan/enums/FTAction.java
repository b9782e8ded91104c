package com.torlavan.enums;

/**
 * Integer codes for file transfer actions, numbered 0 to 8 with no gaps.
 */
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
	 * Returns "UNKNOWN" for any code outside 0 to 8.
	 */
	public static String name(int v) {
		switch(v) {
		case 0: return "INIT_SERVER";
		case 1: return "INIT_CHANNEL";
		case 2: return "UPLOAD";
		case 3: return "DOWNLOAD";
		case 4: return "DELETE";
		case 5: return "CREATEDIR";
		case 6: return "RENAME";
		case 7: return "FILELIST";
		case 8: return "FILEINFO";
		default: return "UNKNOWN";
		}		
	}
}
