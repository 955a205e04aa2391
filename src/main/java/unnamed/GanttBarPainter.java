/*
 * Fills a slanted band one pixel row at a time between two row offsets read from ChartParams,
 * attached to the left or right edge depending on side.
 */
package unnamed;

import java.awt.Graphics2D;

class GanttBarPainter
	implements Painter
{
	private byte startIndex;
	private byte endIndex;
	private NodeContext barType;
	private NodeType side;

	public GanttBarPainter(byte start, byte end, NodeType dir, NodeContext type)
	{
		startIndex = start;
		endIndex = end;
		side = dir;
		barType = type;
	}

	public void paint(Graphics2D g, ChartParams po)
	{
		int y0 = ChartParams._access$1100(po)[startIndex];
		int y1 = ChartParams._access$1100(po)[endIndex] + ChartParams._access$1200(po);
		double bandWidth = ChartParams._access$800(po)[3] + ChartParams._access$900(po);
		double totalHeight = ChartParams._access$1100(po)[6] + ChartParams._access$1200(po);
		// Rows map to x by scaling against totalHeight and flipping: y = 0 gives bandWidth, and y
		// = totalHeight gives 0.
		double start = bandWidth - (y0 * bandWidth) / totalHeight;
		double end = bandWidth - (y1 * bandWidth) / totalHeight;
		// Bars other than FULL shift by the scaled offset of entry 15; TASK_MIDDLE then moves one
		// further band width left.
		if(barType != NodeContext.FULL)
		{
			double centerDelta = ((ChartParams._access$1100(po)[15] + ChartParams._access$1200(po)) * bandWidth) / totalHeight;
			start += centerDelta;
			end += centerDelta;
			if(barType == NodeContext.TASK_MIDDLE)
			{
				start -= bandWidth;
				end -= bandWidth;
			}
		}
		int y = y0;
		for(; y < y1; y++)
		{
			// Linear interpolation at each row's centre: it gives start + 0.5 at y0 and end + 0.5
			// at y1, and the 0.5 rounds on truncation. The loop is empty when y1 <= y0, so the
			// divisor is never zero here.
			double x = end + 0.5D + ((start - end) * ((double)y + 0.5D - (double)y1)) / ((double)y0 - (double)y1);
			if(side == NodeType.LEFT)
				g.fillRect(0, y, (int)x, 1);
			else
				g.fillRect((int)x, y, (int)bandWidth - (int)x, 1);
		}
	}
}
