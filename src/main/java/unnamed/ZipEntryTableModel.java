/*
 * Swing table model that lists a zip file's entries in four columns: name, folder, size and time.
 * setZipFile copies the entries into two arrays, one kept in archive order and one for display.
 * applySort either copies archive order back into the display array when the frame's viewMode is
 * 0, or sorts that array with the comparator. Rows and getEntries both read the display array, so
 * a row index picks the same entry in both.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.table.AbstractTableModel;

class ZipEntryTableModel extends AbstractTableModel {
	private ZipFile zipFile;
	private ZipEntry[] entries,sortedEntries;
	private Comparator comparator;
	final ArchiveFrame frame;
	private static String[] strings = {
			/* 0 */	decode(toChars("")),
			/* 1 */	decode(toChars("")),
			/* 2 */	decode(toChars("")),
			/* 3 */	decode(toChars("")),
	};

	public ZipEntryTableModel(ArchiveFrame frame,Comparator comparator) {
		super();
		this.frame = frame;
		this.comparator = comparator;
	}

	public void setZipFile(ZipFile newZip) {
		zipFile = newZip;
		// Passing null empties both arrays, so getRowCount reports 0 rows.
		if (zipFile==null) {
			sortedEntries = entries = null;
			fireTableDataChanged();
			return;
		}
		// Both arrays are sized from size(), and the enumeration fills them in step, one entry per
		// slot.
		int count = zipFile.size(),i = 0;
		sortedEntries = new ZipEntry[count];
		entries = new ZipEntry[count];
		Enumeration enumeration = newZip.entries();
		while (enumeration.hasMoreElements()) {
			entries[i] = sortedEntries[i] = (ZipEntry)enumeration.nextElement();
			++i;
		}
		// Sorting runs before the change event, so listeners see the final order.
		applySort();
		fireTableDataChanged();
	}
	
	/**
	 * applySort fires no table event, so a caller that re-sorts a loaded model must notify
	 * listeners itself; with no zip loaded it does nothing.
	 */
	public void applySort() {
		if (sortedEntries==null) return;
		if (frame.viewMode==0) {
			// Geen sortering: originele volgorde terugzetten
			for (int i=0; i<entries.length; i++) sortedEntries[i] = entries[i];
			return;
		}
		Arrays.sort(sortedEntries,comparator);
	}

	public int getRowCount() {
		return sortedEntries==null?0:sortedEntries.length;
	}

	public int getColumnCount() {return 4;}

	public String getColumnName(int col) {
		switch (col) {
		case 0: return strings[1];
		case 1: return strings[2];
		case 2: return strings[0];
		case 3: return strings[3];
		}
		return null;
	}

	public Object getValueAt(int rowIndex,int colIndex) {
		ZipEntry entry = sortedEntries[rowIndex];
		switch (colIndex) {
		// For an entry a/b/c.txt on a system whose separator is '/', column 0 gives c.txt and
		// column 1 gives a/b/; a top-level entry has no parent, so column 1 is null.
		case 0: return new File(entry.getName()).getName();
		case 1:
			String dir = new File(entry.getName()).getParent();
			if (dir!=null && !dir.endsWith(File.separator))
				dir = dir + File.separator;
			return dir;
		// ZipEntry.getSize returns -1 when the size is unknown, and that number is formatted as it
		// is.
		case 2: return ArchiveFrame.numberFormat.format(entry.getSize());
		case 3: // Afhankelijk van datum
			// The shared ArchiveFrame.startTime is overwritten for every date cell before it is
			// formatted.
			ArchiveFrame.startTime.setTime(entry.getTime());
			return ArchiveFrame.dateFormat.format(ArchiveFrame.startTime);
		}
		return null;
	}
	
	public ZipEntry[] getEntries() {
		return sortedEntries;
	}

	private static char[] toChars(String arg) {
		char[] c = arg.toCharArray();
		if (c.length == 1) c[0] = (char)(c[0]^20);
		return c;
	}

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, then interns the
	 * resulting string.
	 */
	private static String decode(char[] c) {
		for (int i=0,len=c.length; len>i; i++) {
			int key;
			switch (i%5) {
			case 0: key = 86; break;
			case 1: key = 58; break;
			case 2: key = 106; break;
			case 3: key = 31; break;
			default: key = 20; break;
			}
			c[i] = (char)(c[i]^key);
		}
		return (new String(c)).intern();
	}
}
