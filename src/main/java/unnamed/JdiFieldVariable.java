package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

/**
 * A class to represent a variable that is a field in a class being debugged.
 */
class JdiFieldVariable extends FieldInfo {
  private ReferenceType type;

  public JdiFieldVariable(ReferenceType type, Field field) {
    super(field);
    this.type = type;
  }
  @Override
  public void assignValue(Value value, IntTriple frameInfo)
      throws InvalidTypeException, ClassNotLoadedException {
    // set the field's value
    if (type instanceof ClassType)
      ((ClassType) type).setValue(field, value);
  }
  @Override
  public Value fetchValue(IntTriple frameInfo) {
    return JdiHelper.getFieldValue(type, field, frameInfo);
  }
}
