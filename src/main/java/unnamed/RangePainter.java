/*
 * Fills a rectangle for one chart row, from the left column's x to the right column's x plus the
 * cell width, using the row's y and the cell height. Rows with a negative y are not drawn.
 */
package unnamed;

import java.awt.Graphics2D;

class RangePainter implements Painter {
	private byte rowIndex;
	private byte leftIndex;
	private byte rightIndex;
	
	public RangePainter(byte _rowIndex, byte _leftIndex, byte _rightIndex) {
		rowIndex = _rowIndex;
		leftIndex = _leftIndex;
		rightIndex = _rightIndex;
	}
	
    public void paint(Graphics2D g, ChartParams s) {
    	int _upper = ChartParams.getYValues(s)[rowIndex];
        int _lower = _upper + ChartParams.getHeight(s);
        int _left = ChartParams.getXValues(s)[leftIndex];
        int _right = ChartParams.getXValues(s)[rightIndex] + ChartParams.getWidth(s);
        
        if(_upper >= 0) {
        	g.fillRect(_left, _upper, _right - _left, _lower - _upper);
        }
        
    }
}
