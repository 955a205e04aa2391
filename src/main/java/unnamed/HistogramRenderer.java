/*
 * Draws a symmetric shape. For each row in a band, one 1-pixel horizontal strip is drawn at that
 * row and mirrored at the matching row counted from the bottom. One rectangle then fills the rows
 * between the two bands. Each strip starts at a position interpolated linearly over the rows and
 * ends K further on, clamped.
 */
package unnamed;

import java.awt.Graphics2D;

class HistogramRenderer implements Painter{

	private DrawMode mode;

	public HistogramRenderer(DrawMode mode){
		this.mode = mode;
	}

	public void render(Graphics2D g, TimelineState state){
		int i0 = state._access$1200(state);
		int i1 = (state._access$700(state) - 3 * state._access$1200(state)) / 2;
		i1 = i0 + i1;

		double maxInput = state._access$800(state)[7];
		double K = CharClass2.access$1300(maxInput, i1 - i0, state);

		double a = 0;
		double b = state._access$800(state)[7];

		for(int i = i0; i < i1 + (state._access$1200(state) + 1)/2; i++){
			double t = a + 0.5 + (b - a) * (i + 0.5 - i1) / (i0 - i1);
			double x0 = t;
			double x1 = t + K;

			// In DRAW mode the strip starts at the interpolated position, but never below zero; in
			// any other mode every strip starts at the left edge.
			if(mode == DrawMode.DRAW){
				x0 = x0 >= 0 ? x0 : 0;
			}else{
				x0 = 0;
			}
			x1 = Math.min((int)x1, (int)maxInput + state._access$900(state));

			g.fillRect((int)x0, i, (int)x1 - (int)x0, 1);
			g.fillRect((int)x0, state._access$700(state) - i -1, (int)x1 - (int)x0, 1);
		}

		g.fillRect(0, i1, state._access$900(state), state._access$700(state) - 2 * state._access$1200(state) - 2 * (i1 - i0));
	}
}
