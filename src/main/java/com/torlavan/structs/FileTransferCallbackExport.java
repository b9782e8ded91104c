package com.torlavan.structs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**<p>
 * Contains information about the file transfer.
 * </p>**/
@SuppressWarnings("unused")
public class FileTransferCallbackExport extends Structure {

	public FileTransferCallbackExport(){
		super();
	}
	
	/**
	 * statusMessage is stored as given, so its native memory must outlive any use of this
	 * structure.
	 */
	public FileTransferCallbackExport(short clientID, short transferID, short remoteTransferID, int status, Pointer statusMessage, long remotefileSize, long bytes, int isSender){
		super();
		this.clientID = clientID;
		this.transferID = transferID;
		this.remoteTransferID = remoteTransferID;
		this.status = status;
		this.statusMessage = statusMessage;
		this.remotefileSize = remotefileSize;
		this.bytes = bytes;
		this.isSender = isSender;
	}

	public FileTransferCallbackExport(Pointer peer){
		super(peer);
	}
	
	public static class ByReference extends FileTransferCallbackExport implements Structure.ByReference{}
	public static class ByValue extends FileTransferCallbackExport implements Structure.ByValue{}

	/** defines the clientID */
	public short clientID;
	/** defines the transferID */
	public short transferID;
	/** defines the remoteTransferID */
	public short remoteTransferID;
	/** defines the status of transfer */
	public int status;
	/** defines the statusMessage of transfer */
	public Pointer statusMessage;
	/** defines the remote fileSize */
	public long remotefileSize;
	/** defines the current transfered byte count */
	public long bytes;
	/** defines if is sender or not (receiver) */
	public int isSender;
	

	/**
	 * Native layout follows this list, so the shorts packed before status and the alignment
	 * padding come from this order, not from declaration order.
	 */
	protected List<?> getFieldOrder() {
			return Arrays.asList("clientID", "transferID", "remoteTransferID", "status", "statusMessage", "remotefileSize", "bytes", "isSender");
	}
}
