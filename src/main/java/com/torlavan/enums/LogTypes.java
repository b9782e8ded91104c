/*
 * Log destination codes are powers of two, with NONE as 0, so each fits in one bit. name only
 * matches a single code, so a mix such as FILE | CONSOLE = 3 gives UNKNOWN.
 */
package com.torlavan.enums;

public class LogTypes
{
	public static final int CONSOLE = 2;
	public static final int DATABASE = 16;
	public static final int FILE = 1;
	public static final int NONE = 0;
	public static final int NO_NETLOGGING = 8;
	public static final int USERLOGGING = 4;
	
	public static String name(int v) {
		switch(v) {
		case NONE: return "NONE";
		case FILE: return "FILE";
		case CONSOLE: return "CONSOLE";
		case USERLOGGING: return "USERLOGGING";
		case NO_NETLOGGING: return "NO_NETLOGGING";
		case DATABASE: return "DATABASE";
		default: return "UNKNOWN";
		}		
	}
}
