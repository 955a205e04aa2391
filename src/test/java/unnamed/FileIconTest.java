package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class FileIconTest {
    /** An icon one holder resizes is no longer handed out from the cache, so a later holder's resize leaves it alone. */
    @Test
    public void resizedIconIsNotSharedWithLaterHolders() {
        FileIcon first = FileIcon.forKind(TypeKind.ALWAYS_ON_TOP, 10, 0);
        first.setSize(10, 10);
        FileIcon.forKind(TypeKind.ALWAYS_ON_TOP, 10, 0).setSize(20, 20);
        assertEquals(10, first.getIconWidth());
    }

    /** A UML icon painted at x, y shows there what it shows at the origin when painted there. */
    @Test
    public void umlIconIsPaintedAtItsPosition() {
        assertArrayEquals(umlIconAt(0, 0), umlIconAt(5, 7));
    }

    /** The 20 by 20 pixels at x, y of an image with the 20 pixel UML icon painted at x, y. */
    private static int[] umlIconAt(int x, int y) {
        BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
        FileIcon.forKind(TypeKind.UML, 20, 0).paintIcon(null, image.getGraphics(), x, y);
        return image.getRGB(x, y, 20, 20, null, 0, 20);
    }
}
