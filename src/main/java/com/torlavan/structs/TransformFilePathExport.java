package com.torlavan.structs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**<p>
 * Input struct with channel and filename for a file path transformation.
 * </p>
 **/
@SuppressWarnings("unused")
public class TransformFilePathExport extends Structure {
	/**
   * <p>
   * Defines the channel.
   * </p>
	 **/
	public long channel;
  /**
   * <p>
   * Defines the filename.
   * </p>
   */
  public Pointer filename;
  
  /**<p> Defines the action</p>**/
  public int action;
  /**<p> Defines the max size of the name from transformedFileName</p>**/
  public int transformedFileNameMaxSize;
  /**<p> Defines the max size of the channel path</p>**/
  public int channelPathMaxSize;

	public TransformFilePathExport(){
		super();
	}
  
	/**
	 * The two max-size fields set the capacity of the buffers that TransformFilePathExportReturns
	 * points at.
	 */
	public TransformFilePathExport(long channel, Pointer filename,  int action, int transformedFileNameMaxSize, int channelPathMaxSize  ){
		super();
		this.channel = channel;	
		this.filename = filename;		
		this.action = action;	
		this.transformedFileNameMaxSize = transformedFileNameMaxSize;
		this.channelPathMaxSize = channelPathMaxSize;
	}

	public TransformFilePathExport(Pointer peer){
		super(peer);
	}
	
	public static class ByReference extends TransformFilePathExport implements Structure.ByReference{}
	public static class ByValue extends TransformFilePathExport implements Structure.ByValue{}

	/**
	 * The fields are declared in the same order as this list, but only this list sets the native
	 * layout.
	 */
	protected List<?> getFieldOrder() {
			return Arrays.asList("channel", "filename", "action", "transformedFileNameMaxSize",
						"channelPathMaxSize");
	}
}
