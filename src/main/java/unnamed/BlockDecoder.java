package unnamed;

/**
 * Implemented by decoders of byte blocks; the result is an int status.
 */
public interface BlockDecoder {
	
	public int decodeBlock(SettingsStore aSettings, byte[] aBlob, char[] anErrStr, int aMax,
			int aLimitSize, int aVI, Counter aCounter);
	
}
