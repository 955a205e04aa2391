package layout;

/**
 * Turns the rotation and tilt of a viewport.
 */
class ViewportAngleElement extends AngleElement {

    ViewportAngleElement(LayoutViewport viewport, Layout layout) {
        this.viewport = viewport;
        this.layout = layout;
    }

    void setAngles(double angle, double tilt, Object source) {
        // Rotation and tilt are set together in one call on the viewport.
        this.viewport.setRotation(angle, tilt);
    }

    final LayoutViewport viewport;

    final Layout layout;
}
