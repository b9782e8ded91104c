/*
 * Wraps an array of VariablesExportItem structures, of length Limits.MAX_VARIABLES_EXPORT_COUNT,
 * as one native structure whose items sit inline one after another.
 */
package com.torlavan.structs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.torlavan.enums.Limits;

import java.util.Arrays;
import java.util.List;

/**<p>
 * Contains a fixed-size list of variable items.
 * </p>
 */

@SuppressWarnings("unused")
public class VariablesExport extends Structure {
	public VariablesExport(){
		super();
	}

	public VariablesExport(Pointer peer){
		super(peer);
	}

	/**
	 * The length check keeps the array at the size JNA lays out from the field initializer. A null
	 * list throws NullPointerException, and the given array replaces items rather than being
	 * copied into it.
	 */
	public VariablesExport(VariablesExportItem[] list){
		super();
		if (list.length != items.length) throw new IllegalArgumentException("Wrong array size !");
		items = list;
	}
	
	public static class ByReference extends VariablesExport implements Structure.ByReference{}
	public static class ByValue extends VariablesExport implements Structure.ByValue{}

	/**<p> Defines the items, always 64 entries</p>**/
	public VariablesExportItem items[] = new VariablesExportItem[Limits.MAX_VARIABLES_EXPORT_COUNT];

	protected List<?> getFieldOrder() {
			return Arrays.asList("items");
	}
}
