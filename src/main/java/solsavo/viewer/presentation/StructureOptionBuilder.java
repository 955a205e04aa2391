/*
 * Proposes candidate ways to read a value as a binary-tree-like structure, each returned as a
 * StructureTypeOption with a percent weight. The node variable text must contain one of four fixed
 * substrings, which sets a base score and decides whether weakly named fields are kept. Fields are
 * then sorted by type name into node, array and size candidates and scored by name. Every array
 * field is paired with every node field, and each size field yields one more option. Options whose
 * score is too low are dropped. Pairing options come first in the result, then size options.
 */
package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

class StructureOptionBuilder
{
	/**
	 * Built at class load through scramble and unscramble and always read by index, so reordering
	 * entries changes every lookup below.
	 */
	private static String[] strings =
	{
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble(""))
	};

	public static List buildStructureOptions(final GenericLinkedView view, Value value, Type valueType, String nodeVariable, Field[] dataFields, DebugContext context)
	{
		List options = new ArrayList();
		double nodeScore = 0.0;
		boolean weakSearch;
		// The substrings are tried in order and the first match wins. Scores of 1.0 or 0.9 turn on
		// weakSearch, which keeps fields with negative name scores at 0.0 instead of dropping
		// them. Scores of 0.6 or 0.5 leave it off, and no match returns an empty list.
		if (nodeVariable.indexOf(strings[22 ]) >= 0) {
			weakSearch = true;
			nodeScore = 1.0;
		} else if (nodeVariable.indexOf(strings[38 ]) >= 0) {
			weakSearch = true;
			nodeScore = 0.9;
		} else {
			weakSearch = false;
			if (nodeVariable.indexOf(strings[14 ]) >= 0) {
				nodeScore = 0.6;
			} else if (nodeVariable.indexOf(strings[28 ]) >= 0) {
				nodeScore = 0.5;
			} else return options;
		}
		List nodeFieldList = new ArrayList();
		List dataFieldList = new ArrayList();
		List sizeFieldList = new ArrayList();
		for (int k = 0; k < dataFields.length; k++) {
			Field dataField = dataFields[k];
			Type fieldType = dataField.getType(context);
			// Fields whose type cannot be resolved are skipped entirely.
			if (fieldType == null) continue;
			String typeNameString = fieldType.getName(context);
			if (typeNameString.equals(strings[39 ])) nodeFieldList.add(new ScoredField(dataField, nameScore(dataField, context)));
			// A negative array score drops the field unless weakSearch is on, in which case it is
			// kept at 0.0. The continue moves on to the next field and skips the size check.
			if (fieldType.isArray()) {
				double score = arrayScore(dataField, context);
				if (score >= 0.0) dataFieldList.add(new ScoredField(dataField, score));
				else if (weakSearch) dataFieldList.add(new ScoredField(dataField, 0.0));
				else continue;
			}
			if (typeNameString.equals(strings[34 ]) || typeNameString.equals(strings[12 ])) {
				double score = sizeScore(dataField, context);
				if (score >= 0.0) sizeFieldList.add(new ScoredField(dataField, score));
				else if (weakSearch) sizeFieldList.add(new ScoredField(dataField, 0.0));
			}
		}
		// Array and node candidates are only used in pairs, so when either list is empty both are
		// cleared and the pairing loop does nothing.
		if (nodeFieldList.size() == 0 || dataFieldList.size() == 0) {
			nodeFieldList.clear();
			dataFieldList.clear();
		}
		// Sorting puts the highest scores first, and options are emitted in that order.
		Collections.sort(nodeFieldList);
		Collections.sort(dataFieldList);
		for (int k = 0; k < dataFieldList.size(); k++) {
			ScoredField dataFieldInfo = (ScoredField)dataFieldList.get(k);
			boolean emptyElement = false;
			int oldSize = 0;
			// For a non-null value, reads the live array's length and whether its first element is
			// null. Any ViewerException leaves oldSize at 0 and emptyElement at false.
			if (!value.isNull()) {
				try {
					Value arrayValue = value.getFieldValue(context, dataFieldInfo.field);
					oldSize = arrayValue.getArrayLength(context);
					if (oldSize > 0) emptyElement = arrayValue.getArrayElement(context, 0).isNull();
				}
				catch (ViewerException exc) {
				}
			}
			for (int k2 = 0; k2 < nodeFieldList.size(); k2++) {
				ScoredField objectFieldInfo = (ScoredField)nodeFieldList.get(k2);
				int newSize;
				try {
					// Reads the node field's current value as an int, and falls back to 0 on
					// failure.
					newSize = value.getFieldValue(context, objectFieldInfo.field).toInt(context);
				}
				catch (ViewerException exc) {
					newSize = 0;
				}
				// Averages the three scores. A penalty of 0.9 applies unless the count is below
				// the array length, or at most the length when element 0 is null. For example,
				// with array 0.9, node 1.0 and base 1.0 the average is about 0.967: a count of 3
				// in a length-10 array keeps it at weight 96, but a count of 10 gives about 0.067,
				// which is dropped.
				double score = (dataFieldInfo.score + objectFieldInfo.score + nodeScore) / 3;
				if (newSize >= oldSize + (emptyElement ? 1 : 0)) score -= 0.9;
				if (score < 0.1) continue;
				String nodeName = objectFieldInfo.field.getName();
				String dataName = dataFieldInfo.field.getName();
				GenericLinkedView.BinaryTreeStructureType structType;
				// emptyElement chooses between two sets of node-side expression fragments. The
				// data-side fragments are the same in both.
				if (emptyElement) {
					structType = view.new BinaryTreeStructureType(strings[36 ] + nodeName + strings[15 ], strings[36 ] + nodeName + strings[17 ], strings[36 ] + nodeName + strings[37 ] + strings[42 ], strings[21 ] + dataName + strings[25 ], null, null, null,  "", strings[21 ] + dataName + strings[16 ], strings[33 ], dataName, new String[]{nodeName});
				} else {
					structType = view.new BinaryTreeStructureType(strings[36 ] + nodeName + strings[35 ], strings[36 ] + nodeName + strings[24 ] + strings[42 ], strings[36 ] + nodeName + strings[20 ] + strings[26 ], strings[21 ] + dataName + strings[25 ], null, null, null,  "", strings[21 ] + dataName + strings[16 ], strings[33 ], dataName, new String[]{nodeName});
				}
				// The weight is truncated, so 0.967 becomes 96.
				options.add(new GenericLinkedView.StructureTypeOption(structType, (int)(100 * score)));
			}
		}
		for (int k = 0; k < sizeFieldList.size(); k++) {
			ScoredField sizeFieldInfo = (ScoredField)sizeFieldList.get(k);
			// Size fields scored exactly 0.0 are skipped. These include fields kept only by
			// weakSearch and fields whose name matched no rule.
			if (sizeFieldInfo.score == 0.0) continue;
			int newSize;
			try {
				Value sizeValue = value.getFieldValue(context, sizeFieldInfo.field);
				// Calls two methods on the size field's object, looked up by name and signature.
				// newSize is 1 only when the first call returns a positive count and the second
				// returns null. Any ViewerException drops this size field.
				int structSize = sizeValue.invokeMethod(context, sizeValue.getMethod(context, strings[23 ], strings[39 ], null), null).toInt(context);
				if (structSize > 0 && sizeValue.invokeMethod(context, sizeValue.getMethod(context, strings[27 ], strings[19 ], new String[]{strings[39 ]}), new Value[]{context.createPrimitiveValue(strings[39 ], "")}).isNull()) newSize = 1;
				else newSize = 0;
			}
			catch (ViewerException exc) {
				continue;
			}
			GenericLinkedView.BinaryTreeStructureType structType;
			String viewerName = sizeFieldInfo.field.getName();
			// newSize chooses between two sets of expression fragments. Both variants use the same
			// field name throughout.
			if (newSize != 0) {
				structType = view.new BinaryTreeStructureType(strings[36 ] + viewerName + strings[13 ], strings[36 ] + viewerName + strings[40 ], strings[36 ] + viewerName + strings[29 ] + strings[42 ], strings[21 ] + viewerName + strings[18 ], null, null, null,  "", strings[21 ] + viewerName + strings[32 ], strings[33 ], viewerName, null);
			} else {
				structType = view.new BinaryTreeStructureType(strings[36 ] + viewerName + strings[31 ], strings[36 ] + viewerName + strings[30 ] + strings[42 ], strings[36 ] + viewerName + strings[41 ] + strings[26 ], strings[21 ] + viewerName + strings[18 ], null, null, null,  "", strings[21 ] + viewerName + strings[32 ], strings[33 ], viewerName, null);
			}
			// Averages with the base score and then halves the result. For example, size 0.5 and
			// base 1.0 give 0.75, and 100 * 0.75 * 0.5 truncates to 37. Size options therefore
			// never weigh more than 50.
			double score = (sizeFieldInfo.score + nodeScore) / 2;
			options.add(new GenericLinkedView.StructureTypeOption(structType, (int)(100 * score * 0.5)));
		}
		return options;
	}

	/**
	 * Scores a node field by its lowercased name, taking the first rule that matches. An exact
	 * match with one of five strings gives 1.0, and another exact match gives 0.7. A name
	 * containing strings[23] but not strings[44] gives 0.6, one containing strings[43] but not
	 * strings[44] gives 0.1, and anything else gives 0.
	 */
	private static double nameScore(Field dataField, DebugContext context)
	{
		String fieldName = dataField.getName().toLowerCase();
		if (fieldName.equals(strings[23 ]) || fieldName.equals(strings[46 ]) || fieldName.equals(strings[47 ]) || fieldName.equals(strings[45 ]) || fieldName.equals(strings[48 ])) return 1.0;
		else if (fieldName.equals(strings[43 ])) return 0.7;
		else if (fieldName.indexOf(strings[23 ]) >= 0 && fieldName.indexOf(strings[44 ]) < 0) return 0.6;
		else if (fieldName.indexOf(strings[43 ]) >= 0 && fieldName.indexOf(strings[44 ]) < 0) return 0.1;
		else return 0.0;
	}

	/**
	 * Scores the lowercased name with its accessor prefix stripped, in tiers from 0.5 down to 0.2,
	 * or -1 for two suffixes. It then adds 0.5 when the elements are objects, so the highest score
	 * is 1.0, and a suffix match still ends at -0.5 and stays negative.
	 */
	private static double arrayScore(Field dataField, DebugContext context)
	{
		String fieldName = GenericLinkedView.stripAccessorPrefix(dataField.getName().toLowerCase());
		double score;
		if (fieldName.equals(strings[8 ])) score = 0.5;
		else if (fieldName.endsWith(strings[5 ]) || fieldName.endsWith(strings[7 ])) score = -1.0;
		else if (fieldName.indexOf(strings[8 ]) >= 0) score = 0.4;
		else if (fieldName.equals(strings[9 ])
				|| fieldName.equals(strings[0 ])
				|| fieldName.equals(strings[6 ])
				|| fieldName.equals(strings[2 ])
				|| fieldName.equals(strings[10 ])
				|| fieldName.equals(strings[4 ])
				|| fieldName.equals(strings[3 ])) score = 0.3;
		else if (fieldName.indexOf(strings[9 ]) >= 0) score = 0.25;
		else if (fieldName.indexOf(strings[11 ]) >= 0
				|| fieldName.indexOf(strings[1 ]) >= 0
				|| fieldName.indexOf(strings[6 ]) >= 0
				|| fieldName.indexOf(strings[4 ]) >= 0
				|| fieldName.indexOf(strings[3 ]) >= 0) score = 0.2;
		else score = 0.0;
		try {
			Type arrayElemType = dataField.getType(context).getArrayElementType(context);
			if (arrayElemType != null && arrayElemType.isObject()) score += 0.5;
		}
		catch(NotArrayTypeException exc) {
			// keine Ausnahmen behandeln
		}
		return score;
	}

	/**
	 * Uses tiers like arrayScore but with slightly different values and names. A suffix match
	 * returns -1 at once, and there is no element-type bonus, so the highest score is 0.5.
	 */
	private static double sizeScore(Field dataField, DebugContext context)
	{
		String fieldName = GenericLinkedView.stripAccessorPrefix(dataField.getName().toLowerCase());
		double score;
		if (fieldName.equals(strings[8 ])) score = 0.5;
		else if (fieldName.endsWith(strings[5 ]) || fieldName.endsWith(strings[7 ])) return -1.0;
		else if (fieldName.indexOf(strings[8 ]) >= 0) score = 0.4;
		else if (fieldName.equals(strings[9 ])
				|| fieldName.equals(strings[0 ])
				|| fieldName.equals(strings[6 ])
				|| fieldName.equals(strings[10 ])
				|| fieldName.equals(strings[4 ])
				|| fieldName.equals(strings[3 ])) score = 0.35;
		else if (fieldName.indexOf(strings[9 ]) >= 0) score = 0.3;
		else if (fieldName.indexOf(strings[1 ]) >= 0
				|| fieldName.indexOf(strings[6 ]) >= 0
				|| fieldName.indexOf(strings[4 ]) >= 0
				|| fieldName.indexOf(strings[3 ]) >= 0
				|| fieldName.indexOf(strings[49 ]) >= 0) score = 0.25;
		else score = 0.0;
		return score;
	}

	/**
	 * XORs a one-char string with the last mask and leaves longer strings untouched.
	 */
	private static char[] scramble(String text)
	{
		char[] bytes = text.toCharArray();
		if (bytes.length == 1) bytes[0] ^= (byte)'}';
		return bytes;
	}

	/**
	 * XORs each char with one of five masks chosen by its position modulo 5, working in place. The
	 * result is interned, so equal entries share one instance.
	 */
	private static String unscramble(char[] bytes)
	{
		for (int k = 0, n = bytes.length; k < n; k++) {
			byte xormask;
			switch (k % 5) {
				case 0:
				xormask = '[';
				break;

				case 1:
				xormask = ']';
				break;

				case 2:
				xormask = '\032';
				break;

				case 3:
				xormask = '_';
				break;

				default:
				xormask = (byte)'}';
				break;
			}
			bytes[k] = (char)(bytes[k] ^ xormask);
		}
		return new String(bytes).intern();
	}
}
