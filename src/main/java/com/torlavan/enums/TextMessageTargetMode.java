package com.torlavan.enums;

/**<p>
 * Defines the target modes for sending of text messages.
 * </p>
 *
 */
public class TextMessageTargetMode {

	/**
   * <p>
   * Constant for target mode <b>TextMessage_Target_Client</b>
   * </p>
   */
	public static final int CLIENT = 1;

	/**
   * <p>
   * Constant for target mode <b>TextMessage_Target_Channel</b>
   * </p>
   */
	public static final int CHANNEL = 2;

	/**
   * <p>
   * Constant for target mode <b>TextMessage_Target_Server</b>
   * </p>
   */
	public static final int SERVER = 3;

	/**
   * <p>
   * Constant for target mode <b>TextMessage_Target_Max</b>
   * </p>
   */
	public static final int MAX = 4;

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
		switch (code) {
		case CLIENT: return "CLIENT";
		case CHANNEL: return "CHANNEL";
		case SERVER: return "SERVER";
		case MAX: return "MAX";
		default: return "UNKNOWN";
		}
	}
}
