/*
 * Option codes 1 and 2 are separate bits. name matches each alone, so 0 or their sum 3 both return
 * UNKNOWN.
 */
package com.torlavan.enums;

public class SecuritySaltOptions
{
	public static final int CHECK_META_DATA = 2;
	public static final int CHECK_NICKNAME = 1;
	
	public static String name(int v) {
		switch(v) {
		case CHECK_NICKNAME: return "CHECK_NICKNAME";
		case CHECK_META_DATA: return "CHECK_META_DATA";
		default: return "UNKNOWN";
		}		
	}
}
