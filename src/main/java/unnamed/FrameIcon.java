/*
 * Treats an image file whose name ends in digits before the extension as one of a group of sibling
 * files that differ only in that number, which scaleToHeight compares with a pixel height. The
 * constructor parses the number, lists the sibling numbers found in the directory and caches them,
 * sorted, under prefix plus suffix. scaleToHeight then swaps in the best frame and works out a
 * scaled size. getIconWidth, getIconHeight and paintIcon use that size in place of the image's
 * natural size once it is set.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FrameIcon extends FileIcon2
{
    private int[] frameNumbers;
    private String namePrefix;
    private String nameSuffix;
    private int frame;
    private int width;
    private int height;
    private static String[] fileNames;
    private static Map frameCache;
    
    public FrameIcon(final File file) {
        super(file);
        final String name = file.getName();
        final int lastIndex;
        // A name with no dot, or a dot only at index 0, leaves frameNumbers null, so the icon
        // never swaps frames.
        if ((lastIndex = name.lastIndexOf(46)) <= 0) {
            return;
        }
        final File file2;
        if ((file2 = file.getParentFile()) == null) {
            return;
        }
        // Walks back over the digits just before the dot: for "icon16.png" the dot is at 6, n
        // stops at 4, frame is 16, prefix "icon" and suffix ".png".
        int n = lastIndex;
        while (n > 0 && name.charAt(n - 1) >= '0' && name.charAt(n - 1) <= '9') {
            --n;
        }
        if (n == lastIndex) {
            return;
        }
        this.frame = Integer.parseInt(name.substring(n, lastIndex));
        this.namePrefix = name.substring(0, n);
        this.nameSuffix = name.substring(lastIndex);
        // The directory listing is taken once, from the first file's parent, and is shared by
        // every later instance.
        if (FrameIcon.fileNames == null) {
            FrameIcon.fileNames = file2.list();
        }
        final String string = String.valueOf(this.namePrefix) + this.nameSuffix;
        if ((this.frameNumbers = (int[])FrameIcon.frameCache.get(string)) != null) {
            return;
        }
        int n2 = 0;
        int n3 = 0;
        // first pass counts the matching frame files, second pass records their numbers
        while (n2 < 2) {
            int n4 = 0;
        nextFile:
            for (int i = 0; i < FrameIcon.fileNames.length; ++i) {
                final String s = FrameIcon.fileNames[i];
                if (s.startsWith(this.namePrefix)) {
                    if (s.endsWith(this.nameSuffix)) {
                        int n5 = 0;
                        // Only names whose text between index n and the suffix is all digits
                        // count; a name equal to prefix plus suffix has no digits and counts as
                        // frame 0.
                        for (int j = n; j < s.length() - this.nameSuffix.length(); ++j) {
                            final char char1 = s.charAt(j);
                            if (char1 < '0' || char1 > '9') {
                                continue nextFile;
                            }
                            n5 = n5 * 10 + char1 - '0';
                        }
                        if (n2 == 1) {
                            this.frameNumbers[n4] = n5;
                        }
                        ++n4;
                    }
                }
            }
            n3 = n4;
            if (n2 == 0) {
                this.frameNumbers = new int[n3];
            }
            ++n2;
        }
        // With no matches the array is dropped and nothing is cached, so the next instance with
        // the same key rescans.
        if (n3 == 0) {
            this.frameNumbers = null;
            return;
        }
        // Sorted order is what lets scaleToHeight stop at the first number above the requested
        // height.
        Arrays.sort(this.frameNumbers);
        FrameIcon.frameCache.put(string, this.frameNumbers);
    }
    
    public void scaleToHeight(final int n) {
        if (this.height == n) {
            return;
        }
        final File file;
        if ((file = this.getFile().getParentFile()) == null) {
            return;
        }
        if (this.frameNumbers != null) {
            // Picks the largest number not above n, or the smallest if all are above: with frames
            // {16, 32, 48}, n=40 gives 32 and n=10 gives 16.
            int frame = this.frameNumbers[0];
            for (int i = 1; i < this.frameNumbers.length && this.frameNumbers[i] <= n; ++i) {
                frame = this.frameNumbers[i];
            }
            if (frame != this.frame) {
                final Image image = this.getImage();
                final File file2 = new File(file, String.valueOf(this.namePrefix) + frame + this.nameSuffix);
                this.setImage(Toolkit.getDefaultToolkit().getImage(file2.getAbsolutePath()));
                // The new frame is kept only when the load status is 8; otherwise the previous
                // image is put back and frame stays unchanged.
                if (this.getImageLoadStatus() == 8) {
                    this.frame = frame;
                }
                else {
                    this.setImage(image);
                }
            }
        }
        final int iconHeight = super.getIconHeight();
        final int iconWidth = super.getIconWidth();
        // Scales by whole multiples of the frame's natural height when possible: natural height 16
        // with n=40 gives height 32, and n=10 gives 10; width keeps the aspect ratio.
        final int n2 = n / iconHeight;
        if (n2 > 0) {
            this.height = n2 * iconHeight;
        }
        else {
            this.height = n;
        }
        this.width = iconWidth * this.height / iconHeight;
    }
    
    @Override
    public int getIconHeight() {
        if (this.height > 0) {
            return this.height;
        }
        return super.getIconHeight();
    }
    
    @Override
    public int getIconWidth() {
        if (this.width > 0) {
            return this.width;
        }
        return super.getIconWidth();
    }
    
    @Override
    public void paintIcon(final Component component, final Graphics graphics, final int n, final int n2) {
        if (this.width <= 0 || this.height <= 0) {
            super.paintIcon(component, graphics, n, n2);
            return;
        }
        // Draws the whole natural-size image into the scaled rectangle.
        graphics.drawImage(this.getImage(), n, n2, n + this.width, n2 + this.height, 0, 0, super.getIconWidth(), super.getIconHeight(), null);
    }
    
    static {
        FrameIcon.frameCache = new HashMap();
    }
}
