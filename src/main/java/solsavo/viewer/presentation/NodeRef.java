package solsavo.viewer.presentation;

class NodeRef {
	public BinaryTreeHit node;
	public boolean leaf;

	public NodeRef(BinaryTreeHit node, boolean leaf) {
		this.node = node;
		this.leaf = leaf;
	}
}
