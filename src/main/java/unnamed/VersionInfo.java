/*
 * Parses a version string into numeric parts and a release type, and orders two versions. The
 * constructor reads major, minor and revision, then an optional build number, release type and
 * release number, throwing Link for any malformed or extra token. onOrAfter compares the two
 * versions part by part through isOlderThan.
 */
package unnamed;

import java.util.StringTokenizer;

class VersionInfo
{
	public int major;
	public int minor;
	public int revision;
	public int build;
	public int releaseType;
	public int releaseNumber;

	public VersionInfo(String v) throws Link
	{
		StringTokenizer vt = new StringTokenizer(v, strings[3]);
		int tokenCount = vt.countTokens();
		// Fewer than three tokens cannot hold major, minor and revision; the message includes the
		// count found.
		if (tokenCount < 3)
		{
			throw new Link(strings[9] + tokenCount + "");
		}
		try
		{
			major = Integer.parseInt(vt.nextToken());
		}
		catch (java.lang.NumberFormatException nfE)
		{
			throw new Link(strings[1]);
		}
		try
		{
			minor = Integer.parseInt(vt.nextToken());
		}
		catch (java.lang.NumberFormatException nfE)
		{
			throw new Link(strings[0]);
		}
		try
		{
			revision = Integer.parseInt(vt.nextToken());
		}
		catch (java.lang.NumberFormatException nfE)
		{
			throw new Link(strings[6]);
		}

		String extraInfo;
		if (vt.hasMoreTokens())
		{
			extraInfo = vt.nextToken();
		}
		else
		{
			// A bare three-part version gets type 3, the highest type, so at equal numbers it
			// sorts after a version carrying type 0 to 2.
			releaseType = 3;
			return;
		}

		try
		{
			// A numeric fourth token is the build, and the next token becomes the type, or the
			// type-3 name when none is left; otherwise build stays 0 and the fourth token itself
			// is read as the type.
			build = Integer.parseInt(extraInfo);
			if (vt.hasMoreTokens())
			{
				extraInfo = vt.nextToken();
			}
			else
			{
				extraInfo = strings[12];
			}
		}
		catch (java.lang.NumberFormatException nfE)
		{
			// not a build number; the token is read as the release type
		}

		if (extraInfo.equals(strings[4]))
		{
			releaseType = 0;
		}
		else if (extraInfo.equals(strings[5]))
		{
			releaseType = 1;
		}
		else if (extraInfo.equals(strings[11]))
		{
			releaseType = 2;
		}
		else if (extraInfo.equals(strings[12]))
		{
			releaseType = 3;
		}
		else
		{
			throw new Link(strings[7] + extraInfo + strings[10]);
		}

		// Only types other than 3 may carry a release number.
		if (releaseType != 3 && vt.hasMoreTokens())
		{
			extraInfo = vt.nextToken();
			try
			{
				releaseNumber = Integer.parseInt(extraInfo);
			}
			catch (java.lang.NumberFormatException nfE)
			{
				throw new Link(strings[8]);
			}
		}

		// Any token still left over makes the string invalid.
		if (vt.hasMoreTokens())
		{
			throw new Link(strings[2] + vt.nextToken() + strings[10]);
		}
	}

	/** True when the other version is newer than the current one. */
	static boolean onOrAfter(VersionInfo current, VersionInfo other)
	{
		return current.isOlderThan(other);
	}

	/**Compares all version parts in order*/
	private boolean isOlderThan(VersionInfo other)
	{
		// Parts are compared from most to least significant and the first difference decides; e.g.
		// 2.5.1 against 2.6.0 returns true at the minor check. Equal versions fall through and
		// return false.
		if (major < other.major)
		{
			return true;
		}
		if (major > other.major)
		{
			return false;
		}
		if (minor < other.minor)
		{
			return true;
		}
		if (minor > other.minor)
		{
			return false;
		}
		if (revision < other.revision)
		{
			return true;
		}
		if (revision > other.revision)
		{
			return false;
		}

		// Check the build number
		if (build < other.build)
		{
			return true;
		}
		if (build > other.build)
		{
			return false;
		}

		// Check if there is a definite type difference
		if (releaseType < other.releaseType)
		{
			return true;
		}
		if (releaseType > other.releaseType)
		{
			return false;
		}

		// Now check the release number
		if (releaseNumber < other.releaseNumber)
		{
			return true;
		}
		return false;
	}
	private static String[] strings=
		{decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),};
	private static char[] toChars(String s){char[] chars=s.toCharArray();if(chars.length == 1)chars[0]^=76;return chars;}
	private static String decode(char[] chars){int length=chars.length;for(int i=0;i<length;++i)chars[i]^=((i%5)==0)?113:(((i%5)==1)?44:(((i%5)==2)?33:(((i%5)==3)?12:76)));return new String(chars).intern();}
}
