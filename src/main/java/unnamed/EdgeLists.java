/*
 * Pairs an incoming and an outgoing list, each with a head entry; both lists start empty and both
 * heads start null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class EdgeLists {
    public List incoming;

    public NamedFile3 incomingHead;
    public List outgoing;

    public NamedFile3 outgoingHead;

    public EdgeLists() {
        incoming = new ArrayList();
        incomingHead = null;
        outgoing = new ArrayList();
        outgoingHead = null;
    }
}
