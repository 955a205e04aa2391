/*
 * Splits a path into its parent directory, file name, base name, absolute path and extensionless
 * path, using empty strings throughout for a null path. The source and the resolved name are
 * worked out on first request and cached. getSource reads a package name from the file when none
 * was given, and getFileName strips that package's path from the parent directory.
 */
package unnamed;

import java.io.File;

public class SourceFile
 {
  public SourceFile (String s, String source, String fileName)
   {
    if (s == null)
     {
      parentDir = "";
      baseName = "";
      atPath = "";
      className = "";
      absolutePath = "";
     }
    else
     {
      File f = new File (s);
      parentDir = FileIo.getParentPath (f);
      // A null parent is stored as an empty string, so the other methods never see null here.
      if (parentDir == null) parentDir = "";
      absolutePath = f.getAbsolutePath ();
      className = f.getName ();
      int i = className.lastIndexOf ('.');
      // With no dot, the base name is the whole file name and atPath the whole absolute path.
      if (i == -1)
       {
        baseName = className;
        atPath = absolutePath;
       }
      else
       {
        baseName = className.substring (0, i);
        // The file name is the last segment of the absolute path and holds a dot, so the last dot
        // found here is that one; /a/b.c/x.java, for example, gives atPath /a/b.c/x, and /a/.rc
        // gives an empty base name.
        int j = absolutePath.lastIndexOf ('.');
        atPath = absolutePath.substring (0, j);
       }
     }
    this.source = source;
    this.fileName = fileName;
   }
  
  public String getSource ()
   {
    if (source == null)
     {
      // An empty absolute path, which comes only from a null path, gives an empty source without
      // reading any file.
      if ("".equals (absolutePath)) source = "";
      else source = SourcePaths.readPackageName (absolutePath);
     }
    return source;
   }
  
  public String getFileName ()
   {
    if (resolvedName == null)
     {
      String src = getSource ();
      // With no package the whole parent directory is the result; otherwise stripPackagePath
      // removes the package's part of it.
      if ("".equals (src)) resolvedName = parentDir;
      else resolvedName = SourcePaths.stripPackagePath (parentDir, src);
     }
    return resolvedName;
   }
  
  public String parentDir;
  
  public String absolutePath;
  
  //  The file name, extension included.
  //
  public String className;
  
  //  No type suffix.
  //
  public String baseName;
  
  //  The path to the underlying file, without any type suffix.
  //
  public String atPath;
  
  /**
   * Stored as given by the constructor; getFileName does not read it and returns resolvedName
   * instead.
   */
  public String fileName;
  
  private String source;
  
  private String resolvedName;
 }
