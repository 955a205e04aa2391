/*
 * Parses a generic class signature in JVM form into optional TypeVariable parameters, a superclass
 * and interfaces, and formats them back to text. Each ClassType2 holds a dotted name and its type
 * arguments as strings. parse walks the string with one position index and hands each bound and
 * argument to SignatureFormatter.parseType, which returns the next position. The first class type
 * read becomes the superclass and each later one an interface.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation for a type signature.
 */
public class TypeSignature {
	
	/**
	 * Type parameters including type bounds.
	 */
	public List typeParams;
	
	public String signature;
	
	/**
	 * The super class.
	 */
	public ClassType2 superclass;
	
	/**
	 * The super interfaces.
	 */
	public List interfaces;
	
	/**
	 * Text pieces used for bounds and output, built at class load by getXorChars then
	 * xorCharsToString and referenced by index.
	 */
	private static String[] strings = new String[] { 
	 	xorCharsToString(getXorChars("")), //0
		xorCharsToString(getXorChars("")), //1
		xorCharsToString(getXorChars("")), //2
		xorCharsToString(getXorChars("")), //3
		xorCharsToString(getXorChars("")), //4
		xorCharsToString(getXorChars("")), //5
		xorCharsToString(getXorChars("")), //6
		xorCharsToString(getXorChars("")), //7
		xorCharsToString(getXorChars("")), //8
		xorCharsToString(getXorChars("")), //9
		xorCharsToString(getXorChars("")) //10
	};
	
	/**
	 * Writes parameters, then the superclass and its arguments, then each interface and its
	 * arguments, one item per line prefixed by strings[7]; null sections are skipped.
	 */
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		if (typeParams != null) {
			sbuf.append(strings[10]);
			for (int i = 0; i < typeParams.size(); i++)
				sbuf.append(strings[7] + typeParams.get(i) + "\n");
		}
		
		if (superclass != null) {
			sbuf.append(strings[9]);
			sbuf.append(strings[7]+superclass.name+"\n");
			for (int i = 0; i < superclass.items.size(); i++)
				sbuf.append(strings[7]+(String)superclass.items.get(i)+"\n");
		}
		
		if (interfaces != null)
			for (int i = 0; i < interfaces.size(); i++) {
				ClassType2 cs = (ClassType2)interfaces.get(i);
				sbuf.append(strings[8]);
				sbuf.append(strings[7]+cs.name+"\n");
				for (int j = 0; j < cs.items.size(); j++)
					sbuf.append(strings[7]+(String)cs.items.get(j)+"\n");
			}
		
