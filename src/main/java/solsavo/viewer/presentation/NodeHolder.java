/*
 * Mutable holder of one presentation node, replaceable through its public field.
 */
package solsavo.viewer.presentation;

class NodeHolder {
	public PresentationType node;

	public NodeHolder (PresentationType presentation) {
		node = presentation;
	}
}
