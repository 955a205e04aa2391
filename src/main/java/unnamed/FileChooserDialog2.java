/*
 * Modal dialog that lists the open projects for the user to pick from, and can also hand off to an
 * open or a save file chooser. init builds the layout, fills the list through reloadList and makes
 * this dialog the listener of both button panels. actionPerformed then closes the dialog, records
 * the chosen project with the checkbox state, or runs a chooser. Afterwards getSelection and
 * isCheckedOption report the outcome, and they stay null and false when no project was confirmed.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;

/**
 * A modal dialog that lets the user pick one of the open projects, or open or save a project file.
 */
public class FileChooserDialog2 extends BaseDialog implements ActionListener {

	private DefaultListModel listModel;
	JList list;
	JCheckBox hiddenCheckBox;
	JButton actionButton;
	
	File file;
	/**
	 * Checked after the open chooser returns; nothing in this class assigns it, and the approve
	 * listener is given this dialog.
	 */
	boolean confirmed;
	private Project selection;
	private boolean checkedOption;
	/**
	 * Labels and action commands, decoded once in the static block; the code below depends on each
	 * index keeping its place.
	 */
	private static String[] strings;

	static {
		strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
	}

	public FileChooserDialog2(Frame owner, File file) {
		super(owner);
		
		init(file);
	}

	public FileChooserDialog2(Dialog owner, File file) {
		super(owner);
		
		init(file);
	}
	
	/**
	 * Shared by both constructors; the file is stored before the label is built, because the label
	 * reads the file's absolute path.
	 */
	private void init(File file) {
		this.file = file;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setAlwaysOnTop(true);
		setTitle(strings[10]);
		
		GBLPanel mainPanel = new GBLPanel();
		getContentPane().add(mainPanel);

		// Label
		mainPanel.add(new InfoLabel(strings[4] + this.file.getAbsolutePath() + strings[9] + strings[6] + strings[12] + strings[13]), 523);
		
		mainPanel.addButtonPanel(strings[7], null, 523, this);
		
		mainPanel.addLabel(strings[11], 523);
		
		listModel = new DefaultListModel();
		
		list = new FileList(listModel);
		reloadList();

		list.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new SelectionEnabler(this));
		mainPanel.add(new ListScrollPanel(list), 31);
		
		sameAsCheckbox2:
		{
			// Created checked and disabled, so the user cannot toggle it and a confirmed pick
			// records true.
			hiddenCheckBox = new JCheckBox(strings[8], true);
			hiddenCheckBox.setEnabled(false);
			
			mainPanel.add(hiddenCheckBox, 9);
		}
		
		actionButtons:
		{
			// Looked up by the same command that actionPerformed tests for picking a project;
			// nothing in this class enables it, so that is left to the listener on the list.
			actionButton = mainPanel.addButtonPanel(strings[5], null, 523, this).getButton(strings[3]);
			actionButton.setEnabled(false);
		}
	}
	
	/**
	 * Reloads the list of open projects.
	 */
	void reloadList() {
		listModel.clear();
		List projects = Project.copyOpenProjects();
		
		for (int i = 0; i < projects.size(); i++) {
			listModel.addElement(projects.get(i));
		}
		
		// When no projects are open, the list gets one String placeholder entry instead of a
		// Project.
		if (projects.size() == 0) {
			listModel.addElement(strings[14]);
		}
	}
	
	public void actionPerformed(ActionEvent event) {
		String event_name = event.getActionCommand();

		if (event_name.equals(strings[1])) {
			this.dispose();

		} else if (event_name.equals(strings[3])) {
			Object obj = list.getSelectedValue();
			
			// With nothing selected the click is ignored and the dialog stays open.
			if (obj != null) {
				this.selection = (Project)obj;
				this.checkedOption = hiddenCheckBox.isSelected();

				this.dispose();
			}

		} else if (event_name.equals(strings[0])) {
			openFileChooser();
			
			// Checks if the user canceled if so do not close
			if (this.confirmed) 
				this.dispose();

		} else if (event_name.equals(strings[2])) {
			// This branch does not close the dialog itself.
			saveFileChooser();
		}
	}
	
	public Project getSelection() {
		return this.selection;
	}
	
	public boolean isCheckedOption() {
		return this.checkedOption;
	}
	
	/**
	 * This method is the event handler for open.
	 */
	private void openFileChooser() {
		FileChooserDialog fcd = new FileChooserDialog(0, this);
		fcd.setupChooser();

		// The chooser starts at the given file when there is one, otherwise at the application's
		// default directory.
		if (this.file != null) {
			fcd.setCurrentDirectory(this.file);
			
		} else {
			fcd.setCurrentDirectory(MainFrame.defaultDirectory());
		}
	
		// Add our action listener to the dialog
		DocumentWindow.addApproval(fcd, new FileApproveListener(this, fcd), FileApproveListener.approveCommand);
		fcd.getDialog().setModal(true);
		fcd.getDialog().setAlwaysOnTop(true);
	
		// Show the dialog
		fcd.setDialogVisible(true);
		fcd.getDialog().dispose();
	}

	/**
	 * This method is the event handler for save as.
	 */
	private void saveFileChooser() {
		FileChooserDialog fcd = new FileChooserDialog(2, this, true);
		fcd.setupChooser();

		if (this.file != null) {
			fcd.setCurrentDirectory(this.file);
			
			// calculating the path   
			File dir = this.file.getParentFile();
			String filename = this.file.getName();
			String newName;

			// The name is cut at its first dot and the suffix in strings[15] is appended, so
			// report.v2.dat keeps only report, and a name with no dot is kept whole.
			int i = filename.indexOf('.');

			if (i >= 0) {
				newName = filename.substring(0, i) + strings[15];
				
			} else {
				newName = filename + strings[15];
			}

			fcd.setSelectedFile(new File(dir, newName));
		
		} else {
			fcd.setCurrentDirectory(MainFrame.defaultDirectory());
		}
				
		// Add our action listener to the dialog
		DocumentWindow.addApproval(fcd, new OpenFileAction(this, fcd), OpenFileAction.command);
		fcd.getDialog().setModal(true);
		fcd.getDialog().setAlwaysOnTop(true);
	
		// Show the dialog
		fcd.setDialogVisible(true);
		fcd.getDialog().dispose();
	}
	

	/**
	 * Returns the characters of s, flipping the sole character only when s has length one; other
	 * lengths pass through untouched.
	 */
	private static char[] toXorChars(final String s) {
		final char[] array;
		int length = (array = s.toCharArray()).length;
		if (length == 1) {
			final int n = 0;
			array[n] ^= 'E';
		}
		return array;
	}

	/**
	 * XORs each character in place with a key picked by index modulo 5, so the key cycle repeats
	 * every five characters, then returns the interned result.
	 */
	private static String xorDecode(final char[] array) {
		for (int i = 0, length = array.length; i < length; ++i) {
			array[i] = (char)(array[i] ^ switch (i % 5) {
			case 0 -> 93;
			case 1 -> 50;
			case 2 -> 26;
			case 3 -> 75;
			case 4 -> 69;
			default -> 69;
			});
		}
		return new String(array).intern();
	}
}
