/*
 * Ranks log severity by number, from CRITICAL at 0 up to DEVEL at 5, and maps a level to its name.
 * DEBUG is 3 and INFO is 4, so numeric comparisons treat DEBUG as below INFO.
 */
package com.torlavan.enums;

public class LogLevel
{
	public static final int CRITICAL = 0;
	public static final int DEBUG = 3;
	public static final int DEVEL = 5;
	public static final int ERROR = 1;
	public static final int INFO = 4;
	public static final int WARNING = 2;
	
	public static String name(int v) {
		switch(v) {
		case CRITICAL: return "CRITICAL";
		case ERROR: return "ERROR";
		case WARNING: return "WARNING";
		case DEBUG: return "DEBUG";
		case INFO: return "INFO";
		case DEVEL: return "DEVEL";
		default: return "UNKNOWN";
		}		
	}
}
