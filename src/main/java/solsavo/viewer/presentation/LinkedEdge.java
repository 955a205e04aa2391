/*
 * Link between two element positions that also carries drawing data (angle, position and scale).
 * Equality and hashing use only the two endpoints, so two edges with the same ends match whatever
 * their geometry.
 */
package solsavo.viewer.presentation;

class LinkedEdge {
	public ElementPosition start;
	public ElementPosition end;
	public double angle;
	public double posX;
	public double posY;
	public double scale;

	private LinkedEdge(ElementPosition start, ElementPosition end) {
		this.angle = -1.0D;
		this.start = start;
		this.end = end;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof LinkedEdge && other != null) {
			LinkedEdge edge = (LinkedEdge)other;
			return this.start.equals(edge.start) && this.end.equals(edge.end);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return (this.start.hashCode() << 16) + this.end.hashCode();
	}

	/**
	 * The handler argument is not used; it only forwards to the private constructor.
	 */
	LinkedEdge(ElementPosition start, ElementPosition end, LinkedHashMouseHandler tag) {
		this(start, end);
	}
}
