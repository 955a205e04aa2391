/*
 * Sets a frame's icons from image files in the data directory, named as the given name plus each
 * suffix plus the extension. The images for each name are built once and kept in a static cache. A
 * List-taking Window method is looked up by reflection when the class loads. If it is found, all
 * sizes are set; if not, only the last image is loaded and set as the single icon.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconLoader {
    private static String iconExtension;
    private static String[] ICON_SUFFIXES;
    private static Method setIconImagesMethod;
    private static Map iconCache;

    static {
        iconExtension = decodeString(decodeChars(""));
        ICON_SUFFIXES = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

        try {
            // If the lookup fails, the field stays null, and that switches setFrameIcons to
            // single-image mode.
            setIconImagesMethod = Window.class.getMethod(decodeString(decodeChars("")), List.class);
        } catch (Exception e) {
        }

        // Maps an icon name to its image list, and is shared by every frame that uses that name.
        iconCache = new HashMap();
    }

    public static void setFrameIcons(Frame frame, String name) {
        // A cached list is reused as is, so files changed on disk after the first call are not
        // reread.
        List images = (List) iconCache.get(name);
        if (images == null) {
            images = new ArrayList();
            // without the multi-image setter only the last (largest) icon is loaded
            int start = setIconImagesMethod == null ? ICON_SUFFIXES.length - 1 : 0;

            for (int i = start; i < ICON_SUFFIXES.length; ++i) {
                // Toolkit.createImage takes a path and returns an image without reading the file
                // here, so a missing file raises no error at this point.
                images.add(frame.getToolkit().createImage((new File(PathSetup.getDataDir(), name + ICON_SUFFIXES[i] + iconExtension)).getAbsolutePath()));
            }

            iconCache.put(name, images);
        }

        // Sets the last image as the single icon in every case, so the frame has an icon even if
        // the reflective call fails.
        frame.setIconImage((Image) images.get(images.size() - 1));
        if (setIconImagesMethod != null) {
            try {
                // Failures of the reflective call are ignored, and the single icon set above
                // remains.
                setIconImagesMethod.invoke(frame, images);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

        }
    }

    /**
     * A one-character input has its character XORed with 69, and any other input comes back
     * unchanged.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (69 ^ chars[0]);
        }

        return chars;
    }

    /**
     * XORs each character in place with a key picked by index modulo 5 from five fixed values,
     * then interns the result.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int i = 0; (length = length) > i; ++i) {
            char[] target = result;
            int index = i;
            char current = result[i];
            short key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 69;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(result)).intern();
    }
}
