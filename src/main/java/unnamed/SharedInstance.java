/*
 * A lazily created single shared OptionBase, built with the argument 0. There is no other way to
 * construct one, because the constructor is private.
 */
package unnamed;

//----------------------------------------------------------------------------
public class SharedInstance extends OptionBase {
//----------------------------------------------------------------------------

  private static SharedInstance instance;

  //--------------------------------------------------------------------------

  private SharedInstance() {
    super(0);
  }

  //--------------------------------------------------------------------------

  public static SharedInstance getInstance() {
    // The instance is created on the first call, and later calls return that same object.
    if (instance == null)
      instance = new SharedInstance();
    return instance;
  }

//----------------------------------------------------------------------------
}
