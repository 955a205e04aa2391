/*
 * Binds a JDI instance field to one object reference, so the field can be read through JdiHelper
 * and written through JDI.
 */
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
    public Value fetchValue(IntTriple context) {
        // The context goes to JdiHelper together with the stored object and field.
        return JdiHelper.getFieldValue(objectRef, field, context);
    }
    
    @Override
    public void assignValue(Value value, IntTriple context)
                throws InvalidTypeException, ClassNotLoadedException
    {
        // The context plays no part in writing; InvalidTypeException and ClassNotLoadedException
        // from setValue reach the caller.
        objectRef.setValue(field, value);
    }

}
