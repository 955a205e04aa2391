/*
 * Panel that hands all of its painting to the owning view's paintMainView, passing itself and the
 * graphics context.
 */
package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

class PresentationPanel extends JPanel {
	final PresentationView owner;

	public PresentationPanel (PresentationView owner, boolean dbuf) {
		super(dbuf);
		this.owner = owner;
		
	}
	/** {@inheritDoc} */
	@Override
	public void paintComponent(Graphics g) {
		owner.paintMainView(this, g);
	}
	
}
