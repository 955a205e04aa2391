/*
 * Options-dialog panel pairing an editable path text field with a browse button, and exchanging
 * its setting value as the field's string. The browse button opens a file chooser that is created
 * and wired to this panel on first use and kept on the owner's document, so later clicks reuse it.
 * When the chooser reports a choice, the file's absolute path is made relative to the project
 * folder if it lies inside it, and then goes into the field.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Losse file chooser + button voor opties dialoog
*/
public class PathChooserPanel extends JPanel implements EditableTarget, ActionListener {
	protected JTextField pathField = new InputField();
	protected JButton browseButton = new JButton(strings[0]);
	final OptionsDialog owner;
	private static String[] strings = {
			/* 0 */	decode(toChars("")),
	/* 1 */	decode(toChars("")),
	/* 2 */	decode(toChars("")),
	/* 3 */	decode(toChars("")),
	/* 4 */	decode(toChars("")),
	/* 5 */	decode(toChars("")),
	/* 6 */	decode(toChars("")),
	};
	
	public PathChooserPanel(OptionsDialog owner) {
		super(new BorderLayout(),false);
		this.owner = owner;
		SwingUtils.addAt(this, pathField, strings[1]);
		SwingUtils.addAt(this, browseButton, strings[2], true);
		browseButton.addActionListener(this);
	}

	public void setSettingValue(Object value) {
		pathField.setText((String)value);
	}
	
	public Object getSettingValue() {
		return pathField.getText();
	}

	public void setEditable(boolean editable) {
		pathField.setEditable(editable);
		browseButton.setEnabled(editable);
		// Going read-only also hides a chooser left open, so no file can be picked into a locked
		// field.
		if (!editable && owner.document.chooser!=null)
			owner.document.chooser.setDialogVisible(false);
	}

	public void actionPerformed(ActionEvent evt) {
		String action = evt.getActionCommand();
		// A JButton's action command defaults to its label, so strings[0] marks the browse button;
		// any event with command strings[6] is handled as a file choice from the chooser.
		if (action.equals(strings[0])) {
			if (owner.document.chooser==null) {
				owner.document.chooser = new FileChooser(6, owner, strings[5],0);
				owner.document.chooser.setupChooser();
				owner.document.chooser.setCurrentDirectory(MainFrame.workingDirectory());
				owner.document.chooser.addActionListener(this);
			}
			owner.document.chooser.setDialogVisible(true);
		} else if (action.equals(strings[6])) {
			File f = owner.document.chooser.getSelectedFile();
			// With no selected file, nothing changes and the chooser stays open.
			if (f!=null) {
				String projectDir = null;
				Project project = Project.findBySettings(owner.document);
				if (project!=null) {
					File file = project.getFile();
					if (file!=null) {
						File dir = file.getParentFile();
						if (dir!=null)
							projectDir = dir.getAbsolutePath();
					}
				}
				// A path is made relative only if it lies inside the project folder: adding the
				// separator to both sides keeps /proj2/x from matching projectDir /proj. For
				// /proj/a/b, the rest /a/b gets strings[3] in front and each separator replaced by
				// strings[4].
				String path = f.getAbsolutePath();
				// Converteren naar een relatief path is de gedachte...
				if (projectDir!=null && (path + File.separator).startsWith(projectDir + File.separator))
					path = TextUtil.replaceChar(strings[3] + path.substring(projectDir.length()),File.separatorChar, strings[4]);
				pathField.setText(path);
				owner.document.chooser.setDialogVisible(false);
			}
		}
	}

	private static char[] toChars(String arg) {
		char[] c = arg.toCharArray();
		if (c.length == 1) c[0] = (char)(c[0]^126);
		return c;
	}

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, then interns the
	 * result.
	 */
	private static String decode(char[] c) {
		for (int i=0,len=c.length; len>i; i++) {
			int key;
			switch (i%5) {
			case 0: key = 57; break;
			case 1: key = 73; break;
			case 2: key = 109; break;
			case 3: key = 8; break;
			default: key = 126; break;
			}
			c[i] = (char)(c[i]^key);
		}
		return (new String(c)).intern();
	}
	
}
