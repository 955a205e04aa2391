/*
 * Pairs a NodeRef link with an integer position, both given at construction.
 */
package solsavo.viewer.presentation;

class ItemRef {

	public NodeRef link;
	public int position;

	public ItemRef(NodeRef link, int position) {
		this.link = link;
		this.position = position;
	}
}
