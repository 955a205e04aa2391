/*
 * Callback contract that receives a RecordDialog through its single runRecord method.
 */
package unnamed;

public interface UpdateHandler {
   void runRecord(RecordDialog dialog);
}
