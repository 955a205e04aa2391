package layout;

/**
 * Viewport scale position element.
 */
class ViewportScaleElement extends ScaleElement {

	/**
	 * Creates a new viewport scale element.
	 *
	 * @param   viewport  the viewport
	 * @param   layout    the layout
	 */
	ViewportScaleElement(LayoutViewport viewport, Layout layout) {
		super();
		this.viewport = viewport;
		this.layout = layout;
	}

	/**
     * Sets the object's scale.
     *
     * @param   scale  the new view scale factor
     */
    @Override
    public void setScale(double scale) {
		this.viewport.setZoom(scale);
		this.viewport.updateLayout();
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
