package unnamed;

/**
 * Thrown when Globals cannot attach to or launch the virtual machine to debug.
 */
public class AttachException extends Exception {
	public AttachException(String message) {
		// Carries only a message; no cause is kept.
		super(message);
	}
}
