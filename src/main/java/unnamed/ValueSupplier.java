package unnamed;

/**
 * Supplies an object.
 */
public interface ValueSupplier {
  public abstract Object get();
};
