package layout;

import flgl.util.DPoint;
import flgl.util.Matrix44;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Layout viewport object manager.
 */
class LayoutViewport {

	/**
	 * Creates a new viewport.
	 *
	 * @param   layout  the layout containing this viewport
	 */
	public LayoutViewport(Layout layout) {
		this.layout = layout;
		this.parent = null;
		this.componentSize = new Dimension(-1, -1);
		this.bounds = new Rectangle();
		this.offsetX = 0;
		this.offsetY = 0;
		this.origin = new DPoint(0, 0);
		this.scale = this.layout.baseZoom;
		this.zoom = 1.0;
		this.viewMatrix = new Matrix44();
		this.inverseViewMatrix = new Matrix44();
		this.scaleMatrix = new Matrix44();
		this.translateMatrix = new Matrix44();
		this.rotateMatrix = new Matrix44();
		this.rotateInverseMatrix = new Matrix44();
		this.axisAligned = true;
		this.buffer = null;
		this.anchorChanged = false;
		this.currentAdjustment = 1;
		this.lastAdjustment = 1;
		this.needsRepaint = true;

		this.clipBounds = new Rectangle();
		this.clipLast = new Rectangle();
		this.drawBounds = new Rectangle();
		this.margins = new Insets(0, 0, 0, 0);
		this.selection = new int[] {};

		// Create the element controllers
		this.angleElement = new ViewportAngleElement(this, this.layout);
		this.scaleElement = new ViewportScaleElement(this, this.layout);
		this.scrollElement = new ViewportScrollElement(this, this.layout);

		// Initialize the rotation matrix
		this.angleElement.setAngles(0.0, -Math.PI / 2, null);

		// Initialize the scale and translate matrices
		this.scaleMatrix.matrix[0][0] = this.scaleMatrix.matrix[1][1] = this.scaleMatrix.matrix[2][2] = this.scale;
		this.scaleMatrix.matrix[3][3] = 1.0;
		this.translateMatrix.matrix[0][0] = this.translateMatrix.matrix[1][1] = this.translateMatrix.matrix[2][2] = this.translateMatrix.matrix[3][3] = 1.0;

		// Initialize the tilt matrix to the default tilt
		this.rotateMatrix.setTo(this.translateMatrix);
		this.rotateMatrix.matrix[1][1] = this.rotateMatrix.matrix[2][2] = -1.0;
		this.rotateMatrix.matrix[2][1] = -(this.rotateMatrix.matrix[1][2] = 0.0);

		// Initialize the angle matrix to no rotation
		this.rotateInverseMatrix.setTo(this.translateMatrix);
		this.updateMatrices();
	}

	/**
	 * Updates the scroll element size and position for the current scale.
	 */
	void updateLayout() {
		// Update the scroll bars too
		this.scrollElement.setSize(
			this.layout.width * this.scale + this.innerWidth * 2.0,
			this.layout.height * this.scale + this.innerHeight * 2.0,
			this.innerWidth,
			this.innerHeight
		);
		this.updateScrollPosition(this.origin.x, this.origin.y);
	}

	/**
	 * Updates the current view, projection and combination matrices.
	 * This should be called any time a change is made to the
	 * translation, rotation, or scale matrix.
	 */
	public void updateMatrices() {
		this.viewMatrix.set(this.translateMatrix, this.scaleMatrix, this.rotateMatrix, this.rotateInverseMatrix);
		this.inverseViewMatrix.setInverse(this.translateMatrix, this.scaleMatrix, this.rotateMatrix, this.rotateInverseMatrix);
		this.viewMatrix.scalex = this.scale;
		this.viewMatrix.scaley = this.scale;
	}

	/**
	 * Creates a graphics object for the screen.
	 *
	 * @return  The created graphics object.
	 */
	Graphics2D createGraphics() {
		// Create a graphics object for the screen buffer
		Graphics2D g = (Graphics2D)this.component.getGraphics();
		g.setFont(this.layout.theFont);

		// Initialize the screen buffer if needed
		if (this.buffer == null) {
			this.checkSize();
		}

		// Set rendering hints per Layout preferences
		Layout.applyHints(g);

		// Return the graphics object
		return g;
	}

	/**
	 * Gets a new graphics object to draw from the screen buffer image.
	 *
	 * @return  The created graphics object.
	 */
	public Graphics2D getImageGraphics() {
		// If the buffer is not yet available, return null
		if (this.buffer == null) {
			return null;
		}

		// Create a new graphics object for the buffer
		Graphics2D g = (Graphics2D)this.buffer.getGraphics();
		g.setFont(this.layout.theFont);

		// Set rendering hints per Layout preferences
		Layout.applyHints(g);

		// Return the graphics object
		return g;
	}

