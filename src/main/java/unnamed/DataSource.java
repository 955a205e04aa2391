/*
 * Gives callers a DataInput over either an in-memory byte copy or a RandomAccessFile. The copy
 * holds the first entry of a zip at a URL or a whole file. Whether file is set decides which
 * branch seek, getInput, compact, atEnd and close take. Callers position with seek and then read
 * through getInput; compact discards already-read bytes in the in-memory case.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.zip.ZipInputStream;

class DataSource {
	private DataInput input;
	private RandomAccessFile file;
	private byte[] data;
	private ByteArrayInputStream byteStream;
	private DataInputStream dataStream;
	final CompletionIndex index;
	/**
	 * Built at class load by this class's own XOR helpers.
	 */
	private static String errorMessage = fromXorChars(toXorChars(""));

	/**
	 * Only the first zip entry is read, in 8192-byte chunks until read returns -1; any later
	 * entries are ignored.
	 */
	public DataSource(CompletionIndex index, URL url) throws IOException {
		this.index = index;

		Object urlLabel = null;
		byte[] dataBuffer = new byte[8192];
		ZipInputStream zipStream = new ZipInputStream(url.openStream());
		zipStream.getNextEntry();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int bytesRead;

		while ((bytesRead = zipStream.read(dataBuffer, 0,
				dataBuffer.length)) >= 0) {
			byteArrayOutputStream.write(dataBuffer, 0, bytesRead);
		}

		data = byteArrayOutputStream.toByteArray();
		byteStream = new ByteArrayInputStream(data);
		dataStream = new DataInputStream(byteStream);
		zipStream.close();
	}

	/**
	 * With random set, only the RandomAccessFile is opened and the in-memory fields stay null.
	 * Otherwise the whole file is loaded, with its length cast to int.
	 */
	public DataSource(CompletionIndex index, String fileName, boolean random)
			throws IOException {
		this.index = index;

		File inputFile;
		int fileLength;
		FileInputStream fileStream;

		if (random) {
			file = new RandomAccessFile(fileName, "");
			return;
		}

		inputFile = new File(fileName);
		fileLength = (int) inputFile.length();
		data = new byte[fileLength];
		fileStream = new FileInputStream(inputFile);

		// The single read must fill the array; a short read is reported as an IOException.
		if (fileStream.read(data) != fileLength) {
			throw new IOException(errorMessage);
		}

		byteStream = new ByteArrayInputStream(data);
		dataStream = new DataInputStream(byteStream);
		fileStream.close();
	}

	public void seek(int position) throws IOException {
		if (file != null) {
			file.seek(position);
		} else {
			// reset returns to the stream's mark, the start of the array unless marked elsewhere,
			// so position counts from the start of the current data.
			byteStream.reset();
			byteStream.skip(position);
		}
	}

	public DataInput getInput() {
		if (file != null) {
			return file;
		}

		return dataStream;
	}

	public void close() throws IOException {
		if (file != null) {
			file.close();
		} else {
			dataStream.close();
		}
	}

	// Drops the bytes already read from memory and returns the new position.
	public int compact() throws IOException {
		int bytesRemaining;
		byte[] result;

		// Nothing is discarded for a random-access file; the current pointer is returned instead.
		if (file != null) {
			return (int) file.getFilePointer();
		}

		dataStream.close();
		bytesRemaining = byteStream.available();
		result = new byte[bytesRemaining];
		// The unread tail is at the end of data. For example, with 100 bytes and 30 unread, bytes
		// 70..99 become the new 30-byte array and the position restarts at 0.
		System.arraycopy(data, data.length - bytesRemaining, result, 0,
				bytesRemaining);
		data = result;
		byteStream = new ByteArrayInputStream(data);
		dataStream = new DataInputStream(byteStream);
		return 0;
	}

	public boolean atEnd() throws IOException {
		if (file != null) {
			return file.getFilePointer() >= file.length();
		}

		return byteStream.available() == 0;
	}

	/**
	 * Same single-char rule as in the other helpers, with mask 0x1F.
	 */
	private static char[] toXorChars(String str) {
		char[] result = str.toCharArray();

		if (result.length == 1) {
			result[0] ^= 0x1F;
		}

		return result;
	}

	private static String fromXorChars(char[] chars) {
		char[] result = chars;

		for (int i = 0; i < result.length; i++) {
			// Key cycles every five positions: 0x01, 0x1F, 0x70, 0x20, 0x1F.
			result[i] ^= (i % 5 == 0) ? 0x01 : (i % 5 == 1) ? 0x1F
					: (i % 5 == 2) ? 0x70 : (i % 5 == 3) ? 0x20 : 0x1F;
		}

		return new String(result).intern();
	}
}
