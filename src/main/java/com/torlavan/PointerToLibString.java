package com.torlavan;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;

/** helper to deal with the binding to a pointer of a pointer of a string */
public class PointerToLibString extends ByReference {

	/** creates a ref to a string pointer and zeros the allocated memory */
	public PointerToLibString()
	{
		// Allocates exactly one native pointer's worth of memory, for the library to write a
		// string address into.
		super(Pointer.SIZE);
		zero();
	}

	/** returns the string the internal pointer is referencing */
	public String getString()
	{
		Pointer actualStringPointer = getActualStringPointer();
		// A null inner pointer yields null instead of reading address zero.
		return actualStringPointer == null ? null : actualStringPointer.getString(0);
	}

	/** frees the memory of the internal pointer via the client library and zeros the internal pointer */
	public void freeAndZero()
	{
		Pointer actualStringPointer = getActualStringPointer();
		if (actualStringPointer != null) {
			int error = ClientLibrary.ts3client_freeMemory(actualStringPointer);
			ClientLib.logIfNotOk(error, "freeAndZero PointerToLibString");
		} else {
			// A second call only logs, so the same string is never freed twice.
			ClientLib.logError("Already Released", "freeAndZero PointerToLibString");
		}
		// Clearing after the free makes later getString calls return null rather than read freed
		// memory.
		zero();
	}

	/** zeros the internal pointer */
	public void zero()
	{
		getPointer().setPointer(0, null);
	}

	/** returns the actual pointer stored in this reference ptr to ptr */
	private Pointer getActualStringPointer()
	{
		return getPointer().getPointer(0);
	}

}
