package layout;

/**
 * Receives the rotation and tilt of a view.
 */
abstract class AngleElement {

    /** Sets the angle and tilt (radians); source is the control that asked, or null. */
    abstract void setAngles(double angle, double tilt, Object source);
}
