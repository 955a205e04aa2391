/*
 * Encodes change entries of six ints into a byte buffer in two passes. measureEntry counts the
 * entries and sums their encoded sizes, allocate makes a buffer of exactly that size, and
 * writeEntry then fills it. build reads an allocated buffer from its end back to its start and
 * re-encodes each entry into a new builder, shifting positions by the line and column changes that
 * the covered characters cause. Because entries are read in reverse, shifts from entries written
 * later apply to entries written earlier.
 */
package unnamed;

class ChangeBuilder {
	private byte[] buffer;
	private int position;
	private int size;
	private int count;

	ChangeBuilder() {
	}

	// Entries are written compactly (10 bytes) when values fit, else as ints (25 bytes); the last byte flags the form
	public void writeEntry(int x1, int y1, int x2, int y2, int index, int len) {
		// This compact test must stay identical to the one in measureEntry, or writeEntry will run
		// past the measured buffer.
		boolean v = y1 < 65536 && x2 < 256 && y2 < 256 && index < 65536
				&& len < 256;
		boolean fs = !v;
		if (v) {
			this.position = EditorPanel.writeShort(this.buffer, this.position, x1);
			this.position = EditorPanel.writeShort(this.buffer, this.position, y1);
			this.buffer[this.position++] = (byte) x2;
			this.buffer[this.position++] = (byte) y2;
			this.position = EditorPanel.writeShort(this.buffer, this.position, index);
			this.buffer[this.position++] = (byte) len;
		} else {
			this.position = EditorPanel.writeInt(this.buffer, this.position, x1);
			this.position = EditorPanel.writeInt(this.buffer, this.position, y1);
			this.position = EditorPanel.writeInt(this.buffer, this.position, x2);
			this.position = EditorPanel.writeInt(this.buffer, this.position, y2);
			this.position = EditorPanel.writeInt(this.buffer, this.position, index);
			this.position = EditorPanel.writeInt(this.buffer, this.position, len);
		}
		// The flag is written last so that build, reading backwards, meets it first and knows
		// which layout precedes it.
		this.buffer[this.position++] = (byte) (fs ? 1 : 0);
	}

	/**
	 * First pass: call this once per entry before allocate, with the same values later passed to
	 * writeEntry.
	 */
	public void measureEntry(int f, int g, int x, int y, int index, int len) {
		boolean sm = g < 65536 && x < 256 && y < 256 && index < 65536 && len < 256;
		++this.count;
		this.size += (sm ? 10 : 25);
	}

	public void allocate() {
		this.buffer = new byte[this.size];
	}

	public byte[] getBuffer() {
		return this.buffer;
	}

	public int getSize() {
		return this.size;
	}

	public int getCount() {
		return this.count;
	} 

	/**
	 * This builder's buffer must already be allocated. Stage 0 measures the re-encoded entries and
	 * stage 1 writes them. With no entries the loop breaks before allocate, so the returned
	 * builder's buffer stays null.
	 */
	public ChangeBuilder build(byte[] ca) {
		ChangeBuilder change = new ChangeBuilder();
		for (int stage = 0; stage < 2; ++stage) {
			int adjYm = 0;
			int adjXm = 0;
			int lastYm = -1;
			int len = this.buffer.length;
			// entries are read back from the end of the buffer
			while (len > 0) {
				int f2, g2, x2, y2, index2, len2;
				int fs = this.buffer[--len] & 0xFF;
				if (fs == 0) {
					len2 = this.buffer[--len] & 0xFF;
					index2 = EditorPanel.readShort(this.buffer, len);
					len -= 2;
					x2 = this.buffer[--len] & 0xFF;
					y2 = this.buffer[--len] & 0xFF;
					f2 = EditorPanel.readShort(this.buffer, len);
					len -= 2;
					g2 = EditorPanel.readShort(this.buffer, len);
					len -= 2;
				} else {
					len2 = EditorPanel.readInt(this.buffer, len);
					len -= 4;
					index2 = EditorPanel.readInt(this.buffer, len);
					len -= 4;
					x2 = EditorPanel.readInt(this.buffer, len);
					len -= 4;
					y2 = EditorPanel.readInt(this.buffer, len);
					len -= 4;
					f2 = EditorPanel.readInt(this.buffer, len);
					len -= 4;
					g2 = EditorPanel.readInt(this.buffer, len);
					len -= 4;
				}
				// The column shift applies only while entries keep starting on the tracked first
				// value, and it resets when they move to another.
				if (g2 != lastYm) {
					adjXm = 0;
					lastYm = g2;
				}
				int ym = g2 + adjYm;
				int yn = f2 + adjYm;
				int xm = y2 + adjXm;
				if (ym == yn)
					x2 += adjXm;
				if (stage == 0)
					change.measureEntry(ym, yn, xm, x2, index2, len2);
				else
					change.writeEntry(ym, yn, xm, x2, index2, len2);
				// Walks the covered characters from the shifted start: a 10 advances the first
				// counter and resets the second. Example: start (2,5), end (2,5), text "a\nb" ends
				// at (3,1), so adjYm gains 2-3 = -1, adjXm gains 5-1 = 4, and lastYm becomes 3.
				int y = xm;
				int x = ym;
				for (int k = 0; k < len2; ++k)
					if (ca[index2 + k] == 10) {
						++x;
						y = 0;
					} else
						++y;
				adjYm += yn - x;
				adjXm += x2 - y;
				lastYm += x - ym;
			}
			if (stage != 0)
				continue;
			if (change.getCount() == 0)
				break;
			change.allocate();
		}
		return change;
	} 

	ChangeBuilder(PasteChoiceListener nested) {
		this();
	}
}
