package com.torlavan.structs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**<p>
 * A single entry of {@link VariablesExport}.
 * </p>
 */

@SuppressWarnings("unused")
public class VariablesExportItem extends  Structure {
	
	public VariablesExportItem(){
		super();
	}
			
	/**
	 * itemIsValid and proposedIsSet are single bytes used as flags, so 0 and non-zero are the only
	 * meaningful values.
	 */
	public VariablesExportItem(byte itemIsValid, byte proposedIsSet, Pointer current,Pointer proposed){
		super();
		this.itemIsValid = itemIsValid;
		this.proposedIsSet = proposedIsSet;
		this.current = current;
		this.proposed = proposed;
	}

	public VariablesExportItem(Pointer peer){
		super(peer);
	}
	
	public static class ByReference extends VariablesExportItem implements Structure.ByReference{}
	public static class ByValue extends VariablesExportItem implements Structure.ByValue{}

	/**<p> Defines if this item is valid</p>**/
	public byte itemIsValid;
	/**<p> Defines if proposed is set</p>**/
	public byte proposedIsSet;
	/**<p> Defines the current value</p>**/
	public Pointer current;
	/**<p> Defines the proposed value</p>**/
	public Pointer proposed;

	/**
	 * The two flag bytes come first, so padding is needed before current to align the pointer;
	 * keep this order to match the native struct.
	 */
	protected List<?> getFieldOrder() {
		return Arrays.asList("itemIsValid", "proposedIsSet", "current", "proposed");
	}
}
