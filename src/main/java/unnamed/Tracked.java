package unnamed;

/**
 * Subtype of TransferPolicy that declares no members of its own.
 */
public interface Tracked extends TransferPolicy {
}
