/*
 * Holds a BinaryTreeHit together with the boolean passed as leaf, kept in created.
 */
package solsavo.viewer.presentation;

class NodeRef {
	public BinaryTreeHit hit;
	public boolean created;

	public NodeRef(BinaryTreeHit node, boolean leaf) {
		this.hit = node;
		this.created = leaf;
	}
}
