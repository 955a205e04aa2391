/*
 * Mirrors an EditableTarget's setting into a JLabel on each change. It shows either the raw value
 * or, in decimal mode, an Integer count of tenths written with one decimal digit.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ValueLabelListener implements ChangeListener {

	protected JLabel label;

	protected boolean decimal;

	final StyleOptionsDialog owner;

	public ValueLabelListener(StyleOptionsDialog panelmanager, JLabel jlabel) {
		this(panelmanager, jlabel, false);
	}

	public ValueLabelListener(StyleOptionsDialog panelmanager, JLabel jlabel,
			boolean flag) {
		owner = panelmanager;
		label = jlabel;
		decimal = flag;
	}

	public void stateChanged(ChangeEvent changeevent) {
		if (!decimal) {
			// The event source must be an EditableTarget. In decimal mode its value must also be
			// an Integer.
			label.setText(((EditableTarget) changeevent.getSource())
					.getSettingValue().toString());
		} else {
			// valoarea este in zecimi: afiseaza ca "intreg.zecimala"
			int i = ((Integer) ((EditableTarget) changeevent.getSource())
					.getSettingValue()).intValue();
			// Example: 37 gives "3.7", and 5 gives ".5", because the whole part is added only when
			// it is above zero.
			int j = i % 10;
			i = i / 10;
			String s = new String();
			if (i > 0)
				s = s + String.valueOf(i);
			s = s + "." + String.valueOf(j);
			label.setText(s);
		}
	}
}
