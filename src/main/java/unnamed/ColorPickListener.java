package unnamed;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorPickListener extends MouseAdapter
{

	final CheckEditor this$0;

	public void mouseClicked(MouseEvent e)
	{
		if(!this$0.isEnabled())
			return;
		Color newColor = ColorPicker.showColorDialog(this$0, ColorPickListener.dialogTitle, this$0.swatchColor);
		if(newColor != null)
			this$0.setSettingValue(Integer.valueOf(newColor.getRGB()));
	}

	ColorPickListener(CheckEditor propertysheet)
	{
		this.this$0 = propertysheet;
	}

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(final String a) {
        final char[] xs = a.toCharArray();
        if (xs.length == 1) xs[0] ^= 90;
        return xs;
    }

    private static String xorDecode(final char[] x) {
        for(int i=0, n=x.length; i < n; i++)
            x[i] ^= (i%5 == 0) ? 20 : ((i%5 == 1) ? 107
                                                   : ((i%5 == 2) ? 46
                                                                 : ((i%5 == 3) ? 14
                                                                               : 90)));
        return new String(x).intern();
    }

    private static String dialogTitle = xorDecode(toXorChars(""));

}
