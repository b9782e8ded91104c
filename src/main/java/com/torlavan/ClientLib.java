/*
 * Wraps the native client library for an Android app. Each public method makes one native call
 * through ClientLibrary, logs any code other than Errors.OK with logIfNotOk under TAG, and turns
 * the result into a boolean, a value where 0 means failure, or a Java string. The handle returned
 * by spawnServerConnectionHandler is the connection argument for the later per-connection calls,
 * and initClientLib receives the callback struct. The client identity is shared across calls: it
 * is kept in the private preferences file PREFS_FILE under KEY_IDENTITY, created on first use and
 * reused afterwards.
 */
package com.torlavan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.ShortByReference;
import com.torlavan.enums.Errors;
import com.torlavan.enums.LogTypes;
import com.torlavan.structs.ClientUiFunctions;

import java.nio.ShortBuffer;

public class ClientLib
{
	public static final String TAG = "teamspeak";

	public static long getClientLibVersionNumber()
	{
		LongByReference lib_version_number = new LongByReference();
		int error = ClientLibrary.ts3client_getClientLibVersionNumber(lib_version_number);
		logIfNotOk(error, "getClientLibVersionNumber");
		// A failed call returns 0, so callers treat 0 as "no version number".
		return (error == Errors.OK) ? lib_version_number.getValue() : 0;
	}

	public static String getClientLibVersion()
	{
		PointerToLibString version = new PointerToLibString();
		int error = ClientLibrary.ts3client_getClientLibVersion(version);
		logIfNotOk(error, "getClientLibVersion");
		// On failure the caller gets a readable "ERROR <code>" string instead of null.
		if (error != Errors.OK) return "ERROR " + error;
		// getString copies the text into a Java String before freeAndZero releases the native
		// buffer, so this order must be kept.
		String result = version.getString();
		version.freeAndZero();
		return result;
	}

	public static boolean initClientLib(ClientUiFunctions callbacks)
	{
		// Asks for user logging only, with no rare callbacks, log file folder or resources folder.
		int error = ClientLibrary.ts3client_initClientLib(callbacks, null, LogTypes.USERLOGGING, null, null);
		logIfNotOk(error, "initClientLib");
		// The version is fetched and logged each time init runs, after the init result has been
		// logged.
		Log.d(TAG, "TS ClientLib version " + getClientLibVersion());
		return error == Errors.OK;
	}

	public static boolean destroyClientLib()
	{
		int error = ClientLibrary.ts3client_destroyClientLib();
		logIfNotOk(error, "destroyClientLib");
		return error == Errors.OK;
	}

	// identity
	public static final String PREFS_FILE = "teamspeak.xml";
	public static final String KEY_IDENTITY = "identity";

	/**
	 * Returns the stored identity when one exists; TextUtils.isEmpty makes an empty stored string
	 * count as missing, so a new identity is created in that case too.
	 */
	private static String getOrCreateIdentity(Context context)
	{
		SharedPreferences prefs = prefs(context);
		// check for existing identity and return
		String identity = prefs.getString(KEY_IDENTITY, null);
		if (!TextUtils.isEmpty(identity)) return identity;
		// create new identity and store
		identity = createIdentity();
		// commit() writes synchronously, so the new identity is on disk before it is returned and
		// used to connect.
		prefs.edit().putString(KEY_IDENTITY, identity).commit();
		return identity;
	}

	private static String createIdentity()
	{
		PointerToLibString identity = new PointerToLibString();
		int error = ClientLibrary.ts3client_createIdentity(identity);
		logIfNotOk(error, "createIdentity");
		if (error != Errors.OK) return null;
		String result = identity.getString();
		identity.freeAndZero();
		return result;
	}

	// server connection
	public static long spawnServerConnectionHandler()
	{
		LongByReference connection = new LongByReference();
		// Port 0 is passed to the native spawn call.
		int error = ClientLibrary.ts3client_spawnNewServerConnectionHandler(0, connection);
		logIfNotOk(error, "spawnServerConnectionHandler");
		if (error != Errors.OK) {
			Log.e(TAG, "Did you add permission for INTERNET in the manifest?");
		}
		return (error != Errors.OK) ? 0 : connection.getValue();
	}

