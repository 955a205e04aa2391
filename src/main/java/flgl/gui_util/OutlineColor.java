package flgl.gui_util;

import java.awt.Color;

// A convenience class for color determination

public class OutlineColor {
    public static Color outlineColor(Color c) {
	return (c.getRGB() & 0x00f0f0f0) != 0 ? Color.black : Color.white;
    }
}
