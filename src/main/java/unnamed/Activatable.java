package unnamed;

public interface Activatable {
    TaskRunner getTarget();

    boolean isActive();

    boolean isEnabled();
}
