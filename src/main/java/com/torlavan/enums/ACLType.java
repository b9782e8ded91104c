/*
 * Numeric ACL type codes with a lookup that maps unmatched values to "UNKNOWN".
 */
package com.torlavan.enums;

public class ACLType
{
	public static final int NONE = 0;
	public static final int WHITE_LIST = 1;
	public static final int BLACK_LIST = 2;

	public static String name(int type)
	{
		switch (type) {
			case NONE: return "NONE";
			case WHITE_LIST: return "WHITE_LIST";
			case BLACK_LIST: return "BLACK_LIST";
			default: return "UNKNOWN";
		}
	}
}
