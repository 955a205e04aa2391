/*
 * Puts text on the clipboard through StringSelection and also offers up to two encoded payloads:
 * the primary payload itself under an object flavor, and an encoded byte stream under three stream
 * flavors. The stream is built by PostScriptPrinter.encodeStream from the secondary payload when
 * one was given, else from the primary one. Flavor and charset names are built once in the static
 * initializer. lostOwnership drops both payloads once the clipboard passes to another owner.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A string selection that additionally offers its encoded
 * payload as an object and as encoded text streams.
 */
public class EncodedTextSelection extends StringSelection {
    /**
     * Shared flavor instances that the transfer methods compare incoming flavors against.
     */
    public static        DataFlavor   objectFlavor;
    public static        DataFlavor   streamFlavor;
    public static        DataFlavor   encodedTextFlavor;
    public static        DataFlavor   encodedStreamFlavor;
    /**
     * Own flavors, reported ahead of the parent's text flavors.
     */
    private              DataFlavor[] flavors;
    private              EncodedPayload primaryData;
    /**
     * Set only when a second byte array is passed; when present it, not the primary payload, feeds
     * the stream flavors.
     */
    private              EncodedPayload secondaryData;
    /**
     * Index 0 names the charset for the final bytes; index 1 is passed on to encodeStream.
     */
    private static       String[]     encodings;
    
    static {
        // objectFlavor is assigned before the three flavor() calls below because flavor() may
        // return it; placing it after them would leave those flavors null.
        encodings = new String[] {
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        };

        objectFlavor = new DataFlavor(
            new EncodedPayload().getClass(),
            xorToString(toXorChars(""))
        );

        streamFlavor = flavor(
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        );

        encodedTextFlavor = flavor(
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        );

        encodedStreamFlavor = flavor(
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        );
    }

    // A flavor whose MIME type is unknown (empty) stands as the object flavor.
    private static DataFlavor flavor(String mime, String name) {
        return mime.isEmpty() ? objectFlavor : new DataFlavor(mime, name);
    }

    public EncodedTextSelection(String contents) {
        super(contents);

        flavors        = new DataFlavor[] { objectFlavor, streamFlavor, encodedTextFlavor, encodedStreamFlavor };
        primaryData   = new EncodedPayload();
    }

    public EncodedTextSelection(byte[] bytes, char[] image, int length, String contents) {
        // Passes no second arrays, so secondaryData stays null and the primary payload feeds every
        // flavor.
        this(bytes, image, length, null, null, 0, contents);
    }

    public EncodedTextSelection(byte[] bytes, char[] image,
                                int length, byte[] secondBytes,
                                char[] secondImage, int secondLength,
                                String contents) {
        super(contents);

        flavors       = new DataFlavor[] { objectFlavor, streamFlavor, encodedTextFlavor, encodedStreamFlavor };
        primaryData   = new EncodedPayload();
        primaryData.bytes = bytes;
        primaryData.chars = image;
        primaryData.count = length;
        // Whether a secondary payload exists depends on secondBytes alone; secondImage and
        // secondLength are copied as given.
        if(secondBytes != null) {
            secondaryData = new EncodedPayload();
            secondaryData.bytes = secondBytes;
            secondaryData.chars = secondImage;
            secondaryData.count = secondLength;
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] parent;
        parent = super.getTransferDataFlavors();

        // Example: four own flavors and two from the parent give six entries, own ones first, so a
        // consumer taking the earliest flavor gets an encoded form.
        DataFlavor[] result = new DataFlavor[parent.length + flavors.length];
        for(int i = 0;i < flavors.length;i++)
            result[i] = flavors[i];
        for(int i = 0;i < parent.length;i++)
            result[i + flavors.length] = parent[i];
        return result;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for(int i = 0;i < flavors.length;i++) {
            if(flavor.equals(flavors[i])) {
                // Identity with objectFlavor picks the rule: the object flavor needs primary
                // bytes, while the stream flavors need a secondary payload or primary bytes.
                if(flavors[i] == objectFlavor)
                    return primaryData.bytes != null;
                else
                    return (secondaryData != null || primaryData.bytes != null);
            }
        }
        // Flavors outside the own list get StringSelection's answer.
        return super.isDataFlavorSupported(flavor);
    }

    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
        if(flavor.equals(objectFlavor))
            return primaryData;
        else if(flavor.equals(streamFlavor) || flavor.equals(encodedTextFlavor) || flavor.equals(encodedStreamFlavor)) {
            // The secondary payload wins when present. The encoded text becomes a String, then
            // bytes in the encodings[0] charset; an unknown charset name raises
            // UnsupportedEncodingException, which is an IOException.
            if(secondaryData != null)
                return new ByteArrayInputStream(new String(PostScriptPrinter.encodeStream(secondaryData.bytes, secondaryData.chars, secondaryData.count,
                                                                                          encodings[1], 12, true, false)).getBytes(encodings[0]));
            else
                return new ByteArrayInputStream(new String(PostScriptPrinter.encodeStream(primaryData.bytes, primaryData.chars, primaryData.count,
                                                                                          encodings[1], 12, true, false)).getBytes(encodings[0]));
        }
        // Any other flavor goes to StringSelection, which throws UnsupportedFlavorException for
        // flavors it does not know.
        return super.getTransferData(flavor);
    }

    public void lostOwnership(Clipboard clip, Transferable trans) {
        // Drops this selection's references to both payloads once another owner takes the
        // clipboard.
        primaryData = null;
        secondaryData = null;
        super.lostOwnership(clip, trans);
    }

    /** private. De-obfuscation routines. */
    private static char[] toXorChars(String s) {
        // A one-char string has its char XORed with a fixed constant; strings of any other length
        // pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        int length = chars.length;
        // Each char is XORed with one of five constants picked by its index mod 5, e.g. index 6
        // uses the second; the result is interned.
        for (int i = 0; i < length; ++i) {
            char c = chars[i];
            int i1, m = i%5;
            if (m == 0) {
                i1 = 124;
            } else if (m == 1) {
                i1 = 19;
            } else if (m == 2) {
                i1 = 108;
            } else if (m == 3) {
                i1 = 97;
            } else {
                i1 = 76;
            }
            chars[i] = (char) (c ^ i1);
        }
        return new String(chars).intern();
    }
}
