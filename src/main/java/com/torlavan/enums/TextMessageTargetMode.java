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
		// Each case label repeats the value of the matching constant above, so a renumbered
		// constant must also be changed here or name() will report the old label.
		switch (code) {
		case 1: return "CLIENT";
		case 2: return "CHANNEL";
		case 3: return "SERVER";
		case 4: return "MAX";
		default: return "UNKNOWN";
		}
	}
}
