package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that accepts directories and files with the given extension.
 */
public class FileExtensionFilter extends FileFilter {
	private String extension;
	private String description;
	
	public FileExtensionFilter(String ext, String desc) {
		this.extension = "." + ext.toLowerCase();
		this.description = desc;
	}
	
	public boolean accept(File f) {
		// Allow navigation to other folders
		if (FileChecks.isAccessibleDirectory(f)) {
			return true;
		}
		
		return f.getName().toLowerCase().endsWith(extension);
	}
	
	public String getDescription() {
		return description;
	}
	
	public String toString() {
		return getDescription();
	}
	
	public String getExtension() {
		return extension;
	}

};
