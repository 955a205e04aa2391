/*
 * Abstract holder of a presentation node tied to an owning view. Subclasses supply getNode, and
 * the package-visible constructor discards its listener argument.
 */
package solsavo.viewer.presentation;

abstract class PresentationTypeOption {
	protected PresentationType node;

	final GenericLinkedView owner;

	private PresentationTypeOption (
			GenericLinkedView genericLinkedView) {
		owner = genericLinkedView;
	}

	public void setNode(PresentationType n) {
		node = n;
	}
	public abstract PresentationType getNode();

	PresentationTypeOption (GenericLinkedView genericLinkedView, ValueViewer listener) {
		this(genericLinkedView);
	}
}
