/*
 * Index that keeps a float in value2 and sets value to 4.
 */
package unnamed;

public class FloatValue extends Index {
  public float value2;

  public FloatValue(float a) {
    value = 4;
    value2 = a;
  }
};
