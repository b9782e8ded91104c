package com.torlavan.enums;

/**<p>
 * Defines the visibilities of clients.
 * Used with some ClientUiFunctions callbacks
 * </p>
 *
 */
public class Visibility {

	/**
   * <p>
   * Constant for visibility <b>ENTER_VISIBILITY</b>
   * </p>
   */
	public static final int ENTER_VISIBILITY = 0;

	/**
   * <p>
   * Constant for visibility <b>RETAIN_VISIBILITY</b>
   * </p>
   */
	public static final int RETAIN_VISIBILITY = 1;

	/**
   * <p>
   * Constant for visibility <b>LEAVE_VISIBILITY</b>
   * </p>
   */
	public static final int LEAVE_VISIBILITY = 2;

	/**
	 * <p>
	 * Gets the name of integer constants defined inside this class.
	 * If integer constant is not known, UNKNOWN is returned.
	 * </p>
	 *
	 * @param code	integer constant
	 * @return		String name of integer constant
	 */	
	public static String name(int code) {
		// Codes outside 0 to 2 give "UNKNOWN", so an unexpected visibility value from a callback
		// can be logged without throwing.
		switch (code) {
		case ENTER_VISIBILITY: return "ENTER_VISIBILITY";
		case RETAIN_VISIBILITY: return "RETAIN_VISIBILITY";
		case LEAVE_VISIBILITY: return "LEAVE_VISIBILITY";
		default: return "UNKNOWN";
		}
	}
}