	public static boolean destroyServerConnectionHandler(long connection)
	{
		int error = ClientLibrary.ts3client_destroyServerConnectionHandler(connection);
		logIfNotOk(error, "destroyServerConnectionHandler");
		return error == Errors.OK;
	}

	public static boolean startConnection(Context context, long connection, String ip, int port, String serverPassword, String clientName)
	{
		// The identity is resolved here, so the first connection may create and store one. No
		// default channel array, an empty default channel password and the given server password
		// are sent.
		int error = ClientLibrary.ts3client_startConnection(connection, getOrCreateIdentity(context), ip, port, clientName, null, "", serverPassword);
		logIfNotOk(error, "startConnection");
		return error == Errors.OK;
	}

	public static boolean stopConnection(long connection)
	{
		int error = ClientLibrary.ts3client_stopConnection(connection, "Disconnecting.");
		logIfNotOk(error, "stopConnection");
		return error == Errors.OK;
	}

	public static boolean registerCustomDevice(String deviceID, String deviceDisplayName, int captureSampleFrequency, int captureChannels, int playbackSampleFrequency, int playbackChannels)
	{
		int error = ClientLibrary.ts3client_registerCustomDevice(deviceID, deviceDisplayName, captureSampleFrequency, captureChannels, playbackSampleFrequency, playbackChannels);
		logIfNotOk(error, "registerCustomDevice");
		return error == Errors.OK;
	}

	public static void unregisterCustomDevice(String deviceID)
	{
		int error = ClientLibrary.ts3client_unregisterCustomDevice(deviceID);
		// SOUND_UNKNOWN_DEVICE is not logged
		if (error != Errors.SOUND_UNKNOWN_DEVICE) logIfNotOk(error, "unregisterCustomDevice");
	}

	public static boolean openCustomPlaybackDevice(long connection, String deviceID)
	{
		int error = ClientLibrary.ts3client_openPlaybackDevice(connection, "custom", deviceID);
		logIfNotOk(error, "openCustomPlaybackDevice");
		return error == Errors.OK;
	}

	public static boolean closePlaybackDevice(long connection)
	{
		int error = ClientLibrary.ts3client_closePlaybackDevice(connection);
		logIfNotOk(error, "closePlaybackDevice");
		return error == Errors.OK;
	}

	public static short getClientId(long connection)
	{
		ShortByReference clientID = new ShortByReference();
		int error = ClientLibrary.ts3client_getClientID(connection, clientID);
		if (error != Errors.OK) {
			logIfNotOk(error, "getClientId");
		}
		// 0 is returned on failure, and requestMoveToChannel relies on that value.
		return (error != Errors.OK) ? 0 : clientID.getValue();
	}

	public static boolean requestMoveToChannel(long connection, long channelID)
	{
		short clientId = getClientId(connection);
		// A 0 from a failed getClientId, which is already logged, stops here before any move
		// request is sent.
		if (clientId <= 0) {
			return false;
		}
		// The move is sent with an empty channel password and no return code.
		int error = ClientLibrary.ts3client_requestClientMove(connection, clientId, channelID, "", null);
		logIfNotOk(error, "requestMoveToChannel");
		return error == Errors.OK;
	}


	public static boolean acquireCustomPlaybackData(String deviceID, ShortBuffer data, int samples)
	{
		// The native call fills data with the requested number of samples; true is returned only
		// for Errors.OK.
		int error = ClientLibrary.ts3client_acquireCustomPlaybackData(deviceID, data, samples);
		// SOUND_NO_DATA yields false without being logged
		if (error == Errors.SOUND_NO_DATA) return false;
		if (error != Errors.OK) {
			logIfNotOk(error, "acquireCustomPlaybackData");
			return false;
		} else {
			return true;
		}
	}

	public static void logIfNotOk(int error, String operation)
	{
		if (error != Errors.OK) {
			// Each line shows the numeric code, its Errors.name text and the operation label, for
			// example "... at stopConnection".
			Log.e(TAG, String.format("TeamSpeak Error %d (%s) at %s", error, Errors.name(error), operation));
		}
	}

	public static void logError(String error, String operation)
	{
		// For errors with no numeric code, such as the "Already Released" message from
		// PointerToLibString.
		Log.e(TAG, String.format("TeamSpeak Error %s at %s", error, operation));
	}

	private static SharedPreferences prefs(Context context)
	{
		// MODE_PRIVATE limits the preferences file to this app.
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

}
