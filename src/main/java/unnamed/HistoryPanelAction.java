package unnamed;

import java.awt.CardLayout;

import javax.swing.JPanel;

class HistoryPanelAction extends CardPanel
{
	final PanelManager panelManager;
	HistoryPanelAction(PanelManager h, JPanel p, CardLayout c)
	{
		super(h,p,c);
		panelManager=h;
	}
	@Override
	public void activated()
	{
		if (panelManager.listener != null)
		{
			panelManager.listener.panelChanged(panelManager.currentPanel);
		}
	}
}
