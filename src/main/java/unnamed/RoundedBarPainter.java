/*
 * Paints a bar into a Graphics2D as horizontal one-pixel strips, sized from the width, height and
 * scale of the given TimelineState, trimming sizes so the strips land on whole pixels.
 */
package unnamed;

import java.awt.Graphics2D;

class RoundedBarPainter implements Painter {

    private RoundedBarPainter()  {
    }

    public void paint(Graphics2D g, TimelineState params)  {
        double cx = params.getWidth()/2.0;
        double cy = params.getHeight()/2.0;
        double qw = Math.ceil(params.getWidth()/2.5);
        double length = Math.floor(qw*params.getScale()+0.5);
        // Shortens length by one when its parity differs from the height's, so the rows stay
        // centered; for example, height 20 with length 7 becomes 6.
        if(params.getHeight()%2 != length%2)  {

            // Rectify height/length parity.
            length--;
            qw = Math.floor(length/params.getScale()+0.5);
        }
        double radius = Math.floor(qw/2);
        if(radius < 1)  {
            radius = 1;
        }
        if(params.getWidth()%2 == 1)  {
            radius -= 0.5;
        }
        // Shrinks qw when twice the radius leaves no room for two qw margins within the width.
        if(radius*2 >= params.getWidth()-qw-qw)  {
            qw = Math.floor((params.getWidth()-radius-radius-1)/2);
        }
        if(qw < 0)  {
            qw = 0;
        }
        double right = cx-radius;
        double dx2 = qw+(1/1000.0);
        double dy = (length)/2.0;
        // Every row has the same width, while its left edge moves left by up to dx2 from top to
        // bottom.
        for(int row = (int)(cy-dy+0.5); row < (int)(cy+dy+0.5); row++)  {
            double row2 = row+0.5-(cy-dy);
            double x = right+0.5-dx2*row2/(2*dy);

            // The row's width.
            int count = (int)(radius*2 + dx2);
            g.fillRect((int)x, row, count, 1);

        }

    }

}