	/**
	 * Pans the view to the given scroll position.
	 *
	 * @param   x  the horizontal scroll position
	 * @param   y  the vertical scroll position
	 */
	public void panTo(double x, double y) {
		// jump to the new position
		this.offsetX = x / this.scale;
		this.offsetY = y / this.scale;
		double offX = (-this.offsetX - this.layout.marginLeft) * this.scale + this.innerWidth;
		double offY = (-this.offsetY + this.layout.marginBottom) * this.scale + this.innerHeight;
		this.layout.viewX -= this.origin.x - offX;
		this.layout.viewY -= this.origin.y - offY;
		this.origin.x = offX;
		this.origin.y = offY;
		this.translateMatrix.matrix[0][3] = offX;
		this.translateMatrix.matrix[1][3] = offY;
		this.updateMatrices();
		this.component.repaint();
	}

	/**
	 * Updates the scroller position for the given view origin.
	 *
	 * @param   x  the x position of the view origin
	 * @param   y  the y position of the view origin
	 */
	void updateScrollPosition(double x, double y) {
		// Convert the origin to scroll values
		x = -(x - this.innerWidth) - this.layout.marginLeft * this.scale;
		y = -(y - this.innerHeight) + this.layout.marginBottom * this.scale;

		// Update the component
		this.scrollElement.setPosition(x, y, null);
	}

	/**
	 * Scrolls so that the given origin is offset by the given fractions of
	 * the inner canvas size. While the component has no width yet, the
	 * fractions are kept for use once it is sized.
	 *
	 * @param  x  the view's x offset
	 * @param  y  the view's y offset
	 * @param  xPct  the fraction of the inner width to add to x
	 * @param  yPct  the fraction of the inner height to add to y
	 */
	void anchorAt(double x, double y, double xPct, double yPct) {
		this.updateScrollPosition(
			x + this.innerWidth * xPct,
			y + this.innerHeight * yPct
		);
		if (this.componentSize.width <= 0) {
			this.xAnchor = xPct;
			this.yAnchor = yPct;
		}
	}

	/**
	 * Checks the component's size and reallocates the screen buffer if needed.
	 *
	 * @return  <code>true</code> if the component size changed.
	 */
	boolean checkSize() {
		boolean sizeChanged = false;
		Dimension parentSize = this.component.getSize();
		if (parentSize.width != this.componentSize.width || parentSize.height != this.componentSize.height) {
			// Update the component size
			if (this.component instanceof Container) {
				Insets insets = ((Container)this.component).getInsets();
				this.insetLeft = insets.left;
				this.insetTop = insets.top;
				this.innerWidth = parentSize.width - insets.left - insets.right;
				this.innerHeight = parentSize.height - insets.top - insets.bottom;
				if (this.innerWidth < 0) {
					this.innerWidth = 0;
				}
				if (this.innerHeight < 0) {
					this.innerHeight = 0;
				}
			} else {
				this.insetTop = this.insetLeft = 0;
				this.innerWidth = parentSize.width;
				this.innerHeight = parentSize.height;
			}
			if (this.componentSize.width > 0) {
				double dx = (parentSize.width - this.componentSize.width) / 2.0;
				double dy = (parentSize.height - this.componentSize.height) / 2.0;
				this.updateScrollPosition(this.origin.x + dx, this.origin.y + dy);
			} else {
				if (this.anchorChanged) {
					this.anchorAt(this.origin.x, this.origin.y, this.xAnchor, this.yAnchor);
				} else {
					this.updateScrollPosition(
						0.5 * (parentSize.width - (this.layout.marginLeft + this.layout.marginRight) * this.scale),
						0.5 * (parentSize.height + (this.layout.marginTop + this.layout.marginBottom) * this.scale)
					);
				}
			}

			// Update the cached size
			this.componentSize.width = parentSize.width;
			this.componentSize.height = parentSize.height;
			this.bounds.setSize(parentSize);

			// Destroy the image buffer, forcing reallocation
			this.buffer = null;

			// Signal that the size has changed
			sizeChanged = true;
		}

		// If the image buffer was destroyed, reallocate it
		if (this.buffer == null) {
			if (this.componentSize.width <= 0) {
				this.componentSize.width = 1;
			}
			if (this.componentSize.height <= 0) {
				this.componentSize.height = 1;
			}
			this.buffer = this.component.createImage(this.componentSize.width, this.componentSize.height);
		}

		// Return a value indicating whether the size changed
		return sizeChanged;
	}

	/**
	 * Sets the view rotation angle and tilt.
	 *
	 * @param   radians  the new angle of rotation (radians)
	 * @param   radianTilt  the new tilt angle (radians)
	 */
	void setRotation(double radians, double radianTilt) {
		// Set angle and tilt
		this.rotateMatrix.matrix[1][1] = this.rotateMatrix.matrix[2][2] = -Math.cos(radianTilt + (Math.PI / 2));
		this.rotateMatrix.matrix[2][1] = -(this.rotateMatrix.matrix[1][2] = -Math.sin(radianTilt + (Math.PI / 2)));
		this.rotateInverseMatrix.matrix[0][0] = this.rotateInverseMatrix.matrix[1][1] = Math.cos(radians);
		this.rotateInverseMatrix.matrix[1][0] = -(this.rotateInverseMatrix.matrix[0][1] = -Math.sin(radians));
		this.updateMatrices();
		this.axisAligned = Math.abs(radians) < 1e-9 && Math.abs(radianTilt + (Math.PI / 2)) < 1e-9;

		// Redraw the canvas
		if (this.component != null) {
			this.component.repaint();
		}
	}

