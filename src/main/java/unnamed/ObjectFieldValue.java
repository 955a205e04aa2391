package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;

/**
 * Instance field reference information
 */
class ObjectFieldValue extends FieldInfo {
    private ObjectReference objectRef;

    public ObjectFieldValue(ObjectReference objectRef,Field field) {
        super(field);
        this.objectRef = objectRef;
    }

    @Override
    public Value fetchValue(EvaluationContext context) {
        return ValueInvoker.access$1400(objectRef, field, context);
    }
    
    @Override
    public void assignValue(Value value, EvaluationContext context)
                throws InvalidTypeException, ClassNotLoadedException
    {
        objectRef.setValue(field, value);
    }

}
