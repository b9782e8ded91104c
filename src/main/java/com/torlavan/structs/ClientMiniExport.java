package com.torlavan.structs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**<p>
 * Contains information about a client.
 * </p>
 *
 */
public class ClientMiniExport extends Structure {

	public ClientMiniExport(){
		super();
	}

	/**
	 * The ident and nickname pointers are stored as given; nothing here copies the text they point
	 * at.
	 */
	public ClientMiniExport(short ID, long channel, Pointer ident, Pointer nickname){
		super();
		this.ID = ID;
		this.channel = channel;
		this.ident = ident;
		this.nickname = nickname;
	}

	/**
	 * Wraps memory that already exists at peer instead of allocating new memory; fields are only
	 * filled in Java once the structure is read.
	 */
	public ClientMiniExport(Pointer peer){
		super(peer);
	}
	
	public static class ByReference extends ClientMiniExport implements Structure.ByReference{}
	public static class ByValue extends ClientMiniExport implements Structure.ByValue{}

	/**<p> Defines the clientID</p>**/
	public short ID;
	/**<p> Defines the channel on which the Client is</p>**/
	public long channel;
	/**<p>
	 * Defines the uniqueID of the account
	 * </p>**/
	public Pointer ident;
	/**<p>Defines the displayed name of the account</p>**/
	public Pointer nickname;
	
	/**
	 * JNA lays out native memory in this order, so it must match the native struct field by field;
	 * renaming a field also means renaming it here.
	 */
	protected List<?> getFieldOrder() {
			return Arrays.asList("ID", "channel", "ident", "nickname");
	}
}
