package unnamed;

/**
* A listener for activation and deactivation
 *
 */
public interface StateListener {

  public void setActive(boolean active);

  public void reset();

}
