package unnamed;

import java.io.File;

// Entry class aggregating some info about files
class FileEntry {
    public RecordDialog node;
    public boolean isDirectory;
    public File file;
    public String name;
    public File parentFile;
    public long size;

    public String label;
    public String description;
    public String author;
    public String version;
}
