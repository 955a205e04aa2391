/*
 * A selector combo box above a CardLayout container. Every card must be a CardItem and is keyed by
 * its getLabel() text. addCard registers a component in both the container and the combo box, and
 * either choosing it in the box or calling showCard brings its card forward. Arguments are cast to
 * CardItem, so any other component type throws ClassCastException.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class CardSwitcherPanel extends GBLPanel implements ItemListener {

	private CardLayout cards;
	private ContainerPanel cardPanel;
	/**
	 * Its items are the card components themselves, not their labels.
	 */
	private JComboBox selector = new BaseComponent();

	public CardSwitcherPanel() {
		addLabel(label, 512);
		add(selector, 667);
		cardPanel = new ContainerPanel(this);
		cards = new CardLayout();
		cardPanel.setLayout(cards);
		selector.addItemListener(this);
		add(cardPanel, 34279);
		finish();
	}

	public void addCard(Component component) {
		cardPanel.add(component, ((CardItem) component).getLabel());
		selector.addItem(component);
	}

	/**
	 * Removes the card from both the selector and the container, keeping them in step.
	 */
	public void removeCard(Component component) {
		selector.removeItem(component);
		cardPanel.remove(component);
	}

	public void showCard(Component component) {
		selector.setSelectedItem(component);
		// Showing directly covers the case where the item was already selected, so no item event
		// fires.
		cards.show(cardPanel, ((CardItem) component).getLabel());
	}

	public boolean isEmpty() {
		return selector.getItemCount() == 0;
	}

	public void itemStateChanged(ItemEvent event) {
		// 1 is ItemEvent.SELECTED; deselection events are ignored.
		if (event.getStateChange() != 1) {
			return;
		}
		CardItem selectedItem = (CardItem) ((JComboBox) event.getSource()).getSelectedItem();
		cards.show(cardPanel, selectedItem.getLabel());
	}

	// Decodes an obfuscated string constant
	private static char[] decodeChars(String s) {
		// Only a one-character input is XORed with a fixed mask.
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 95;
		}
		return cs;
	}

	/**
	 * XORs each character in place with a mask cycling by position modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char[] cs) {
		int length = cs.length;
		char[] result = cs;
		for (int i = 0; (length = length) > i; i++) {
			char[] buffer = result;
			int index = i;
			char ch = buffer[index];
			int mask;
			switch (i % 5) {
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 68;
				break;
			case 3:
				mask = 86;
				break;
			default:
				mask = 95;
				break;
			}
			buffer[index] = (char) (ch ^ mask);
		}
		return new String(result).intern();
	}

	/**
	 * Computed once at class load and used as the caption next to the selector.
	 */
	private static String label = decodeString(decodeChars(""));
}
