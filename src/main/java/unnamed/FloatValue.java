package unnamed;

public class FloatValue extends TypedValue {
  public float value2;

  public FloatValue(float a) {
    value = 4;
    value2 = a;
  }
};
