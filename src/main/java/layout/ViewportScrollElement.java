package layout;

/**
 * Viewport scroll position element.
 */
class ViewportScrollElement extends ScrollElement {

	/**
	 * Creates a new viewport scroll element.
	 *
	 * @param   viewport  the viewport
	 * @param   layout    the layout
	 */
	ViewportScrollElement(LayoutViewport viewport, Layout layout) {
		super();
		this.viewport = viewport;
		this.layout = layout;
	}

	/**
	 * Sets the view's position.
	 * 
	 * @param   x  the x-axis position
	 * @param   y  the y-axis position
	 */
	@Override
	public void setPosition(double x, double y) {
		this.viewport.panTo(x, y);
	}

	/**
	 * Swaps the adjustment state of the viewport.
	 */
	@Override
	public void setAdjusting(boolean adjusting) {
		this.viewport.swapAdjusting(adjusting);
	}

    /**
     * Use the viewport object.
     */
    final LayoutViewport viewport;

	/**
	 * Use the layout object.
	 */
	final Layout layout;

}