		return sbuf.toString();
	}
	
	/**
	 * Returns null for an empty string, a missing '>' after the parameters, nothing after that
	 * '>', or a class type without a following ';'.
	 */
	public static TypeSignature parse(String sig) {
		int pos = 0;
		int nend = sig.length();
		if (nend == 0)
			return null;
		
		TypeSignature ts = new TypeSignature();
		if (sig.charAt(pos) == '<') {
			pos++;
			ts.typeParams = new ArrayList();
			// Each parameter is NAME:bound[:bound...]; the name ends at the first ':', and a
			// second ':' right after it means the class bound is absent.
			while (pos < nend && sig.charAt(pos) != '>') {
				int nameStart = pos;
				int nameEnd = sig.indexOf(':', pos);
				if (nameEnd < 0)
					break;
				
				pos = nameEnd + 1;	// skip ':'
				if (pos >= nend)
					break;
				
				boolean omitObjectClass;
				char c = sig.charAt(pos);
				if (c == ':') {
					omitObjectClass = false;
					pos++;
				}
				else
					omitObjectClass = true;
				
				StringBuffer formal = new StringBuffer(strings[5]);
				StringBuffer bound = new StringBuffer(strings[2]);
				if (omitObjectClass)
					bound.append(strings[5]);
				else
					bound.append(strings[1]);
				
				do {
					StringBuffer boundLevel1 = new StringBuffer();
					pos = SignatureFormatter.parseType(sig, pos, nend, null, boundLevel1, null, false, null, 0);
					bound.append(boundLevel1);
					formal.append(boundLevel1);
					if (pos < nend && sig.charAt(pos) == ':') {
						pos++;
						if (omitObjectClass)
							bound.append(strings[6]);
						else
							bound.append(strings[0]);
						
						omitObjectClass = false;
						formal.append(strings[4]);
					}
					else
						break;
				} while (true);
				String formal0;
				String bound0;
				formal0 = formal.toString();
				bound0 = bound.toString();
				if (bound0.equals(strings[3])) {
					formal0 = bound0 = "";
				}
				
				String typeVar = sig.substring(nameStart, nameEnd);
				TypeVariable param = new TypeVariable(typeVar, bound0, formal0);
				ts.typeParams.add(param);
			}
			if (pos >= nend || sig.charAt(pos) != '>')
				return null;
			pos++;
			if (pos >= nend)
				return null;
			// A ';' straight after '>' returns the result with superclass left null.
			char c = sig.charAt(pos);
			if (c == ';')
				return ts;
		}
		
		// Lscope/Map$1<Ljava/lang/String;>; | Ljava/lang/Object; | Ljava/util/Map<Lscope/K;Lscope/V;>;Ljava/lang/Iterable<Lscope/T0;>;
		int nest = 0;
		while(pos < nend){
			List fParams = null;
			if(ts.typeParams != null){
				// Parameters are renamed by index for parseType: the first to 'a', the second to
				// 'b', and so on.
				fParams = new ArrayList(ts.typeParams.size());
				for(int j = 0; j < ts.typeParams.size(); j++){
					fParams.add(new TypeVariable(((TypeVariable)ts.typeParams.get(j)).getName(), 
								new String(new StringBuilder().append((char)(97 + j)).toString()), ""));
				}				
			}
			
			ClassType2 ctype;
			if (nest == 0) {
				ctype = ts.superclass = new ClassType2();
			}else{
				ctype = new ClassType2();
				if(ts.interfaces == null){
					ts.interfaces = new ArrayList();
				}
				ts.interfaces.add(ctype);
			}
			
			ctype.name = "";
			do {
				// A name ends at whichever of ';' or '<' comes first. For Ljava/util/Map<...>; the
				// name is java.util.Map: the leading character is dropped and slashes become dots.
				int end1 = sig.indexOf(';', pos);
				int end2 = sig.indexOf('<', pos);
				if (end2 >= 0 && end2 < end1)
					end1 = end2;
				
				if (end1 < 0)
					return null;
				
				ctype.name += sig.substring(pos + 1, end1).replace('/', '.');	// L ... ;
				// items is recreated for each segment, so after a '.' only the last segment's
				// arguments remain.
				ctype.items = new ArrayList();
				pos = end1;
				if (sig.charAt(pos) != '<')
					break;
				
				pos++;
				while (pos < sig.length() && sig.charAt(pos) != '>') {
					StringBuffer name = new StringBuffer();
					end1 = SignatureFormatter.parseType(sig, pos, nend, null, name, null, false, fParams, 0);
					ctype.items.add(name.toString());
					pos = end1;
				}
				
				// After '>', a ';' ends this type and a '.' starts a nested segment; anything else
				// returns null.
				if (pos + 1 >= nend)
					return null;
				
				pos++;
				if (sig.charAt(pos) == ';')
					break;
				else if (sig.charAt(pos) != '.')
					return null;
				else
					ctype.name += "";
			} while (true);
			
			pos++;
			nest++;
		}

		return ts;
	}
	
	/**
	 * Searches actual type arguments corresponding to the given super class
	 * or the given super interface.
	 * 
	 * @param clazz		the name of the super class or the super interface.

	 * @return			type arguments or null if the given class is not found.
	 */
	public List findTypeArguments(String clazz) {
		// The superclass is checked before the interfaces, so a name matching both returns the
		// superclass's arguments.
		if (superclass.name.equals(clazz))
			return superclass.items;
		
		if (interfaces != null)
			for (int i = 0; i < interfaces.size(); i++) {
				ClassType2 c0 = (ClassType2) interfaces.get(i);
				if (c0.name.equals(clazz))
					return c0.items;
			}
		
		return null;
	}
	
	/**
	 * Only a one-character input is changed, XORed with 0x54 before xorCharsToString XORs it
	 * again.
	 */
	private static char[] getXorChars(String s) {
		char f[] = s.toCharArray();
		if(f.length == 1){
			f[0] = (char) ((int) f[0] ^ 0x54);
		}
		return f;
	}
	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the result;
	 * the passed array is modified.
	 */
	private static String xorCharsToString(char[] f){
		int g = f.length;
		int h = 0;
		
		while(h < g){
			int key = 0;
			switch(h % 5){
			case 0:
				key = 8;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 27;
				break;
			default:
				key = 84;
				break;
			}
			
			f[h] = (char) ((int) f[h] ^ key);
			h++;
		}
		
		return new String(f).intern();
	}
}
