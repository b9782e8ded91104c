package com.torlavan.enums;

/**
 * Codec ids; each comment gives the sampling rate and channel layout. OPUS_MUSIC is the only
 * stereo codec listed.
 */
public class CodecType {
	/** 8 kHz sampling rate, mono */
	public static final int SPEEX_NARROWBAND = 0;
	/** 16 kHz sampling rate, mono */
	public static final int SPEEX_WIDEBAND = 1;
	/** 32 kHz sampling rate, mono */
	public static final int SPEEX_ULTRAWIDEBAND = 2;
	/** 48 kHz sampling rate, mono */
	public static final int CELT_MONO = 3;
	/** 48 kHz sampling rate, mono optimized for voice */
	public static final int OPUS_VOICE = 4;
	/** 48 kHz sampling rate, stereo optimized for music */
	public static final int OPUS_MUSIC = 5;

	/**
	 * Maps a codec id to its constant name; values outside 0 to 5 give "UNKNOWN".
	 */
	public static String name(int codecType)
	{
		switch (codecType) {
			case SPEEX_NARROWBAND: return "SPEEX_NARROWBAND";
			case SPEEX_WIDEBAND: return "SPEEX_WIDEBAND";
			case SPEEX_ULTRAWIDEBAND: return "SPEEX_ULTRAWIDEBAND";
			case CELT_MONO: return "CELT_MONO";
			case OPUS_VOICE: return "OPUS_VOICE";
			case OPUS_MUSIC: return "OPUS_MUSIC";
			default: return "UNKNOWN";
		}
	}
}
