/*
 * Codes a transfer's stage as INITIALISING 0, ACTIVE 1 and FINISHED 2, in stage order; name maps
 * any other value to UNKNOWN.
 */
package com.torlavan.enums;

public class FileTransferState
{
	public static final int ACTIVE = 1;
	public static final int FINISHED = 2;
	public static final int INITIALISING = 0;
	
	public static String name(int v) {
		switch(v) {
		case INITIALISING: return "INITIALISING";
		case ACTIVE: return "ACTIVE";
		case FINISHED: return "FINISHED";
		default: return "UNKNOWN";
		}		
	}
}
