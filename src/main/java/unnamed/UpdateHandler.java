package unnamed;

public interface UpdateHandler {
   void handle(RecordDialog dialog);
}
