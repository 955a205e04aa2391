/*
 * Card panel whose label is a per-instance id: a static prefix plus a number taken from the shared
 * counter GraphView.nextPanelId, which each construction increments. toString shows the owning
 * view's document instead.
 */
package unnamed;

import javax.swing.JPanel;

public class TrackingPanel extends JPanel implements CardItem {
	/**
	 * Instance fields are set after class initialization, so idPrefix is already decoded here even
	 * though it is declared below. With the counter at 3, the id is the prefix plus "3" and the
	 * counter moves to 4.
	 */
	private String uniqueId = idPrefix + GraphView.nextPanelId++;
	final GraphView owner;
	private static String idPrefix = decode(prepare(""));

	public TrackingPanel(GraphView view) {
		super(false);
		this.owner = view;
	}

	public String getLabel() {
		return this.uniqueId;
	}

	@Override
	public String toString() {
		return this.owner.document.toString();
	}

	private static char[] prepare(String text) {
		// Only a one-character array is changed, XORed with 83 before decode applies its own key.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 83;
		}

		return chars;
	}

	// reverses the xor encoding of the string constant
	private static String decode(char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char key;
			switch (index % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 75;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 83;
			}

			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars).intern();
	}
}
