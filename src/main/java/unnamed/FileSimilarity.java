/*
 * Gathers files from the given paths, reads each into a byte buffer, and runs it through the
 * tokenizer for its single token category, keeping the resulting char stream with its path. Every
 * pair of streams is scored by how many 8-char windows of the shorter stream occur anywhere in the
 * longer one, divided by the shorter length. The pairs are then sorted and printed through
 * MainFrame. Files that can't be opened, read in full, or matched to exactly one category are
 * reported and skipped.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Measures the pairwise similarity of the token streams of
 * source files and prints the pairs, sorted.
 */

public class FileSimilarity {

    /**
     * Message texts for the printed reports, built at class load by passing each literal through
     * toChars and then decodeString.
     */
    private static String[] strings = {
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    };

    /**
     * When filter is null every file is accepted; recursive decides whether subdirectories are
     * walked.
     */
    public static void compareFiles(String[] paths, FileFilter filter,
                                         boolean recursive) {


        // currentFiles is a queue

        List currentFiles = new ArrayList(paths.length);
        // The paths seed a list that serves as a work queue.
        for (int i = 0; i < paths.length; i++)
            currentFiles.add(new File(paths[i]));

        // Here, we find the members of the nonJar set.
        List nonJarSet = new ArrayList();

        // size() is re-read on each pass, so directories appended during the loop are visited too,
        // giving a breadth-first walk.
        for (int i = 0; i < currentFiles.size(); i++) {
            File file = (File)currentFiles.get(i);
            if (file.isFile() && (filter == null ||
                    filter.accept(file)))
                nonJarSet.add(file);
            else if (FileChecks.isAccessibleDirectory(file)) {
                File[] files2 = file.listFiles();
                // When recursive, every child is queued and filtered on its own turn; otherwise
                // only direct children that are files and pass the filter are kept, and
                // subdirectories are ignored.
                for (int j = 0; j < files2.length; j++)
                    if (recursive)
                        currentFiles.add(files2[j]);
                    else if (files2[j].isFile() && (filter == null ||
                             filter.accept(files2[j])))
                        nonJarSet.add(files2[j]);
            }
        }

        // Now, go through the files, and do similarity measurements

        List charSeqs = new ArrayList();
        List pairs = new ArrayList();

        SettingsStore sStore = SettingsStore.getGlobalStore();

        // Two spare bytes leave room for the zero written after the data once a read completes.
        int extraBuf = 2; // Some of these are text files and would
                           // get a buffer overrun lest guard against
                           // EOF.

        MainFrame.print("\n", 0, true);
        MainFrame.print(strings[0], 1, true);
    
        for (int i = 0; i < nonJarSet.size(); i++) {
            File file = (File)nonJarSet.get(i);
            String filePath = file.getAbsolutePath();
            if (file == null) {
                MainFrame.println(strings[3] + filePath + strings[7]);
                continue;
            }

            FileInputStream is = null;

            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                MainFrame.println(strings[3] + filePath + strings[7]);
                continue;
            }
        
            int fileLen = (int)file.length();
            int remaining = fileLen;
            byte[] fileBuf = new byte[fileLen + extraBuf];
            int offset = 0;
            // read may return fewer bytes than asked for, so the loop keeps going until the file
            // length is covered or the stream ends; an IOException resets offset to 0 so that the
            // length check below rejects the file.
            while (remaining > 0) {
                int byteCount = 0;
                try {
                    byteCount = is.read(fileBuf, offset, remaining);
                } catch (IOException ioe2) {
                    offset = 0;
                    break;
                }
                if (byteCount <= 0)
                    break;
                remaining -= byteCount;
                offset += byteCount;
            }
        
            // A short read counts as a failure and the file is skipped.
            if (offset != (int)file.length()) {
                MainFrame.println(strings[9] + filePath +
                    strings[5]);
                continue;
            }

            try {
                is.close();
            } catch (IOException ioe) {
                // There isn't anything much to do about this.
            }

            fileBuf[offset] = 0; // null guard

            // categories is a list of Integers
            List categories = TokenCategory.findCategories(filePath);
            // A null list means no category matched; more than one means the file is ambiguous.
            // Either way it is reported and skipped.
            if (categories == null) {
                MainFrame.println(strings[8] + filePath +
                                   strings[5]);
                continue;
            } else if (categories.size() > 1) {
                MainFrame.println(strings[4] + filePath +
                                   strings[1] +
                                   strings[6]);
                continue;
            }

            int category = ((Integer)categories.get(0)).intValue();

            IconFactory tokenizer = null;
            tokenizer = TokenCategory.getMarker(category);

            if (category == -1 || tokenizer == null) {
                MainFrame.println(strings[8] + filePath +
                                   strings[5]);
                continue;
            }    

            // We can't quite predict the length, so over compensate.

            char[] chars = new char[fileLen / 15 + 10];
            // parse receives the buffer and only the offset bytes actually read, so the trailing
            // zero is outside the range.
            tokenizer.parse(sStore, fileBuf, offset, filePath);

        
            // chars collects the tokenizer's output and grows
            // as needed; chars2 is a temporary.

            IntTriple it = new IntTriple();
            int cs2Len = 0;
            // nextChar returns 0 at the end of the stream. The array doubles when it is full: a
            // 150-byte file starts with 150 / 15 + 10 = 20 slots and grows to 40 at the 21st char.
            for (;;) {
                int c = tokenizer.nextChar(it);
                if (c == 0)
                    break;
                if (cs2Len >= chars.length) {
                    char[] chars2 = new char[chars.length * 2];
                    System.arraycopy(chars, 0, chars2, 0, chars.length);
                    chars = chars2;
                }
                chars[cs2Len++] = (char)c;
            }

            // Only the cs2Len chars actually produced are copied, so the stored stream carries no
            // unused tail.
            FileText fTextInfo = new FileText();
            String fRef = filePath;
            fTextInfo.path = fRef;
            fTextInfo.chars = new char[cs2Len];
            System.arraycopy(chars, 0, fTextInfo.chars, 0, cs2Len);
            charSeqs.add(fTextInfo);
        }

