/*
 * Holds a name and a list. The static _access$ methods read and write these for a given holder,
 * and each setter returns the value it stored.
 */
package unnamed;

import java.util.List;

class ListHolder {
    private String name;
    private List entries;

    ListHolder() {
    }

    static String _access$102(ListHolder holder, String name) {
        holder.name = name;
        return name;
    }

    static String _access$100(ListHolder holder) {
        return holder.name;
    }

    static List _access$200(ListHolder holder) {
        return holder.entries;
    }

    static List _access$202(ListHolder holder, List entries) {
        holder.entries = entries;
        return entries;
    }
}
