/*
 * A toggle button whose tooltip shows one of two strings depending on whether the button is
 * currently selected.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

// Like an IconToggleButton, but provides its own tooltip text.

class TooltipItem extends IconToggleButton {
        
        final MainFrame mainFrame;
        
        /**
         * Both strings are built at class load by dc then de; index 1 is shown while selected and
         * index 0 otherwise.
         */
        private static String[] encodedStrings = {de(dc("")),de(dc(""))};
        
	TooltipItem( MainFrame f, ItemData i1, ItemData i2, Component menuWindow ) {
		super(i1,i2,menuWindow);
		mainFrame = f;
	}

	public String getToolTipText( MouseEvent e ) {
		return(isSelected() ? encodedStrings[1] : encodedStrings[0]);
		}
		
	private static char[] dc( String cf ) {
	    // A single-character input has its character XORed with 0x5b; input of any other length
	    // passes through unchanged.
	    char[] s = cf.toCharArray();
            if (s.length == 1) {
                s[0] ^= 0x5b;
            }
            return s;
	}
	    
	private static String de( char[] s ) {
	    // Each character is XORed with a key picked from five constants by its index mod 5, and
	    // the result is interned.
	    for (int i = 0, n = s.length; i < n; i++) {
	        switch (i % 5) {
	            case 0:
	                s[i] ^= 97; break;
	            case 1:
	                s[i] ^= 16; break;
	            case 2:
	                s[i] ^= 54; break;
	            case 3:
	                s[i] ^= 101; break;
	            case 4:
	                s[i] ^= 91; break;
	        }
	    }
	    return ((new String(s)).intern());
	}
        
} //end class TooltipItem
