package unnamed;

import java.util.ArrayList;
import java.util.List;

class NamePath {
    /**
     * List of name/offset1/offset2
     */
    public List parts = new ArrayList();

    public NamePath(String name, IntTriple offsets1, IntTriple offsets2) {
        parts.add(new NamedPair(name, offsets1, offsets2));
    }

    /**
     * Append a component to this path
     */
    public void append(String name, IntTriple offsets1, IntTriple offsets2) {
        parts.add(new NamedPair(name, offsets1, offsets2));
    }

    /**
     * Return all parts, period separated.
     */
    @Override
    public String toString() {
        return joinFirst(parts.size());
    }

    /**
     * @return The join of the first "count" elements, period separated.
     */
    public String joinFirst(int count) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i > 0)
                buf.append('.');
            buf.append(((NamedPair) parts.get(i)).name);
        }
        return buf.toString();
    }
}
