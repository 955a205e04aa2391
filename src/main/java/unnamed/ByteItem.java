/*
 * Builds a bar painter from one byte, which is passed as both of the parent's first two values.
 */
package unnamed;

class ByteItem extends GanttBarPainter {
	
	public ByteItem(byte value,Side side,BarType type) {
		super(value,value,side,type);
	}
}
