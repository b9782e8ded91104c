/*
 * Marks a file list entry as DIRECTORY (0) or FILE (1); name gives UNKNOWN for anything else.
 */
package com.torlavan.enums;

public class FileListType
{
	public static final int DIRECTORY = 0;
	public static final int FILE = 1;
	
	public static String name(int v) {
		switch(v) {
		case DIRECTORY: return "DIRECTORY";
		case FILE: return "FILE";
		default: return "UNKNOWN";
		}		
	}
}
