/*
 * Fills, one pixel at a time, the pixels of an elliptical ring inscribed in the box that runs from
 * x-value 0 to x-value 2 plus the width and from y-value 1 to y-value 3 plus the height; the ring
 * is as thick as the width.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * Paints an elliptical ring of the chart's line width point by point.
 */

class EllipsePainter implements Painter {

public void paint(Graphics2D g2, ChartParams chartParams) {
		
		// Center and radius are the midpoint and half-span of that box; for example x-values 0 and
		// 4 with width 6 give centerX (4 + 6 + 0) / 2 = 5 and radiusX 5.
		double centerX = ((double)(ChartParams.getXValues(chartParams)[2] +
				ChartParams.getWidth(chartParams) + ChartParams.getXValues(chartParams)[0])) / 2;
						
		double radiusX = ((double)(ChartParams.getXValues(chartParams)[2] +
		ChartParams.getWidth(chartParams) - ChartParams.getXValues(chartParams)[0])) / 2;
		
		double centerY = ((double)(ChartParams.getYValues(chartParams)[3] +
				ChartParams.getYValues(chartParams)[1] + ChartParams.getHeight(chartParams))) / 2;
		
		double radiusY = ((double)(ChartParams.getYValues(chartParams)[3] -
				ChartParams.getYValues(chartParams)[1] + ChartParams.getHeight(chartParams))) / 2;
		
		double gap = radiusX;
		
	    for (int i = ChartParams.getXValues(chartParams)[0]; i < ChartParams.getXValues(chartParams)[2] +
	    ChartParams.getWidth(chartParams); i++) {
	    for (int j = ChartParams.getYValues(chartParams)[1]; j < ChartParams.getYValues(chartParams)[3] +
	    ChartParams.getHeight(chartParams); j++) {
	        
	        // The y offset is scaled by radiusX / radiusY, which turns the ellipse into a circle
	        // of radius radiusX; the distance is measured from the pixel's center (i + .5, j +
	        // .5).
	        double dist = Math.sqrt((centerX - (i + .5)) * (centerX - (i + .5)) +
	        (centerY - (j + .5)) * (centerY - (j + .5)) * radiusX / radiusY * radiusX / radiusY);
	        
	        // A pixel is drawn only when its scaled distance lies within the width inside the
	        // outer edge, gap being radiusX.
	        if ((dist >= gap - ChartParams.getWidth(chartParams)) && (dist <= gap))
	            g2.fillRect(i, j, 1, 1);
	        }
	    }

}

}
