package unnamed;

public interface Handler {
    void onEvent(TaskRunner event);
}
