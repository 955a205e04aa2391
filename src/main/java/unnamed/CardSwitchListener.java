/*
 * Switches a CardLayout to the card named by the selected index of the combo box that fired the
 * event, then calls an overridable hook. Cards must be added under the names "0", "1" and so on
 * for show to find them.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * 功能：卡片切换监听器
 */

public class CardSwitchListener implements ItemListener {
	private CardLayout cardLayout;
	private JPanel cardPanel;
	final StyleOptionsDialog owner;

	public CardSwitchListener(StyleOptionsDialog listPanel, JPanel jPanel, CardLayout cardLayout) {
		owner = listPanel;
		cardPanel = jPanel;
		this.cardLayout = cardLayout;
	}

	public void itemStateChanged(ItemEvent e){
		// A selection change also fires DESELECTED for the old item, so only the SELECTED event
		// switches cards.
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		cardLayout.show(cardPanel, String.valueOf(((JComboBox) e.getSource()).getSelectedIndex()));
		afterShow();
	}

	/**
	 * Runs after each card switch and does nothing by default; subclasses can override it.
	 */
	public void afterShow(){}
}
