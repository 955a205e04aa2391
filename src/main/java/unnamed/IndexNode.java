/*
 * Plain mutable node record linking parent, child and leaf sets; index starts at -1 until
 * assigned.
 */
package unnamed;

import java.util.Set;

class IndexNode {
    public Set leaves;

    public String name;

    public boolean terminal;

    public Set children;

    public Set parents;

    public int size;

    public int index = -1;

    public boolean[] visited;
}
