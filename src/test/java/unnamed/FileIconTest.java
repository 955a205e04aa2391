package unnamed;

import static org.junit.Assert.assertEquals;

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
}
