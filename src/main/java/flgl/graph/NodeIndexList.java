/*
 * Stores Nodes in a growable array by slot and writes each node's slot into the node through
 * setIndex, so remove and next can start from the node itself. count tracks filled slots. nextFree
 * marks the lowest free slot known: add fills it, and removals pull it back down. first/next and
 * firstIndex/nextIndex walk the filled slots in slot order.
 */
package flgl.graph;

class NodeIndexList implements Cloneable {
    private Node nodes[];
    /**
     * maxIndex is the highest valid array index and stays -1 until the first store.
     */
    private int maxIndex, nextFree = 0, count = 0;

    public int size() {
        return count;
    }

    public int lastIndex() {
        int last = 0;

        for (int i = 0; i < maxIndex; i++)
            if (nodes[i] != null)
                last = i;

        return last;
    }

    public int getNextFree() { return nextFree; }

    public NodeIndexList() {
        nodes = new Node[1];
        maxIndex = -1;
    }

    public void put(Node node, int index) {
        if (index > maxIndex || nodes[index] == null)
            count++;

        // The array grows whenever index reaches the last slot, leaving 29 spare slots past it:
        // put at 0 on an empty list makes 30 slots with maxIndex 29.
        if (index >= maxIndex) {
            Node newNodes[] = new Node[index + 30];
            System.arraycopy(nodes, 0, newNodes, 0, maxIndex + 1);
            for (int i = maxIndex + 1; i <= index + 29; i++)
                newNodes[i] = null;
            maxIndex  = index + 29;
            nodes = newNodes;
        }
        nodes[index] = node;
        node.setIndex(index);

        if (index == nextFree)
            updateNextFree(index);
    }

    public void add(Node node) {
        // This is the fast path when the free slot lies below maxIndex; otherwise put grows the
        // array first.
        if (nextFree < maxIndex) {
            count++;
            nodes[nextFree] = node;
            node.setIndex(nextFree);
            updateNextFree(nextFree);
        } else {
            put(node, nextFree);
        }
    }

    private void updateNextFree(int newNextFree) {
        for (int i = newNextFree; i <= maxIndex; i++)
            if (nodes[i] == null) {
                nextFree = i;
                break;
            }
    }

    public void removeAt(int index) {
        if (index <= maxIndex && nodes[index] != null)
            count--;
        if (index <= maxIndex) {
            // Pulling nextFree down keeps it at the lowest free slot, so add reuses this slot
            // next.
            if (nextFree > index)
                nextFree = index;
            nodes[index] = null;
        }
    }

    public void remove(Node node) {
        // The slot comes from the node itself, so the node must currently be stored in this list.
        int index = node.getIndex();

        if (nodes[index] != null)
            count--;
        if (nextFree > index)
            nextFree = index;
        nodes[index] = null;
    }

    public Node first() {
        for (int i = 0; i <= maxIndex; i++)
            if (nodes[i] != null)
                return nodes[i];
        return null;
    }

    public Node next(Node node) {
        for (int i = node.getIndex() + 1; i <= maxIndex; i++)
            if (nodes[i] != null)
                return nodes[i];
        return null;
    }

    public int firstIndex() {
        for (int i = 0; i <= maxIndex; i++)
            if (nodes[i] != null)
                return i;
        return -1;
    }

    public int nextIndex(int n) {
        for (int i = n + 1; i <= maxIndex; i++)
            if (nodes[i] != null)
                return i;
        return -1;
    }

    public Node get(int index) {
        if (index > maxIndex || index < 0)
            return null;
        return nodes[index];
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        NodeIndexList clone = new NodeIndexList();

        clone = (NodeIndexList) super.clone();

        // super.clone already copied count, nextFree and maxIndex. The array is replaced so the
        // copy holds Node.clone results in its own array.
        clone.nodes = new Node[maxIndex + 1];
        for (int i = 0; i <= maxIndex; i++)
            if (get(i) != null)
                clone.nodes[i] = (Node) nodes[i].clone();
        return clone;
    }
}
