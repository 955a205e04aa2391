/*
 * Keeps a fixed table of eight style handlers, indexed by category, and hands per-document work to
 * the handler picked by the store's tab index: parseLocked, parseScoped and tokenizeLine. The
 * small index-based accessors read fields or types of that handler. A word index, built lazily on
 * the first findCategories call under wordIndexLock, maps each configured word to the handler
 * indices that list it. Name lookups go through indexByName and fall back to 6.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenCategory {
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_KEYWORD = 1;
	private static final int TYPE_COMMENT = 2;
	public static final int TYPE_STRING = 3;
	private static final int TYPE_NUMBER = 4;
	private static final int TYPE_OPERATOR = 5;
	public static final int TYPE_IDENTIFIER = 6;
	private static final int TYPE_ERROR = 7;
	/**
	 * Shares value 7 with TYPE_ERROR. Every search loop here stops before 7, so handler 7 is never
	 * found by suffix, word, start char or base name.
	 */
	public static final int TYPE_FALLBACK = 7;

	private static BaseStyle[] handlers = new BaseStyle[8];
	private static Map indexByName;
	private static MenuListener listener;
	private static Map wordIndex;
	private static Object wordIndexLock;
	static BlockDecoder context;
	private static Object parseLock;

	static {
		handlers[0] = new DefaultViewConfig();
		handlers[1] = new AmberTheme();
		handlers[2] = new EmptyStyle();
		handlers[3] = new HighlightStyle();
		handlers[4] = new NumberTokenHandler();
		handlers[5] = new ColorStyle();
		handlers[6] = new EmptyTextHandler();
		handlers[7] = new ErrorRenderer();
		indexByName = new HashMap();

		// Only indices 0 to 6 are registered. If two handlers share a suffix, the later index
		// wins.
		for (int i = 0; i < 7; i++) {
			indexByName.put(handlers[i].suffix, i);
		}

		listener = new NoOpListener();
		wordIndexLock = new Object();
		parseLock = new Object();
	}

	// Maps each configured word to the list of handler indices that claim it.
	static void buildWordIndex() {
		// A word listed under several types, or twice under one type, gets one list entry per
		// occurrence. For example, a word under types 1 and 3 maps to [1, 3].
		synchronized (wordIndexLock) {
			if (wordIndex == null) {
				wordIndex = new HashMap();
			} else {
				wordIndex.clear();
			}

			for (int typeIndex = 0; typeIndex < 7; typeIndex++) {
				String[] words = getWords(typeIndex);

				for (int wordIndex2 = 0; wordIndex2 < words.length; wordIndex2++) {
					List categories = (List)wordIndex.get(words[wordIndex2]);
					if (categories == null) {
						categories = new ArrayList();
						wordIndex.put(words[wordIndex2], categories);
					}

					categories.add(typeIndex);
				}
			}
		}
	}

	private static void initialize() {
		buildWordIndex();
		// Reached only from findCategories while wordIndex is still null, so the listener is added
		// once, on the first lookup.
		SettingsStore.getGlobalStore().addListener(listener);
	}

	public static int getTypeCount() {
		return 7;
	}

	public static Object parseLocked(SettingsStore store, byte[] content, int offset, String line) {
		synchronized (parseLock) {
			// BacktrackCache is enabled around the handler call, and its links become the result
			// only when formatValue returns null. parseLock serializes callers across this
			// enable/disable pair.
			BacktrackCache.enable(offset);
			Object result = handlers[store.getTabIndex()].formatValue(store, content, offset, line);
			if (result == null) {
				result = BacktrackCache.getLinks();
			}

			BacktrackCache.disable();
			return result;
		}
	}

	public static Object parseScoped(SettingsStore store, byte[] content, int offset, String line) {
		// No lock is taken here, unlike parseLocked. FlagAnalyzer's analysis of the handler's
		// model is used only when formatOther returns null, and FlagAnalyzer is reset afterwards
		// either way.
		FlagAnalyzer.allocate(offset);
		Object result = handlers[store.getTabIndex()].formatOther(store, content, offset, line);
		if (result == null) {
			result = FlagAnalyzer.analyze(handlers[store.getTabIndex()].createModel());
		}

		FlagAnalyzer.reset();
		return result;
	}

	public static boolean isSupported(int index) {
		return handlers[index].isEnabled();
	}

	public static int tokenizeLine(SettingsStore store, byte[] content, char[] tokens, int tokenStart, int tokenEnd, int lineOffset, Counter offset) {
		// With no store, handler 6 decodes the line and still receives the null store.
		int tabIndex = 6;
		if (store != null) {
			tabIndex = store.getTabIndex();
		}

		return handlers[tabIndex].getService().decodeBlock(store, content, tokens, tokenStart, tokenEnd, lineOffset, offset);
	}

	public static String getName(int index) {
		return handlers[index].name;
	}

	public static IconFactory getMarker(int index) {
		return handlers[index].getProvider();
	}

	public static boolean isMatchable(int index) {
		return handlers[index].visible;
	}

	public static boolean isFoldable(int index) {
		return handlers[index].enabled;
	}

	public static String resolve(int index, SettingsStore store) {
		return handlers[index].getDescription(store);
	}

	public static char getStartChar(int index) {
		return handlers[index].separator;
	}

	public static char glyphFor(int index) {
		return handlers[index].mnemonic;
	}

	public static Color colorFor(int index) {
		return handlers[index].background;
	}

	public static String getLabel(int index) {
		return handlers[index].suffix;
	}

	public static boolean isBlockType(int index) {
		return handlers[index] instanceof AmberTheme || handlers[index] instanceof EmptyStyle || handlers[index] instanceof ColorStyle;
	}

	public static boolean isCommentType(int index) {
		return handlers[index] instanceof EmptyStyle;
	}

	public static boolean isKeywordType(int index) {
		return handlers[index] instanceof AmberTheme;
	}

	public static boolean isStringType(int index) {
		return handlers[index] instanceof ColorStyle;
	}

	public static boolean isOperatorType(int index) {
		return handlers[index] instanceof HighlightStyle;
	}

	public static boolean isTerminal(int index) {
		return handlers[index].selected;
	}

	public static List findCategories(String text) {
		// 46 is '.', so the key is the text after the last dot; "a.b.txt" looks up "txt". Text
		// with no dot returns null, but it still triggers the first index build.
		int lastDot = text.lastIndexOf(46);
		synchronized (wordIndexLock) {
			if (wordIndex == null) {
				initialize();
			}

			if (lastDot < 0) {
				return null;
			} else {
				String sub = text.substring(lastDot + 1);
				List categories = (List)wordIndex.get(sub);
				return categories == null ? null : categories;
			}
		}
	}

	public static int indexForName(String name) {
		int lastDot = name.lastIndexOf(46);
		if (lastDot < 0) {
			// Index 6 is the default when the name has no dot or its suffix is unknown; "notes"
			// gives 6.
			return 6;
		} else {
			String sub = name.substring(lastDot + 1);
			Integer index = (Integer)indexByName.get(sub);
			return index == null ? 6 : index;
		}
	}

	public static int indexForChar(char c) {
		// A space never matches, even if some handler's separator is a space.
		if (c == ' ') {
			return -1;
		} else {
			for (int i = 0; i < 7; i++) {
				if (handlers[i].separator == c) {
					return i;
				}
			}

			return -1;
		}
	}

	public static int indexForBaseName(String name) {
		for (int i = 0; i < 7; i++) {
			// Compares references, so only the same String instance as a handler's name, such as
			// one returned by getName, matches.
			if (handlers[i].name == name) {
				return i;
			}
		}

		return -1;
	}

	public static String[] getWords(int index) {
		// Words come from the global store's indexed string 49 for this index, split by
		// TextUtil.tokenize.
		return TextUtil.tokenize(SettingsStore.getGlobalStore().getIndexedString(49, index));
	}

	public static String getAltLabel(int index) {
		return handlers[index].prefix;
	}
}
