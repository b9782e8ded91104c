package com.torlavan.structs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**<p>
 * Contains the results of a file path transformation.
 * </p>
 */
@SuppressWarnings("unused")
public class TransformFilePathExportReturns extends Structure {
	/**<p>
	 * defines the name after the change, up to
	 * TransformFilePathExport.transformedFileNameMaxSize
	 * </p>**/
	public Pointer transformedFileName;
	/**<p>
	 * defines the channel path after the change, up to
	 * TransformFilePathExport.channelPathMaxSize
	 * </p>**/
	public Pointer channelPath;
	/**
	 * <p>
	 * defines the result of the logfile action
	 * </p>**/
	public int logFileAction;

	public TransformFilePathExportReturns(){
		super();
	}
	
	/**
	 * These pointers are expected to point at buffers whose sizes are given by the matching
	 * max-size fields of TransformFilePathExport.
	 */
	public TransformFilePathExportReturns(Pointer transformedFileName,Pointer channelPath,  int logFileAction){
		super();
		this.transformedFileName = transformedFileName;
		this.channelPath = channelPath;
		this.logFileAction = logFileAction;	
	}

	public TransformFilePathExportReturns(Pointer peer){
		super(peer);
	}
	
	public static class ByReference extends TransformFilePathExportReturns implements Structure.ByReference{}
	public static class ByValue extends TransformFilePathExportReturns implements Structure.ByValue{}

	/**
	 * The native struct has these three fields in this order; any change here has to match the
	 * native side.
	 */
	protected List<?> getFieldOrder() {
			return Arrays.asList("transformedFileName", "channelPath", "logFileAction");
	}
}
