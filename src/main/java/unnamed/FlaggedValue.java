package unnamed;

/**
* A flag paired with an index
 *
 */
class FlaggedValue {
  
  public boolean flag;
  public int index;

  public FlaggedValue(boolean flag, int index) {
    this.flag = flag;
    this.index = index;
  }

}
