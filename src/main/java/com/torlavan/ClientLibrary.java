/*
 * Binds the static native methods to the native library through JNA direct mapping. The binding
 * happens once, when the class loads. Each method returns an int error code that ClientLib
 * compares with Errors.OK, and it passes results back through by-reference arguments.
 */
package com.torlavan;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.StringArray;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.ShortByReference;
import com.torlavan.structs.ClientUiFunctions;

import java.nio.ShortBuffer;

/** see documentation in the teamspeak client library */
public class ClientLibrary implements Library {
	static {
		// Registration runs in the static initializer, so a library that cannot be found fails the
		// first use of this class.
		Native.register(ClientLibrary.class, NativeLibrary.getInstance("ts3client_android"));
	}

	public static native int ts3client_getClientLibVersionNumber(LongByReference result);

	/**
	 * The native side writes a string pointer into result. That memory must be released with
	 * ts3client_freeMemory, which PointerToLibString.freeAndZero does.
	 */
	public static native int ts3client_getClientLibVersion(PointerToLibString result);

	public static native int ts3client_initClientLib(ClientUiFunctions callbacks, Pointer functionRarePointers, int usedLogTypes, String logFileFolder, String resourcesFolder);

	public static native int ts3client_destroyClientLib();

	public static native int ts3client_createIdentity(PointerToLibString identity);

	/**
	 * ClientLib always passes 0 for port and reads the new handle from connection.
	 */
	public static native int ts3client_spawnNewServerConnectionHandler(int port, LongByReference connection);

	public static native int ts3client_destroyServerConnectionHandler(long connectionID);

	public static native int ts3client_startConnection(long serverConnectionHandlerID, String identity, String ip, int port, String nickname, StringArray defaultChannelArray, String defaultChannelPassword, String serverPassword);

	public static native int ts3client_stopConnection(long connection, String quitMessage);

	public static native int ts3client_freeMemory(Pointer pointer);

	public static native int ts3client_registerCustomDevice(String deviceID, String deviceDisplayName, int captureSampleFrequency, int captureChannels, int playbackSampleFrequency, int playbackChannels);

	public static native int ts3client_unregisterCustomDevice(String deviceID);

	public static native int ts3client_openPlaybackDevice(long connection, String modeID, String playbackDevice);

	public static native int ts3client_closePlaybackDevice(long connection);

	/**
	 * The client ID comes back as a short, matching the short clientID taken by
	 * ts3client_requestClientMove.
	 */
	public static native int ts3client_getClientID(long serverConnectionHandlerID, ShortByReference result);

	public static native int ts3client_requestClientMove(long serverConnectionHandlerID, short clientID, long newChannelID, String password, String returnCode);

	public static native int ts3client_acquireCustomPlaybackData(String deviceID, ShortBuffer buffer, int samples);
}
