/*
 * Swing panel that hands painting to its owner's paintItems with the owner's listPanel, and asks
 * the owner to re-lay out on every resize.
 */
package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

class ListViewPanel extends JPanel {
	final BasicPresentationListView view;
	
	ListViewPanel(BasicPresentationListView owner,boolean doubleBuffered) {
		super(doubleBuffered);
		view=owner;
	}
	
	@Override
	public void paintComponent(Graphics graphics) {
		view.paintItems(view.listPanel,graphics);}
	@Override
	public void setBounds(int x,int y,int width,int height) {
		super.setBounds(x,y,width,height);
		view.updateLayout(true);
	}
}
