/*
 * Mirrors a native table of event handlers field for field, so that Java code can receive
 * notifications through JNA. Each nested interface fixes the Java signature of one handler, and
 * each field holds one implementation, or null when no handler is wanted; JNA writes a null field
 * as a null pointer. getFieldOrder sets the memory order of those pointers, so it must follow the
 * native table exactly. Handlers get text either as String, converted by JNA, or as a raw Pointer.
 * Since every invoke returns void, handlers give results back through their by-reference
 * parameters.
 */
package com.torlavan.structs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.util.Arrays;
import java.util.List;

/**<p>
 * <p>Structure where you can store various callback functions.<br>
 * You must use these mainly if you want your application to know, what is happening on TS3Client.</p>
 */

public class ClientUiFunctions extends Structure {

	/**
	 * Allocates native memory sized from the field list. Set the handler fields before the struct
	 * is written or passed to native code, because JNA copies Java fields into native memory only
	 * on write() or on the automatic write before a call.
	 */
	public ClientUiFunctions() {
		super();
	}

	/**
	 * Binds this object to existing native memory at peer instead of allocating; the Java fields
	 * are filled from that memory only when read() is called.
	 */
	public ClientUiFunctions(Pointer peer) {
		super(peer);
	}
	
	/**
	 * Parameters map position by position to the native arguments, so widths must match: long is
	 * 64 bits, int 32, short 16. Changing a type or the order shifts every later argument in this
	 * handler. An exception thrown out of invoke does not reach the native caller; JNA hands it to
	 * its callback exception handler.
	 */
	public static interface OnConnectStatusChangeEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, int newStatus,int errorNumber);
	}
	
	public static interface OnServerProtocolVersionEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, int protocolVersion);
	}
	
	public static interface OnNewChannelEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID, long channelParentID);
	}
	/**
	 * Pointer arguments such as invokerName are raw native addresses. Read text with getString(0)
	 * after a null check, because JNA passes a null native pointer as a Java null.
	 */
	public static interface OnNewChannelCreatedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID, long channelParentID, short invokerID, Pointer invokerName, Pointer invokerUniqueIdentifier);		
	}
	
	public static interface OnDelChannelEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID, short invokerID, Pointer invokerName, Pointer invokerUniqueIdentifier);
	}
	
	public static interface OnChannelMoveEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID, long newChannelParentID, short invokerID, Pointer invokerName, Pointer invokerUniqueIdentifier);
	}
	
	public static interface OnUpdateChannelEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID);
	}
	
	public static interface OnUpdateChannelEditedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID, short invokerID, Pointer invokerName, Pointer invokerUniqueIdentifier);
	}
	
	public static interface OnUpdateClientEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, short invokerID, Pointer invokerName, Pointer invokerUniqueIdentifier);
	}
	
	/**
	 * moveMessage is converted to a String by JNA before invoke runs. Visibility.name(visibility)
	 * labels 0 to 2, for example 2 gives "LEAVE_VISIBILITY", and any other value gives "UNKNOWN".
	 */
	public static interface OnClientMoveEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, long oldChannelID, long newChannelID, int visibility, String moveMessage);
	}
	
	public static interface OnClientMoveSubscriptionEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, long oldChannelID, long newChannelID, int visibility);
	}
	
	/**
	 * Unlike the plain move handler, the message here is a Pointer, not a String, so the handler
	 * must read it itself.
	 */
	public static interface OnClientMoveTimeoutEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, long oldChannelID, long newChannelID, int visibility, Pointer timeoutMessage);
	}
	
	/**
	 * All text arguments here are Strings. moverID is a short, in the same position as kickerID in
	 * the kick handlers.
	 */
	public static interface OnClientMoveMovedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, long oldChannelID, long newChannelID, int visibility, short moverID, String moverName, String moverUniqueIdentifier, String moveMessage);
	}
	
	public static interface OnClientKickFromChannelEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, long oldChannelID, long newChannelID, int visibility, short kickerID, Pointer kickerName, Pointer kickerUniqueIdentifier,Pointer kickMessage);
	}
	
	public static interface OnClientKickFromServerEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, long oldChannelID, long newChannelID, int visibility, short kickerID, Pointer kickerName,Pointer kickerUniqueIdentifier ,Pointer kickMessage);
	}
	
	public static interface OnClientIDsEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, Pointer uniqueClientIdentifier, short clientID, Pointer clientName);
	}
	
	public static interface OnClientIDsFinishedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID);
	}
	
	public static interface OnServerEditedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short editerID, Pointer editerName, Pointer editerUniqueIdentifier);
	}
	
	public static interface OnServerUpdatedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID);
	}
	
	public static interface OnServerErrorEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, Pointer errorMessage, int error, Pointer returnCode,Pointer extraMessage );
	}
	
	public static interface OnServerStopEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, Pointer shutdownMessage);
	}
	
	/**
	 * targetMode arrives as a short and widens to int, so TextMessageTargetMode.name(targetMode)
	 * labels it; for example 2 gives "CHANNEL".
	 */
	public static interface OnTextMessageEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short targetMode, short toID, short fromID, Pointer fromName, Pointer fromUniqueIdentifier, Pointer message);
	}
	
	public static interface OnTalkStatusChangeEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, int status, int isReceivedWhisper, short clientID);
	}
	
	public static interface OnIgnoredWhisperEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID);
	}
	
	public static interface OnConnectionInfoEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID);
	}
	
	public static interface OnServerConnectionInfoEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID);
	}
	public static interface OnChannelSubscribeEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID);
	}
	
	public static interface OnChannelSubscribeFinishedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID);
	}
	public static interface OnChannelUnsubscribeEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID);
	}
	
	public static interface OnChannelUnsubscribeFinishedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID);
	}

	public static interface OnChannelDescriptionUpdateEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID);
	}
	
	public static interface OnChannelPasswordChangedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID);
	}
	
	public static interface OnPlaybackShutdownCompleteEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID);
	}
	
	public static interface OnSoundDeviceListChangedEventCallback extends com.sun.jna.Callback{
		public void invoke(Pointer modeID, int playOrCap);
	}
	
	/**
	 * ShortByReference.getValue and setValue touch only the first sample. To reach the rest of the
	 * buffer, go through samples.getPointer() with getShortArray or write. sampleCount and
	 * channels are the only size information passed with it.
	 */
	public static interface OnEditPlaybackVoiceDataEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, ShortByReference samples,int sampleCount,int channels);
	}
	
	/**
	 * The IntByReference arguments behave the same way: getValue and setValue act on a single int
	 * at the given address.
	 */
	public static interface OnEditPostProcessVoiceDataEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, ShortByReference samples,int sampleCount,int channels , IntByReference channelSpeakerData ,IntByReference channelFillMask);
	}
	
	public static interface OnEditMixedPlaybackVoiceDataEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, ShortByReference samples,int sampleCount,int channels ,IntByReference channelFillMask ,IntByReference speakerArray);
	}
	
	/**
	 * edited is an out-parameter, and the handler reports through edited.setValue.
	 */
	public static interface OnEditCapturedVoiceDataEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, ShortByReference samples,int sampleCount,int channels ,IntByReference edited);
	}
	
	/**
	 * The handler returns its result with volume.setValue, because invoke is void; distance
	 * arrives by value.
	 */
	public static interface OnCustom3dRolloffCalculationClientEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, short clientID, float distance, FloatByReference volume);
	}
	
	public static interface OnCustom3dRolloffCalculationWaveEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long waveHandle, float distance, FloatByReference volume);
	}
	
	public static interface OnUserLoggingMessageEventCallback extends com.sun.jna.Callback{
		public void invoke(String logMessage, int logLevel, String logChannel, long logID, String logTime, String completeLogString);
	}
	
	/**
	 * Both parameters are by-reference, so the handler can swap in a new buffer address with
	 * setValue on dataToSend and a new length on sizeOfData. A replacement buffer must stay
	 * allocated after invoke returns, because only its address goes back.
	 */
	public static interface OnCustomPacketEncryptEventCallback extends com.sun.jna.Callback{
		public void invoke(PointerByReference dataToSend, IntByReference sizeOfData);
	}
	public static interface OnCustomPacketDecryptEventCallback extends com.sun.jna.Callback{
		public void invoke(PointerByReference dataReceived, IntByReference sizeOfData);
	}
	public static interface OnProvisioningSlotRequestResultEventCallback extends com.sun.jna.Callback{
		public void invoke(int returnCode,long requestHandle,Pointer resultData);
	}
	
	public static interface OnCheckServerUniqueIdentifierEventCallback extends com.sun.jna.Callback{
		/**
		 * The handler gives its answer by writing into outAcceptServer instead of returning a
		 * value, because invoke returns void.
		 */
		public void invoke(long serverConnectionHandlerID, Pointer uniqueServerIdentifier, IntByReference outAcceptServer);
	}
	
	/**
	 * outPasswordHash gets the result by writing through the Pointer. size is the only length
	 * passed with it.
	 */
	public static interface OnClientPasswordEncryptCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, Pointer plainTextPassword, Pointer outPasswordHash, int size);
	}
	
	/**
	 * serverConnectionHandlerID comes last here, unlike most handlers, and its position must not
	 * move.
	 */
	public static interface OnFileTransferStatusEventCallback extends com.sun.jna.Callback{
		public void invoke(short transferID, int status,Pointer statusMessage, long remoteFileSize, long serverConnectionHandlerID);
	}
	
	public static interface OnFileListEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID, Pointer path, Pointer name, long size, long datatime, int type, long incompleteSize, Pointer returnCode);
	}
	
	public static interface OnFileListFinishedEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID, Pointer path);
	}
	
	public static interface OnFileInfoEventCallback extends com.sun.jna.Callback{
		public void invoke(long serverConnectionHandlerID, long channelID, Pointer name, long size, long datatime);
	}

	/**
	 * Each field holds a strong reference to its handler object. JNA needs that reference so the
	 * native function pointer it built for the object stays valid. Keep this struct reachable for
	 * as long as native code may call any handler.
	 */
	public OnConnectStatusChangeEventCallback onConnectStatusChangeEvent;
	public OnServerProtocolVersionEventCallback onServerProtocolVersionEvent;
	public OnNewChannelEventCallback onNewChannelEvent;
	public OnNewChannelCreatedEventCallback onNewChannelCreatedEvent;
	public OnDelChannelEventCallback onDelChannelEvent;
	public OnChannelMoveEventCallback onChannelMoveEvent;
	public OnUpdateChannelEventCallback onUpdateChannelEvent;
	public OnUpdateChannelEditedEventCallback onUpdateChannelEditedEvent;
	public OnUpdateClientEventCallback onUpdateClientEvent;
	public OnClientMoveEventCallback onClientMoveEvent;
	public OnClientMoveSubscriptionEventCallback onClientMoveSubscriptionEvent;
	public OnClientMoveTimeoutEventCallback onClientMoveTimeoutEvent;
	public OnClientMoveMovedEventCallback onClientMoveMovedEvent;
	public OnClientKickFromChannelEventCallback onClientKickFromChannelEvent;
	public OnClientKickFromServerEventCallback onClientKickFromServerEvent;
	public OnClientIDsEventCallback onClientIDsEvent;
	public OnClientIDsFinishedEventCallback onClientIDsFinishedEvent;
	public OnServerEditedEventCallback onServerEditedEvent;
	public OnServerUpdatedEventCallback onServerUpdatedEvent;
	public OnServerErrorEventCallback onServerErrorEvent;
	public OnServerStopEventCallback onServerStopEvent;
	public OnTextMessageEventCallback onTextMessageEvent;
	public OnTalkStatusChangeEventCallback onTalkStatusChangeEvent;
	public OnIgnoredWhisperEventCallback onIgnoredWhisperEvent;
	public OnConnectionInfoEventCallback onConnectionInfoEvent;
	public OnServerConnectionInfoEventCallback onServerConnectionInfoEvent;
	public OnChannelSubscribeEventCallback onChannelSubscribeEvent;
	public OnChannelSubscribeFinishedEventCallback onChannelSubscribeFinishedEvent;
	public OnChannelUnsubscribeEventCallback onChannelUnsubscribeEvent;
	public OnChannelUnsubscribeFinishedEventCallback onChannelUnsubscribeFinishedEvent;
	public OnChannelDescriptionUpdateEventCallback onChannelDescriptionUpdateEvent;
	public OnChannelPasswordChangedEventCallback onChannelPasswordChangedEvent;
	public OnPlaybackShutdownCompleteEventCallback onPlaybackShutdownCompleteEvent;
	public OnSoundDeviceListChangedEventCallback onSoundDeviceListChangedEvent;
	public OnEditPlaybackVoiceDataEventCallback onEditPlaybackVoiceDataEvent;
	public OnEditPostProcessVoiceDataEventCallback onEditPostProcessVoiceDataEvent;
	public OnEditMixedPlaybackVoiceDataEventCallback onEditMixedPlaybackVoiceDataEvent;
	public OnEditCapturedVoiceDataEventCallback onEditCapturedVoiceDataEvent;
	public OnCustom3dRolloffCalculationClientEventCallback onCustom3dRolloffCalculationClientEvent;
	public OnCustom3dRolloffCalculationWaveEventCallback onCustom3dRolloffCalculationWaveEvent;
	public OnUserLoggingMessageEventCallback onUserLoggingMessageEvent;
	public OnCustomPacketEncryptEventCallback onCustomPacketEncryptEvent;
	public OnCustomPacketDecryptEventCallback onCustomPacketDecryptEvent;
	public OnProvisioningSlotRequestResultEventCallback onProvisioningSlotRequestResultEvent;
	public OnCheckServerUniqueIdentifierEventCallback onCheckServerUniqueIdentifierEvent;
	public OnClientPasswordEncryptCallback onClientPasswordEncrypt;
	public OnFileTransferStatusEventCallback onFileTransferStatusEvent;
	public OnFileListEventCallback onFileListEvent;
	public OnFileListFinishedEventCallback onFileListFinishedEvent;
	public OnFileInfoEventCallback onFileInfoEvent;
	
	/**
	 * JNA lays out native memory in this order, one pointer-sized slot per name. Each field
	 * appears here once, in declaration order. A name that matches no public field makes JNA throw
	 * when it computes the layout, and inserting, removing or reordering a name moves every later
	 * handler to another slot.
	 */
	protected List<?> getFieldOrder() {
			return Arrays.asList("onConnectStatusChangeEvent", "onServerProtocolVersionEvent", "onNewChannelEvent","onNewChannelCreatedEvent",
					"onDelChannelEvent", "onChannelMoveEvent", "onUpdateChannelEvent", "onUpdateChannelEditedEvent", "onUpdateClientEvent",
					"onClientMoveEvent", "onClientMoveSubscriptionEvent", "onClientMoveTimeoutEvent", "onClientMoveMovedEvent","onClientKickFromChannelEvent" ,"onClientKickFromServerEvent",
					"onClientIDsEvent", "onClientIDsFinishedEvent", "onServerEditedEvent", "onServerUpdatedEvent", "onServerErrorEvent", "onServerStopEvent", "onTextMessageEvent", 
					"onTalkStatusChangeEvent", "onIgnoredWhisperEvent", "onConnectionInfoEvent", "onServerConnectionInfoEvent", "onChannelSubscribeEvent", "onChannelSubscribeFinishedEvent",
					"onChannelUnsubscribeEvent", "onChannelUnsubscribeFinishedEvent", "onChannelDescriptionUpdateEvent", "onChannelPasswordChangedEvent", "onPlaybackShutdownCompleteEvent",
					"onSoundDeviceListChangedEvent", "onEditPlaybackVoiceDataEvent", "onEditPostProcessVoiceDataEvent", "onEditMixedPlaybackVoiceDataEvent", "onEditCapturedVoiceDataEvent",
					"onCustom3dRolloffCalculationClientEvent", "onCustom3dRolloffCalculationWaveEvent", "onUserLoggingMessageEvent", "onCustomPacketEncryptEvent", "onCustomPacketDecryptEvent",
					"onProvisioningSlotRequestResultEvent", "onCheckServerUniqueIdentifierEvent", "onClientPasswordEncrypt", "onFileTransferStatusEvent", "onFileListEvent", "onFileListFinishedEvent","onFileInfoEvent" );
	}
	
	
	
	/**
	 * ByReference makes JNA pass a pointer to this struct when it is a parameter or field; ByValue
	 * makes it pass or embed a full copy.
	 */
	public static class ByReference extends ClientUiFunctions implements Structure.ByReference {}
	public static class ByValue extends ClientUiFunctions implements Structure.ByValue {}
}