	/**
	 * Updates the zoom rate using the currently set zoom values.
	 */
	void restoreZoom() {
		this.setZoom(this.zoom);
	}

	/**
	 * Sets the zoom rate to the given rate.
	 *
	 * @param   rate  the zoom rate
	 */
	void setZoom(double rate) {
		// Update all zoom rates
		double lastScale = this.scale;
		this.zoom = rate;
		this.scale = rate * this.layout.baseZoom;
		this.scaleMatrix.matrix[0][0] = this.scaleMatrix.matrix[1][1] = this.scaleMatrix.matrix[2][2] = this.scale;
		this.updateMatrices();
		this.updateLayout();

		// Maintain center position
		this.updateScrollPosition(
			this.componentSize.width / 2.0 - this.scale / lastScale * (this.componentSize.width / 2.0 - this.origin.x),
			this.componentSize.height / 2.0 - this.scale / lastScale * (this.componentSize.height / 2.0 - this.origin.y)
		);

		// Repaint, if possible
		if (this.component != null) {
			this.component.repaint();
		}
	}

	/**
	 * Swaps the adjusting state and returns the previous state value.
	 *
	 * @param   adjusting  the new adjusting state
	 * @return  the previous adjusting state
	 */
	boolean swapAdjusting(boolean adjusting) {
		boolean swap = this.currentAdjustment == 0;
		if (adjusting) {
			this.currentAdjustment = 0;
		} else {
			this.currentAdjustment = this.lastAdjustment;
		}
		return swap;
	}

	/**
	 * Sets the adjustment state. The current state follows the new
	 * state unless an adjustment is in progress.
	 *
	 * @param   n  the new state
	 */
	void setState(int n) {
		if (this.lastAdjustment == this.currentAdjustment) {
			this.currentAdjustment = n;
		}
		this.lastAdjustment = n;
	}

	/**
	 * The layout containing this viewport.
	 */
	final Layout layout;

	/**
	 * The component drawn into.
	 */
	JComponent component;

	/**
	 * The parent viewport, if any.
	 */
	private LayoutViewport parent;

	/**
	 * The cached component size.
	 */
	Dimension componentSize;

	/**
	 * The drawing area bounds.
	 */
	Rectangle bounds;

	/**
	 * The left inset of the drawing area.
	 */
	int insetLeft;

	/**
	 * The top inset of the drawing area.
	 */
	int insetTop;

	/**
	 * The inner width of the drawing area.
	 */
	int innerWidth;

	/**
	 * The inner height of the drawing area.
	 */
	int innerHeight;

	/**
	 * The x offset of the view.
	 */
	private double offsetX;

	/**
	 * The y offset of the view.
	 */
	private double offsetY;

	/**
	 * The current view origin point.
	 */
	private DPoint origin;

	/**
	 * The angle position element.
	 */
	AngleElement angleElement;

	/**
	 * The current view scale factor.
	 */
	double scale;

	/**
	 * The current user zoom.
	 */
	private double zoom;

	/**
	 * The scale position element.
	 */
	ScaleElement scaleElement;

	/**
	 * The scroll position element.
	 */
	ScrollElement scrollElement;

	/**
	 * The view matrix.
	 */
	Matrix44 viewMatrix;

	/**
	 * The inverse view matrix.
	 */
	Matrix44 inverseViewMatrix;

	/**
	 * The scale matrix.
	 */
	private Matrix44 scaleMatrix;

	/**
	 * The translation matrix.
	 */
	private Matrix44 translateMatrix;

	/**
	 * The tilt rotation matrix.
	 */
	Matrix44 rotateMatrix;

	/**
	 * The angle rotation matrix.
	 */
	Matrix44 rotateInverseMatrix;

	/**
	 * Tells whether the view is axis-aligned.
	 */
	boolean axisAligned;

	/**
	 * The screen buffer image.
	 */
	Image buffer;

	/**
	 * Tells whether an anchor has been set.
	 */
	boolean anchorChanged;

	/**
	 * The stored horizontal anchor fraction.
	 */
	private double xAnchor;

	/**
	 * The stored vertical anchor fraction.
	 */
	private double yAnchor;

	/**
	 * The last set adjustment state.
	 */
	private int lastAdjustment;

	/**
	 * The current adjustment state; 0 while adjusting.
	 */
	int currentAdjustment;

	/**
	 * Tells if the canvas needs to repaint.
	 */
	boolean needsRepaint;

	/**
	 * Clipping bounds.
	 */
	private Rectangle clipBounds;

	/**
	 * Last clipping bounds.
	 */
	private Rectangle clipLast;

	/**
	 * Drawing bounds.
	 */
	private Rectangle drawBounds;

	/**
	 * Margins.
	 */
	private Insets margins;

	/**
	 * The marked element IDs.
	 */
	int[] selection;

}
