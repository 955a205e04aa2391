/*
 * Opens a zip archive in a dialog, lists its entries in a table and writes all or the selected
 * entries into a chosen directory. Toolbar buttons and menu items share one ActionListener, while
 * the open and extract choosers each report through their own handler. setArchive is the one place
 * that swaps the open ZipFile: it closes the previous one, deletes tempFile, hands the new file to
 * the table model and enables or disables the close and extract controls. extractEntries reads
 * from that field, so an archive must be open before it is called, and hiding the dialog closes
 * the archive.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ArchiveFrame extends AutoPositionDialog {
	/**
	 * Table listing the archive's entries.
	 */
	JTable table;

	/**
	 * Items enabled only while an archive is open.
	 */
	private MaskedMenuItem closeItem;
	private ToolbarButton extractButton;

	/**
	 * Currently opened zip file.
	 */
	private ZipFile zipFile;

	/**
	 * Temporary file, deleted recursively when the archive changes.
	 */
	File tempFile;

	/**
	 * Label used for displaying status messages.
	 */
	private JLabel statusLabel;

	/**
	 * Time of last status change
	 */
	long statusTime;

	/**
	 * File filter offered in the open dialog.
	 */
	private static FileExtensionFilter archiveFilter = new FileExtensionFilter(decipher(toXorChars("")), decipher(toXorChars("")));

	/**
	 * Default file filter of the open dialog.
	 */
	private static FileExtensionFilter defaultFilter;

	/**
	 * Number format with grouping.
	 */
	static NumberFormat numberFormat;
	static {
		// Grouping separates thousands, so 1234567 formats as 1,234,567 in a locale that groups
		// with commas.
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
	}

	/**
	 * Captured once, when the class is initialized.
	 */
	static Date startTime = new Date();
	/**
	 * Short date plus short time in the default locale.
	 */
	static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	/**
	 * The view menu's radio items are created in this order, and the one equal to viewMode starts
	 * out selected.
	 */
	private static final int VIEW_MODE_0 = 0;
	private static final int VIEW_MODE_1 = 1;
	private static final int VIEW_MODE_2 = 2;
	private static final int VIEW_MODE_3 = 3;
	private static final int VIEW_MODE_4 = 4;

	int viewMode = VIEW_MODE_0;

	/**
	 * The ActionListener used for most events.
	 */
	private ActionListener actionListener = new ToolbarActionListener2(this);

	/**
	 * Both choosers are created on first use and reused after that, so settings made on them
	 * persist between showings.
	 */
	FileChooser2 openDialog;
	FileChooser2 extractDialog;

	/**
	 * Every lookup in this class picks an entry by its position, so the order of this array must
	 * not change.
	 */
	private static String[] labels = new String[] {
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars("")),
		decipher(toXorChars(""))
	};

	static {
		// Runs after labels is built, so decipher and toXorChars are already usable here.
		defaultFilter = new FileExtensionFilter(decipher(toXorChars("")), decipher(toXorChars("")));
	}

	/**
	 * Construct a new ArchiveFrame()
	 */
	public ArchiveFrame(JFrame frame) {
		super(frame);

		setTitle(labels[18]);

		// The table model and its comparator both receive this frame.
		table = new ArchiveTable(new ZipEntryTableModel(this, new ZipEntryComparator(this)));
		table.addMouseMotionListener(new MotionHandler(this));
		new ZipExtractTask(this, table, new SelectedZipEntries(this));
		JScrollPane scrollPane = new ArchiveScrollPane(this, table);
		scrollPane.addMouseListener(new ClearSelectionMouseListener(this));
		getContentPane().setLayout(new BorderLayout());
		// The false argument turns off double buffering for this panel.
		JPanel pane = new JPanel(false);
		pane.setLayout(new BorderLayout());
		SwingUtils.addAt(getContentPane(), pane, labels[13]);
		SwingUtils.addAt(pane, scrollPane, labels[13]);

		OverflowBar toolbar = ButtonFactory.createIcons();
		toolbar.addButtons(new AbstractButton[] {
			new ToolbarButton(labels[17], labels[2], ButtonFactory.loadIcon(labels[6])),
			extractButton = new ToolbarButton(labels[10], labels[21], ButtonFactory.loadIcon(labels[4])),
			}, actionListener);
		// Starts disabled; setArchive enables it once an archive is open.
		extractButton.setEnabled(false);
		SwingUtils.addAt(pane, toolbar, labels[16]);

		// A single space keeps the label at text height while no status is shown; setStatus also
		// prefixes a space.
		statusLabel = new JLabel(" ");
		SwingUtils.addAt(getContentPane(), statusLabel, labels[19]);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		menuBar.add(new LayoutConstants(65535, labels[15], 'F', null, false, new Object[]{
			labels[3],
			closeItem = new MaskedMenuItem(labels[9]),
			null,
			labels[14]
			}, actionListener));
		// Like the extract button, enabled only by setArchive when an archive is open.
		closeItem.setEnabled(false);

		JMenuItem modes[];
		menuBar.add(new LayoutConstants(65535, labels[5], 'S', null, false,
				modes = new JMenuItem[] {
					new RadioMenuItem(labels[11], viewMode==VIEW_MODE_0),
					new RadioMenuItem(labels[12], viewMode==VIEW_MODE_1),
					new RadioMenuItem(labels[8], viewMode==VIEW_MODE_2),
					new RadioMenuItem(labels[7], viewMode==VIEW_MODE_3),
					new RadioMenuItem(labels[20], viewMode==VIEW_MODE_4),
				}, actionListener));
		// Putting the radio items in one ButtonGroup makes choosing one clear the others.
		ButtonGroup group = new ButtonGroup();
		for (int i=0; i<modes.length; i++) {
			group.add(modes[i]);
		}
	}

	// Sets the current view mode and refreshes the table.
	void setViewMode(int mode) {

		// The model is re-sorted before the change event fires, so the table repaints every row in
		// the new order.
		viewMode = mode;
		((ZipEntryTableModel) table.getModel()).applySort();
		((ZipEntryTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * Display the open dialog.
	 */
	final void showOpenDialog() {
		if (openDialog==null) {
			// The setup below runs only on first creation, so later openings start in whichever
			// directory the chooser was last left.
			openDialog = new FileChooser2(JFileChooser.FILES_ONLY, this, null, null, null, false, false, JFileChooser.FILES_ONLY);
			openDialog.addChoosableFileFilter(defaultFilter);
			openDialog.addChoosableFileFilter(archiveFilter);
			openDialog.setFileFilter(defaultFilter);
			openDialog.setupChooser();
			openDialog.setCurrentDirectory(MainFrame.getDefaultDirectory());
			openDialog.addActionListener(new OpenHandler(this));
		}
		openDialog.setDialogVisible(true);
	}

	/**
	 * Open the given archive file.
	 *
	 * @return true if successful, false otherwise.
	 */
	public boolean openArchive(File file) {
		ZipFile zip = null;

		try {
			// A file that exists but is not a zip makes ZipFile throw ZipException, a subclass of
			// IOException, which lands in the second catch.
			zip = new ZipFile(file);
		} catch (FileNotFoundException e) {
			MessageDialog.showAlert(openDialog, FileIo.describeOpenFailure(e, file, labels[1]));
			return false;
		} catch (IOException e) {
			MessageDialog.showAlert(openDialog, FileIo.describeOpenFailure(e, file, labels[1]));
			return false;
		}

		// The previous archive is closed only after the new one opened, so a failed open leaves
		// the old archive and table untouched.
		setArchive(zip);
		setTitle(labels[0] + FileIo.describeFileWithSuffix(null, file, "", null));
		return true;
	}

	private void setArchive(ZipFile zip) {
		if (zipFile!=null) {
			try {
				// A failure to close is ignored, so the swap still goes ahead.
				zipFile.close();
			} catch (IOException e) {
			}
		}
		if (tempFile!=null) {
			// The contents are removed first and then the file or directory itself.
			FileIo.deleteRecursively(tempFile);
			tempFile.delete();
			tempFile = null;
		}
		zipFile = zip;
		((ZipEntryTableModel) table.getModel()).setZipFile(zipFile);
		// Passing null, as setVisible(false) does, leaves no archive open and disables both
		// controls.
		closeItem.setEnabled(zip!=null);
		extractButton.setEnabled(zip!=null);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Sizing happens only when the dialog goes from hidden to shown, so a size set by the
			// user is kept while it stays visible.
			if (!isVisible()) {
				pack();
				Dimension screenSize = getToolkit().getScreenSize();
				// Grows to at least half the screen in each dimension if either one is smaller; on
				// a 1920x1080 screen a packed 600x700 dialog becomes 960x700 and the first column
				// is given 480.
				if ((screenSize.width/2 > getWidth()) || (screenSize.height/2 > getHeight())) {
					int w = Math.max(getWidth(), screenSize.width/2);
					setSize(w, Math.max(getHeight(), screenSize.height/2));
					// Give the first column half the width.
					table.getColumn(table.getColumnName(0)).setPreferredWidth(w/2);
				}
			}
			// The dialog is centred on its owner each time it is shown, not just the first time.
			setLocationRelativeTo(getOwner());
		} else {
			setArchive(null);
		}
		super.setVisible(visible);
	}

	final void showExtractDialog() {
		if (extractDialog==null) {
			// The chooser is built once with two choices, and showExtractDialog picks between them
			// by the table selection on every showing.
			extractDialog = new FileChooser2(6, this, new String[] {
					labels[39],
					labels[37]
				}, labels[39], labels[36], false, false, JFileChooser.FILES_ONLY);
			extractDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			extractDialog.setDialogTitle(labels[35]);
			extractDialog.setApproveButtonText(labels[10]);
			extractDialog.setApproveButtonMnemonic('E');
			extractDialog.setApproveButtonToolTipText(labels[38]);
			extractDialog.setupChooser();
			// Modal and always on top, so the chooser stays in front of the archive dialog until
			// it is closed.
			extractDialog.getDialog().setModal(true);
			extractDialog.getDialog().setAlwaysOnTop(true);
			extractDialog.setCurrentDirectory(MainFrame.getDefaultDirectory());
			DocumentWindow.addApproval(extractDialog, new FileChooserActionListener2(this), FileChooserActionListener2.strings[0]);
		}
		// The choice is recomputed from the selection at each showing: labels[39] when no row is
		// selected, otherwise labels[37].
		extractDialog.selectByCommand(table.getSelectedRowCount()==0 ? labels[39] : labels[37]);
		extractDialog.setAllEnabled(table.getSelectedRowCount()!=0);
		extractDialog.setDialogVisible(true);
	}

	/**
	 * Extract all entries, or only the selected rows if selected is true.
	 */
	boolean extractSelected(File dir, boolean selected) {
		// Row i is tested against entries[i], so the table's row order is taken to match the
		// model's entry array.
		ZipEntry[] entries = ((ZipEntryTableModel) table.getModel()).getEntries();
		List list = new ArrayList();
		for (int i=0; i<entries.length; i++) {
			if (!selected || table.isRowSelected(i)) {
				list.add(entries[i]);
			}
		}
		// Alerts are shown and files that already exist are overwritten.
		return extractEntries(dir, list, true, false);
	}

	/**
	 * Extract a list of entries.
	 *
	 * @param dir Directory to extract to.
	 * @param entries A list of zip entries
	 * @param dialogs Whether to alert if problem encountered.
	 * @param keepNewer Skip files that already exist if true.
	 * @return true if successful.
	 */
	final boolean extractEntries(File dir, List entries, boolean dialogs, boolean keepNewer) {
		if (!FileChecks.isAccessibleDirectory(dir)) {
			if (dialogs) {
				MessageDialog.showAlert(this, labels[34] + dir.getAbsolutePath() + labels[32]);
			}
			return false;
		}
		if (!dir.exists()) {
			if (dialogs) {
				MessageDialog.showAlert(this, labels[26] + dir.getAbsolutePath() + labels[28]);
			}
			return false;
		}
		// The buffer has one byte more than each read asks for, so reads never fill it.
		byte[] data = new byte[1024+1];
		int extractCount = 0;
		int directoryCount = 0;
		// Read only for the status message about a single extracted file, which can only appear
		// once this has been set.
		File lastFilename = null;
		for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
			ZipEntry entry = (ZipEntry) iter.next();
			File file = new File(dir, entry.getName());
			// The canonical paths are compared, so a name such as ../a.txt that resolves outside
			// dir is skipped with no alert and is not counted.
			if (!isWithinDirectory(dir, file)) {
				continue;
			}
			// A directory entry is counted only when it is newly created; one that already exists
			// is passed over silently, and a failed mkdirs alerts and moves on.
			if (entry.isDirectory()) {
				if (!file.exists()) {
					if (file.mkdirs()) {
						directoryCount++;
					} else {
						if (dialogs) {
							MessageDialog.showAlert(this, labels[23]+file+labels[29]);
						}
					}
				}
				continue;
			}
			// The file's existence is the only test here; modification times are not compared.
			if (keepNewer && file.exists()) {
				continue;
			}
			File parentDir = file.getParentFile();
			// Parent folders are made here because a file entry may come before its directory
			// entry, or the archive may have none.
			if ((parentDir!=null) && !parentDir.exists()) {
				if (!parentDir.mkdirs()) {
					if (dialogs) {
						MessageDialog.showAlert(this, labels[23] + parentDir + labels[29]);
					}
					continue;
				}
			}
			BufferedInputStream input = null;
			BufferedOutputStream output = null;
			try {
				// This reads from the zipFile field, so it fails if no archive is open.
				input = new BufferedInputStream(zipFile.getInputStream(entry));
			} catch (ZipException e) {
				if (dialogs) {
					MessageDialog.showAlert(this, labels[22]+e.getMessage());
				}
				continue;
			} catch (IOException e) {
				if (dialogs) {
					MessageDialog.showAlert(this, labels[22] + e.getMessage());
				}
				continue;
			}
			try {
				output = new BufferedOutputStream(new FileOutputStream(file));
			} catch (IOException e) {
				if (dialogs) {
					MessageDialog.showAlert(this, FileIo.describeOpenFailure(e, file, labels[24]));
				}
				// The input stream opened above is closed before skipping, because this path never
				// reaches the closes at the end of the loop.
				FileIo.closeInputStream(input);
				continue;
			}
			try {
				for (int i=0; (i=input.read(data, 0, 1024 ))!=-1; ) {
					output.write(data, 0, i);
				}
			} catch (IOException e) {
				if (dialogs) {
					MessageDialog.showAlert(this, FileIo.describeStreamFailure(e, file, labels[24]));
				}
			}
			lastFilename = file;
			extractCount++;
			FileIo.closeInputStream(input);
			FileIo.closeOutputStream(output);
		}
		if (dialogs) {
			// Exactly one file and no new directories gets a message naming the file; other
			// totals, including zero, get the count forms, for example 3 files and 2 directories
			// takes the last one.
			if ((directoryCount==0) && (extractCount==1)) {
				setStatus(labels[25] + lastFilename.getName() + labels[31] + dir + labels[29]);
			} else {
				if (directoryCount==0) {
					setStatus("" + extractCount + labels[27] + dir + labels[29]);
				} else {
					setStatus("" + extractCount + labels[30] + directoryCount + labels[33] + dir + labels[29]);
				}
			}
		}
		// The refresh happens even when dialogs is false.
		MainFrame.refreshAfterRun();
		// Per-entry failures do not change the result; false is returned only when the directory
		// checks above fail.
		return true;
	}

	/**
	 * Whether file resolves to dir itself or a location below it.
	 */
	private static boolean isWithinDirectory(File dir, File file) {
		try {
			// Canonical paths resolve "..", "." and symbolic links before comparing.
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator is appended so that /a/bc is not taken as lying under /a/b; a base
			// that already ends in one, such as a root directory, is used as is.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			// If either path cannot be resolved, the file counts as outside, and the caller skips
			// it.
			return false;
		}
	}

	/**
	 * Set the status text.
	 */
	void setStatus(String s) {
		// A zero time marks that no status message is showing.
		if (s.length()>0) {
			statusTime = System.currentTimeMillis();
		} else {
			statusTime = 0;
		}
		statusLabel.setText(' ' + s);
	}

	private static char[] toXorChars(String string) {
		// Only a one-character string is changed here, XORed with a fixed key; any longer or empty
		// string passes through untouched.
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x65;
		}
		return chars;
	}

	private static String decipher(char[] chars) {
		// Each character is XORed, in place, with one of five fixed keys chosen by its index
		// modulo 5, so the pattern repeats every five characters, and the resulting string is
		// interned.
		for (int i=0, j=chars.length; i<j; i++) {
			char c = chars[i];
			switch (i%5) {
			case 0:
				chars[i] = (char) (c ^ '\007');
				break;
			case 1:
				chars[i] = (char) (c ^ ')');
				break;
			case 2:
				chars[i] = (char) (c ^ '\022');
				break;
			case 3:
				chars[i] = (char) (c ^ '\003');
				break;
			default:
				chars[i] = (char) (c ^ 'e');
				break;
			}
		}
		return (new String(chars)).intern();
	}
}
