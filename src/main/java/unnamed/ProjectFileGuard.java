/*
 * Lets a file through without asking unless it lies in the directory tree under PathSetup's root,
 * in which case the user must confirm through MessageDialog.confirmWithOption. isAncestor decides
 * this by climbing parent directories, and the prompt text and the option labels are assembled
 * from the messages array.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

/**
 * Asks for confirmation for files inside the root directory.
 * 
 */
public class ProjectFileGuard {

	/**
	 * Asks the user whether to accept a file that is in the root directory
	 * structure.
	 * 
	 * @return true - continue; false - do NOT continue
	 */
	public static boolean confirmInsideRoot(java.awt.Component parent, java.io.File file) {
		java.io.File root = PathSetup.getRoot();
		// If getRoot returns null, no file equals it, so isAncestor gives false and the file is
		// accepted without a prompt.
		boolean isInsideRoot = isAncestor(root, file);
		// nothing to confirm?
		if (!isInsideRoot) {
			// accept..
			return true;
		}
		// ask..
		return MessageDialog
				.confirmWithOption(parent, messages[4] + file.getAbsolutePath() + messages[8] +
						messages[1] +
						PathSetup.getRoot().getAbsolutePath() + messages[7] +
						messages[3] + messages[6]
						, messages[2]
						, messages[0]
						, messages[5]
						, false);
	}

	/**
	 * Walks from the file to its parent, grandparent and so on until getParentFile yields null,
	 * comparing each with File.equals, which compares pathnames. The file itself is compared
	 * first, so the root directory counts as inside.
	 */
	private static boolean isAncestor(java.io.File ancestor, java.io.File file) {
		int loopCount = 200;
		while (file != null) {
			if (file.equals(ancestor))
				return true;
			file = file.getParentFile();
		}
		return false;
	} // isAncestor
	
  private static char[] xorInput(String str){
    final char[] c = str.toCharArray();
    if(c.length == 1){
      c[0] ^= '|';
    }
    return c;
  }
  
  private static String decodeString(final char[] e){
    final int l = e.length;
    for(int i = 0; i<l; ++i){
      e[i] ^= (char)((i%5) == 0 ? 'w' : (i%5) == 1 ? '3' : (i%5) == 2 ? 'Y' : (i%5) == 3 ? '5' : '|');
    }
    return new String(e).intern();  
  }

	/**
	 * Prompt pieces and option strings; they are used in a different order from their order here.
	 */
	private static String[] messages = { (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
			, (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
			, (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
			, (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
      , (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
      , (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
      , (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
      , (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
      , (ProjectFileGuard.decodeString(ProjectFileGuard.xorInput("")  ))
  };

}; // ProjectFileGuard
