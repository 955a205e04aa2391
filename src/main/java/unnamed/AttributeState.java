package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the diagram looks for when it reads a class file for one member: the class, name and
 * descriptor of the member, the recorded time of the class, the constant pool indexes of the
 * references found (method or field, -1 for none), the code offsets that use them, the first line
 * offset (-2 while still to be found, -1 when not wanted) and result flags.
 */
class AttributeState {

    String className;
    String name;
    String descriptor;
    String targetName;
    long timestamp;
    int methodIndex = -1;
    int fieldIndex = -1;
    int firstOffset = -2;
    int flags;
    List loadSlots = new ArrayList();
    List storeSlots = new ArrayList();

    /**
     * Only the descriptor is given here. Every other field starts at its default: indexes -1,
     * first offset -2 and empty slot lists.
     */
    AttributeState(String descriptor) {
        this.descriptor = descriptor;
    }
}
