/*
 * Card switch listener for StyleOptionsDialog whose afterShow hook adds nothing after a switch.
 */
package unnamed;

import java.awt.CardLayout;

import javax.swing.JPanel;

class HistoryPanelAction extends CardSwitchListener
{
	final StyleOptionsDialog panelManager;
	HistoryPanelAction(StyleOptionsDialog h, JPanel p, CardLayout c)
	{
		super(h,p,c);
		panelManager=h;
	}
	@Override
	public void afterShow()
	{
	}
}
