package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * The single-byte code page the editor keeps its text in: each byte stands for one character.
 * Until a character set is selected the bytes are ISO 8859-1, a byte being its own character.
 */
public class CharMapper {
    /**
     * Stays "" until a name is selected.
     */
    private static String current = "";
    private static char[] toChars = new char[256];
    /**
     * These two tables are indexed by character and form the reverse of toChars.
     */
    private static byte[] toBytes = new byte[65536];
    private static boolean[] mapped = new boolean[65536];

    static {
        fill(null);
    }

    private static void fill(Charset charset) {
        // With REPLACE, an undecodable byte yields U+FFFD instead of an exception.
        CharsetDecoder decoder = charset == null ? null : charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        java.util.Arrays.fill(mapped, false);
        for (int i = 0; i < 256; i++) {
            char c = (char) i;
            if (decoder != null) {
                try {
                    CharBuffer out = decoder.decode(ByteBuffer.wrap(new byte[] {(byte) i}));
                    // Only a single decoded character other than U+FFFD is taken. Otherwise byte i
                    // stands for character i.
                    if (out.length() == 1 && out.charAt(0) != '\uFFFD') {
                        c = out.charAt(0);
                    }
                } catch (Exception ex) {
                }
                // Resets the decoder so no state carries over from one byte to the next.
                decoder.reset();
            }
            toChars[i] = c;
            // When two bytes decode to the same character, the lower byte wins the reverse
            // mapping.
            if (!mapped[c]) {
                mapped[c] = true;
                toBytes[c] = (byte) i;
            }
        }
    }

    public static boolean isCurrent(String name) {
        return current.equals(name == null ? "" : name);
    }

    /**
     * Selects the named character set; an empty or unknown name (or one that is not a single-byte
     * set) keeps bytes as ISO 8859-1. Returns whether the mapping changed.
     */
    public static boolean select(String name, boolean refresh) {
        if (name == null) {
            name = "";
        }
        Charset charset = null;
        try {
            if (name.length() > 0 && Charset.isSupported(name)
                    && Charset.forName(name).newEncoder().maxBytesPerChar() == 1.0f) {
                charset = Charset.forName(name);
            }
        } catch (Exception ex) {
        }
        char[] old = toChars.clone();
        // The name is stored even when it was rejected, so isCurrent matches the name as
        // requested.
        current = name;
        fill(charset);
        // True only if some byte now stands for a different character.
        return !java.util.Arrays.equals(old, toChars);
    }

    public static char toChar(byte b) {
        return toChars[b & 0xFF];
    }

    /** The byte that stands for the character, or '?' when the code page has none. */
    private static byte toByte(char c) {
        return mapped[c] ? toBytes[c] : (byte) '?';
    }

    /** The name of the selected character set, for reports. */
    public static String describe() {
        return current;
    }

    public static byte[] toBytes(String text) {
        byte[] result = new byte[text.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toByte(text.charAt(i));
        }
        return result;
    }

    /** The characters of the text as the code page holds them. */
    public static char[] normalize(String text) {
        char[] result = new char[text.length()];
        for (int i = 0; i < result.length; i++) {
            // A character outside the code page comes back as whatever byte '?' stands for.
            result[i] = toChar(toByte(text.charAt(i)));
        }
        return result;
    }
}
