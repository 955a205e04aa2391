package unnamed;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ValueLabelListener implements ChangeListener {

	protected JLabel label;

	protected boolean decimal;

	final StyleOptionsDialog this$0;

	public ValueLabelListener(StyleOptionsDialog panelmanager, JLabel jlabel) {
		this(panelmanager, jlabel, false);
	}

	public ValueLabelListener(StyleOptionsDialog panelmanager, JLabel jlabel,
			boolean flag) {
		this$0 = panelmanager;
		label = jlabel;
		decimal = flag;
	}

	public void stateChanged(ChangeEvent changeevent) {
		if (!decimal) {
			label.setText(((EditableTarget) changeevent.getSource())
					.getValue2().toString());
		} else {
			// valoarea este in zecimi: afiseaza ca "intreg.zecimala"
			int i = ((Integer) ((EditableTarget) changeevent.getSource())
					.getValue2()).intValue();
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
