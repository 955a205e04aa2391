/*
 * Decides whether a mouse event should open a popup menu, using one of two conventions chosen once
 * from a system property when the class loads. In press mode, a press with the right button or
 * Ctrl counts; otherwise only a right-button release does.
 */
package flgl.gui_util;

import java.awt.event.MouseEvent;

public class PopupTest {
    private static boolean pressTriggersPopup = false;

    private static String propertyKey = decodeString(decodeChars(""));
    private static String propertyPrefix = decodeString(decodeChars(""));

    static {
	String propertyValue;

	propertyValue = propertyKey.isEmpty() ? "" : System.getProperty(propertyKey);
	// The press convention applies when the property value starts with the decoded prefix.
	pressTriggersPopup = propertyValue.startsWith(propertyPrefix);
    }

    public static boolean isPopupTrigger(MouseEvent e) {
	return isPopupEvent(e.getID(), e.getModifiers());
    }

    /**
     * The modifiers are tested as if the event were a release, so in press mode this always
     * returns false.
     */
    public static boolean releaseIsPopupTrigger(MouseEvent e) {
	return isPopupEvent(MouseEvent.MOUSE_RELEASED, e.getModifiers());
    }

    private static boolean isPopupEvent(int e_id, int mods) {
	if (pressTriggersPopup) {
	    return e_id == MouseEvent.MOUSE_PRESSED &&
		(((mods & MouseEvent.BUTTON3_MASK) != 0) ||
		 ((mods & MouseEvent.CTRL_MASK) != 0));
	}
	else {
	    return e_id == MouseEvent.MOUSE_RELEASED &&
		((mods & MouseEvent.BUTTON3_MASK) != 0);
	}
    }

    private static char[] decodeChars(String in_str) {
	char [] encoded_char_array = in_str.toCharArray();

	if (encoded_char_array.length == 1)
	    encoded_char_array[0] ^= 21;

	return encoded_char_array;
    }

    private static String decodeString(char encoded_char_array[]) {
	int x = encoded_char_array.length;
	char c;

	for (int i = 0; i < x; i++) {
	    switch (i % 5) {
	    case 0:
		c = 49;
		break;
	    case 1:
		c = 125;
		break;
	    case 2:
		c = 24;
		break;
	    case 3:
		c = 72;
		break;
	    case 4:
	    default:
		c = 21;
		break;
	    }
	    encoded_char_array[i] ^= c;
	}
	return new String(encoded_char_array).intern();
    }
}
