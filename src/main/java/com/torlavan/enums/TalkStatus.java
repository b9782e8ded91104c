/*
 * Codes talk state as NOT_TALKING 0, TALKING 1 or TALKING_WHILE_DISABLED 2, and maps a code to its
 * name, or to UNKNOWN for anything else.
 */
package com.torlavan.enums;

public class TalkStatus
{
	public static final int NOT_TALKING = 0;
	public static final int TALKING = 1;
	public static final int TALKING_WHILE_DISABLED = 2;
	
	public static String name(int v) {
		switch(v) {
	    case NOT_TALKING: return "NOT_TALKING";
	    case TALKING: return "TALKING";
	    case TALKING_WHILE_DISABLED: return "TALKING_WHILE_DISABLED";
	    default: return "UNKNOWN";
		}
	}
}
