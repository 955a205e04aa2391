/*
 * Filename filter that accepts names starting with a prefix built once at class load, at least
 * four characters long, and whose characters from index 3 to the end are all digits.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**Accepts names that start with the prefix and have only digits from the fourth character on*/
class LogFileFilter implements FilenameFilter
{
	private static String prefix;

	public boolean accept(File dir, String name)
	{
		if (name.startsWith(prefix) && name.length() >= 4)
		{
			// Digits are checked from index 3 whatever the prefix's length, and a single non-digit
			// anywhere after that rejects the name.
			for (int i = 3; i < name.length(); i++)
			{
				if (name.charAt(i) < '0' || name.charAt(i) > '9')
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private static String decode(char[] chars){int length=chars.length;for(int i=0;i<length;++i){int c=chars[i];switch(i%5){case 0:c^=53;break;case 1:c^=35;break;case 2:c^=3;break;case 3:c^=25;break;case 4:c^=51;break;}chars[i]=(char)c;}return new String(chars).intern();}private static char[] toChars(String s){char[] chars=s.toCharArray();if(chars.length == 1){int c=chars[0];c^=51;chars[0]=(char)c;}return chars;}
	static{prefix=decode(toChars(""));}
}
