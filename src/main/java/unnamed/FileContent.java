package unnamed;

public class FileContent
 {
  public FileContent () { }
  
  public int size;
  public byte[] data;
  public String name;
 }
