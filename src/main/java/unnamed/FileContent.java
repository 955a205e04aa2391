/*
 * Plain holder with public fields for a byte array, a length and an error text, all filled in by
 * callers.
 */
package unnamed;

public class FileContent
 {
  public FileContent () { }
  
  public int length;
  public byte[] data;
  public String error;
 }
