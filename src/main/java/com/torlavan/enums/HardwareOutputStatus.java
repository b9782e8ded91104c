/*
 * Two-state flag for output hardware, DISABLED 0 and ENABLED 1; name returns UNKNOWN for any other
 * int.
 */
package com.torlavan.enums;

public class HardwareOutputStatus
{
	public static final int DISABLED = 0;
	public static final int ENABLED = 1;
	
	public static String name(int v) {
		switch(v) {
		case DISABLED: return "DISABLED";
		case ENABLED: return "ENABLED";
		default: return "UNKNOWN";
		}		
	}
}
