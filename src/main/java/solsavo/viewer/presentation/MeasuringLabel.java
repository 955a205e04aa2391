package solsavo.viewer.presentation;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A label whose preferred size is measured from a fixed placeholder text.
 */
class MeasuringLabel extends JLabel
{

	/** The view which contains the label. */
	final PresentationView view;

	/** Text used to measure the preferred size. */
	private static String placeholderText = decodeString(decodeChars(""));

	/**
	 * Creates the label.
	 */
	MeasuringLabel(PresentationView view, String text)
	{
		super(text);
		this.view = view;
	}

	/** {@inheritDoc} */
	@Override
	public Dimension getPreferredSize()
	{
		String text = getText();

		setText(placeholderText);

		Dimension result = super.getPreferredSize();

		setText(text);

		return result;
	}

	/**
*
* Returns the characters of a string, with the first one XORed
* if the string is shorter than two characters.
*
* @param s
* the string to convert
*
* @return the char array
*/
private static char[] decodeChars(String s){
char c[] = null;
int cl = 0;
c = s.toCharArray();
cl = c.length;
if (cl == 1){
c[0] = (char)(c[0] ^ 'm');
}
return c;
}

/**
*
* XORs the characters with a repeating key and returns the interned string.
*
* @param c
* the char array to translate
*
* @return the resulting string
*/
private static String decodeString(char[] c){
int i = 0;
int l = 0;

i = 0;
l = c.length;

for (; i < l; i++){
switch(i % 5){
case 0: c[i] ^= 121;
break;
case 1: c[i] ^= 39;
break;
case 2: c[i] ^= 47;
break;
case 3: c[i] ^= 78;
break;
default: c[i] ^= 109;
break;
}
}

return new String(c).intern();
}
}
