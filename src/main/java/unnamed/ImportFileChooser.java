/*
 * Multi-select chooser for importing files, with two check boxes beside the buttons, both
 * initially ticked, that are handed to a RecurseActionListener with the chooser. collectFiles
 * expands chosen files and folders into the files whose names end in one suffix, and startAddFiles
 * passes such a list to a FileBatchOpener once CommandLauncher allows it.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;

public class ImportFileChooser extends FileChooser2
{

	public ImportFileChooser(Component parent)
	{
		super(8, parent, null, null, null, false, true, 0);
		setFileSelectionMode(2);
		setStatus(IMPORT[4]);
		setMultiSelectionEnabled(true);
		GBLPanel accessory = getButtonPanel();
		JCheckBox classCheckBox = new JCheckBox(IMPORT[5], true);
		accessory.add(classCheckBox, 33817);
		JCheckBox recurseCheckBox = new JCheckBox(IMPORT[2], true);
		accessory.add(recurseCheckBox, 33817);
		setupChooser();
		getDialog().setTitle(IMPORT[1]);
		setApproveButtonText(IMPORT[0]);
		setApproveButtonMnemonic('C');
		setApproveButtonToolTipText(IMPORT[3]);
		setLevel(3);
		ActionListener listener = new RecurseActionListener(this, classCheckBox, recurseCheckBox);
		addActionListener(listener);
	}

	final void startAddFiles(List files, boolean recurse)
	{
		// If the check refuses, nothing is opened.
		if(!CommandLauncher.checkCanProceed(0, this, null, IMPORT[7], true))
		{
			return;
		} else
		{
			FileBatchOpener opener = new FileBatchOpener(this, recurse);
			opener.files = files;
			opener.notifyState(false, 0, false);
			return;
		}
	}

	/**
	 * One visited set is shared by all roots, so when recursing a directory reached from two roots
	 * is listed once.
	 */
	final void collectFiles(List files, File roots[], boolean recurse)
	{
		HashSet visitedDirs = new HashSet();
		for(int j = 0; j < roots.length; j++)
			collectFile(visitedDirs, files, roots[j], recurse);

	}

	private void collectFile(Set visitedDirs, List files, File file, boolean recurse)
	{
		// Non-directories, including paths that do not exist, are kept only when the name ends
		// with IMPORT[6].
		if(!file.isDirectory())
		{
			if(file.getName().endsWith(IMPORT[6]))
				files.add(file);
			return;
		}
		// Without recursion a directory root is listed one level deep and its subdirectories are
		// skipped.
		if(recurse)
		{
			if(visitedDirs.contains(file))
				return;
			visitedDirs.add(file);
		}
		File more[] = file.listFiles();
		// Unreadable directories yield no listing
		if(more == null)
			return;
		for(int j = 0; j < more.length; j++)
		{
			File f = more[j];
			// E.g. a root holding a matching file and a subfolder with another yields only the
			// first without recursion and both with it.
			if(!f.isDirectory() || recurse)
				collectFile(visitedDirs, files, f, recurse);
		}

	}

	// Decodes the obfuscated string constants.
	private static char[] toXorChars(final String a)
	{
		final char[] xs = a.toCharArray();
		if(xs.length == 1)
			xs[0] ^= 'g';
		return xs;
	}

	private static String xorDecode(final char x[])
	{
		int i = 0;
		for(int n = x.length; i < n; i++)
		{
			char c = x[i];
			int mod = i % 5;
			int key = mod != 0 ? ((mod != 1) ? ((mod != 2) ? ((mod == 3) ? 75 : 103) : 122) : 96) : 51;
			x[i] = (char)(c ^ key);
		}

		return (new String(x)).intern();
	}

	private static String IMPORT[] = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    }
    ;

}
