/*
 * Says whether input is active (0) or deactivated (1); name returns UNKNOWN for any other int,
 * including negatives.
 */
package com.torlavan.enums;

public class InputDeactivationStatus
{
	public static final int INPUT_ACTIVE = 0;
	public static final int INPUT_DEACTIVATED = 1;
	
	public static String name(int v) {
		switch(v) {
		case INPUT_ACTIVE: return "INPUT_ACTIVE";
		case INPUT_DEACTIVATED: return "INPUT_DEACTIVATED";
		default: return "UNKNOWN";
		}		
	}
}