        // Look over the charSeqs list
        int Q = 8;

        // j starts after i, so each unordered pair is scored once and no file is compared with
        // itself.
        for (int i = 0; i < charSeqs.size(); i++) {
            for (int j = i + 1; j < charSeqs.size(); j++) {
                int sim = 0;
                char[] as = ((FileText)charSeqs.get(i)).chars;
                char[] bs = ((FileText)charSeqs.get(j)).chars;
                String aRef = ((FileText)charSeqs.get(i)).path;
                String bRef = ((FileText)charSeqs.get(j)).path;
                // The swap makes as the shorter stream, which is the one whose windows are counted
                // and whose length divides.
                if (as.length > bs.length) {
                    char[] temp = as;
                    as = bs;
                    bs = temp;
                }
                // For each start position a, the longer stream is scanned for the same 8 chars;
                // the break after the first hit means each a adds at most 1 to sim.
                for (int a = 0; a < as.length - Q; a++) {
                    for (int b = 0; b < bs.length - Q; b++) {
                        int q = 0;
                        for (; q < Q; q++)
                            if (as[a + q] != bs[b + q])
                                break;
                        if (q == Q) {
                            sim++;
                            break;
                        }
                    }
                }

                // For example, 30 matching windows in a 100-char shorter stream give 0.3. An empty
                // shorter stream gives 0.0 / 0, which is NaN.
                double dissim = (double)sim / as.length;

                SimilarityPair similarity = new SimilarityPair();
                String aRef2 = aRef;
                String bRef2 = bRef;
                similarity.first = aRef2;
                similarity.second = bRef2;
                similarity.score = dissim;
                pairs.add(similarity);
            }
        }

        // The order comes from SimilarityPair's own comparison.
        Collections.sort(pairs);

        for (int i = 0; i < pairs.size(); i++) {
            SimilarityPair similarity = (SimilarityPair)pairs.get(i);
            MainFrame.println(similarity.first + " " +
                similarity.second + " " + similarity.score + "\n");
        }

        MainFrame.print(strings[2], 2, false);
    }

    /**
     * A one-char string has that char XORed with 0x4b before decoding; longer strings pass through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index mod 5, then interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
