/*
 * Holds a window of characters read from a Reader: buffer[0..limit) holds the loaded chars and
 * offset is the stream position of buffer[0]. readMore keeps the unread tail and appends a block
 * in a larger array, while fillBuffer replaces the whole buffer; eof latches once the reader runs
 * out.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Growable character buffer filled from a Reader.
 */
public final class CharStreamBuffer
{
	private Reader reader;
	char buffer[];
	private int bufferSize;
	int pos;
	int limit;
	/**
	 * Stream index of buffer[0]; each refill adds the number of chars dropped from the front.
	 */
	int offset;
	boolean eof;
	static final int DEFAULT_BUFFER_SIZE = 2048;

	CharStreamBuffer()
	{
		pos = 0;
	}

	public CharStreamBuffer(Reader reader, int size)
	{
		this.reader = reader;
		bufferSize = size;
		buffer = new char[size];
		pos = 0;
		limit = 0;
		offset = 0;
		eof = false;
	}

	public CharStreamBuffer(Reader reader)
	{
		this(reader, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * Keeps chars pC..limit, appends up to bufferSize more and returns where new data starts; e.g.
	 * limit 2048, pC 2000, size 2048 gives a 2096-char array, tail at 0..47, return 48.
	 */
	int readMore(int pC)
		throws IOException
	{
		if(eof)
			return limit;
		int curLen = limit - pC;
		int newLimit = curLen + bufferSize;
		char newBuffer[] = new char[newLimit];
		int read = reader.read(newBuffer, curLen, bufferSize);
		if(read > 0)
		{
			offset += pC;
			limit = curLen + read;
			System.arraycopy(buffer, pC, newBuffer, 0, curLen);
			buffer = newBuffer;
			return curLen;
		}
		eof = true;
		if(read == 0)
			throw new IOException(CharStreamBuffer.zeroReadMessage);
		else
			return limit;
	}

	boolean fillBuffer()
		throws IOException
	{
		offset += limit;
		// At end of stream read returns -1, so limit is -1 while eof is true.
		limit = reader.read(buffer);
		eof = limit == -1;
		return !eof;
	}

	public boolean isEof()
	{
		return eof;
	}

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(final String a) {
        final char[] xs = a.toCharArray();
        if (xs.length == 1) xs[0] ^= 48;
        return xs;
    }

    private static String xorDecode(final char[] x) {
        for(int i=0, n=x.length; i < n; i++)
            x[i] ^= (i%5 == 0) ? 7 : ((i%5 == 1) ? 119
                                                  : ((i%5 == 2) ? 75
                                                                : ((i%5 == 3) ? 82
                                                                              : 48)));
        return new String(x).intern();
    }

    private static String zeroReadMessage = xorDecode(toXorChars(""));

}
