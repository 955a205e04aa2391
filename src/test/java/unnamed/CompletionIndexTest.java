/*
 * Builds a binary index file by hand and checks CompletionIndex.complete against it. The file
 * holds two header bytes, a bucket count, then a key and an entry offset for each bucket. The
 * entry area follows, made of writeUTF names each followed by an int. Completing "ab", then "xy",
 * then "ab0" checks that narrowing an earlier prefix after an unrelated one still works.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** Completion over an index file of two buckets, "ab" (201 names) and "xy" (one name). */
public class CompletionIndexTest {

    @Test
    public void extendingAnEarlierPrefixAfterAnUnrelatedOneFindsItsNames() throws Exception {
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        DataOutputStream e = new DataOutputStream(entries);
        // The names run from ab000xxxx to ab200xxxx, so "ab0" matches only ab000 to ab099, giving
        // 100 names.
        for (int i = 0; i < 201; i++) {
            e.writeUTF(String.format("ab%03dxxxx", i));
            e.writeInt(0);
        }
        // This offset is measured within the entry stream alone, so bucket offsets count from the
        // start of the entry area rather than from the start of the file.
        int xyOffset = entries.size();
        e.writeUTF("xyzzzzz");
        e.writeInt(0);
        File file = File.createTempFile("index", ".dat");
        file.deleteOnExit();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeByte(0);
            out.writeByte(0);
            out.writeInt(2);
            out.writeInt(16 * 42 + 17); // "ab"
            out.writeInt(0);
            out.writeInt(39 * 42 + 40); // "xy"
            out.writeInt(xyOffset);
            entries.writeTo(out);
        }
        CompletionIndex index = new CompletionIndex(file.getPath(), true);
        assertEquals(201, index.complete("ab").size());
        assertEquals(1, index.complete("xy").size());
        assertEquals(100, index.complete("ab0").size());
        index.close();
    }
}
