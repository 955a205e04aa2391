/*
 * Checks the formatter over a set of files. It gathers the files under the given paths, then reads
 * each one, finds its single token category and parses it. Each parsed file is formatted under all
 * sixteen combinations of four boolean options. Each result is compared with the original bytes
 * through OpenedFile.matches, and its flagged characters are tested against the line above using
 * the rw, lg and rg tables. Its compacted form is then parsed and formatted again and must
 * reproduce the same bytes. startCheck opens a message session and hands the arguments to a
 * CheckThread. runCheck does the work and reports through print and printStyled, which write to
 * standard error when there is no queue. The same SettingsStore has its mode and options changed
 * for every file and pass.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * Checks the code formatter against a set of files.
 */

public class FileVerifier
{
    /** The constants for this class. */
    private static String[] strings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    /**
     * Checks the format definitions in a background thread.
     * @param paths  the paths to start checks from
     * @param recurse  the flag to recurse the directory
     * @param filter  the file filter
     */
    public static void startCheck(String[] paths, boolean recurse,
        FileFilter filter)
    {
        // A null queue means no session was opened, and no check is started.
        MessageQueue queue =
            CommandLauncher.getInstance().startSession(strings[32], strings[33]);
        if (queue == null) return;
        // The check changes mode and options on this new SettingsStore, set active against the
        // global store, rather than on the global store itself.
        SettingsStore opt = new SettingsStore(4);
        opt.setActive(SettingsStore.getGlobalStore());
        CheckThread thread = new CheckThread(paths, recurse, filter, opt,
            queue);
        thread.start();
    }

    /**
     * Prints an error message.
     * @param queue  the queue of messages
     * @param msg  the message
     */
    private static void print(MessageQueue queue, String msg)
    {
        // Without a queue, messages go to standard error unstyled; with one, they are enqueued for
        // the session.
        if (queue == null) System.err.print(msg);
        else queue.enqueue(msg);
    }

    /**
     * Prints a styled message.
     * @param queue  the queue of messages
     * @param msg  the message
     * @param type  the message type
     * @param summarized  the flag to summarize the message
     */
    private static void printStyled(MessageQueue queue, String msg, int type,
        boolean summarized)
    {
        if (queue == null) System.err.print(msg);
        else queue.enqueue(msg, type, summarized);
    }

    /**
     * Checks the format definitions.
     * @param paths  the paths to start checks from
     * @param recurse  the flag to recurse the directory
     * @param filter  the file filter
     * @param opt  the format options
     * @param queue  the queue of messages
     */
    static void runCheck(String[] paths, boolean recurse, FileFilter filter,
        SettingsStore opt, MessageQueue queue)
    {
        opt.setActive(true);
        // A blank line and then the heading open the report; both are marked as summarized.
        printStyled(queue, "\n", 0, true);
        printStyled(queue, strings[11], 1, true);

        List files = new ArrayList(paths.length);
        Set names = new HashSet(); // the set drops duplicate files
        for (int ii = 0; ii < paths.length; ii++)
        {
            files.add(new File(paths[ii]));
        }
        int fileCount = 0;
        // Breadth-first walk: the index loop rereads files.size() on each pass, so directory
        // children appended below are visited later in this same loop.
        for (int ii = 0; ii < files.size(); ii++)
        {
            File entry = (File)files.get(ii);
            // A file counts only when no filter is given or the filter accepts it. Directories are
            // expanded only when recurse is set, and anything else is skipped without a message.
            if (entry.isFile() && (filter == null || filter.accept(entry)))
            {
                // The counter is tested before it is incremented, so accepted files numbered 0 to
                // 10000 are kept. The next one prints two messages and ends the walk, and the
                // files gathered so far are still checked.
                if (fileCount++ > 10000)
                {
                    print(queue, strings[22]);
                    print(queue, strings[23]);
                    break;
                }
                names.add(entry);
            }
            else if (FileChecks.isAccessibleDirectory(entry) && recurse)
            {
                // listFiles returns null when the directory cannot be listed, and then the
                // directory adds nothing.
                File[] children = entry.listFiles();
                if (children != null)
                {
                    for (int jj = 0; jj < children.length; jj++)
                    {
                        files.add(children[jj]);
                    }
                }
            }
        }
        // lg and rg mark the characters listed in instr2 and instr,
        // rw the pairs of characters allowed next to each other
        boolean[][] rw = new boolean[256][256];
        boolean[] lg = new boolean[256];
        boolean[] rg = new boolean[256];
        int parseErrors = 0;
        int errors = 0;
        int tokens = 0;
        int first, last, next, code, lineColumn, offset, count, length;
        boolean multicolumn;
        int[] instr = {0}, instr2 = {0};
        // Starts with every pair of characters allowed and no character marked on either side. The
        // loops below only block or reopen entries of these tables.
        for (int i1 = 0; i1 < 256; i1++)
        {
            for (int i2 = 0; i2 < 256; i2++)
                rw[i1][i2] = true;
            lg[i1] = false;
            rg[i1] = false;
        }
        // instr holds pairs of zero-terminated runs, read until a zero stands where a run would
        // start. Characters of the first run of each pair are marked in rg and blocked as the
        // second index of every rw pair, and the empty loop skips over the second run.
        for (int i = 0; instr[i] != 0; i++)
        {
             for (first = i; instr[first] != 0; first++)
             {
                  for (int i1 = 0; i1 < 256; i1++)
                  {
                      rw[i1][instr[first]] = false;
                  }
                  rg[instr[first]] = true;
             }
             for (i = first + 1; instr[i] != 0; i++)
             {
             }
        }
        // Mirror of the loop above for instr2: first-run characters are marked in lg and blocked
        // as the first index of every rw pair.
        for (int i = 0; instr2[i] != 0; i++)
        {
             for (first = i; instr2[first] != 0; first++)
             {
                  for (int i1 = 0; i1 < 256; i1++)
                  {
                      rw[instr2[first]][i1] = false;
                  }
                  lg[instr2[first]] = true;
             }
             for (i = first + 1; instr2[i] != 0; i++)
             {
             }
        }
        // For each instr pair, reopens rw[x][y] for every x in the second run and y in the first,
        // so those combinations stay allowed despite the block above.
        for (int i = 0; instr[i] != 0; i++)
        {
             for (first = i; instr[first] != 0; first++)
             {
             }
             for (last = first + 1, next = i; instr[next] != 0; next++)
             {
                 for (int i2 = last; instr[i2] != 0; i2++)
                 {
                     rw[instr[i2]][instr[next]] = true;
                 }
             }
             for (i = last + 1; instr[i] != 0; i++)
             {
             }
        }
        // For each instr2 pair, reopens rw[y][x] for every y in the first run and x in the second.
        for (int i = 0; instr2[i] != 0; i++)
        {
             for (first = i; instr2[first] != 0; first++)
             {
             }
             for (last = first + 1, next = i; instr2[next] != 0; next++)
             {
                 for (int i1 = last; instr2[i1] != 0; i1++)
                 {
                     rw[instr2[next]][instr2[i1]] = true;
                 }
             }
             for (i = last + 1; instr2[i] != 0; i++)
             {
             }
        }
        int processed = 0;
        // Sorting the deduplicated set gives File's pathname order, independent of the order the
        // walk found the files in.
        List sorted = new ArrayList(names);
        Collections.sort(sorted);
Outer:
        for (Iterator it = sorted.iterator(); it.hasNext();)
        {
            // Checked before each file and each pass; once logEnabled is set the method returns at
            // once and prints no summary.
            if (queue != null && queue.logEnabled)
                return;
            // processed counts every file taken from the list, including those skipped below for
            // read, category or parse problems.
            processed++;
            File file1 = (File)it.next();
            String path = file1.getAbsolutePath();
            if (!file1.exists())
            {
                print(queue, strings[20] + path + strings[19]);
                continue;
            }
            FileInputStream stream = null;
            try
            {
                stream = new FileInputStream(file1);
            }
            catch (FileNotFoundException ex)
            {
                print(queue, strings[21] + path + strings[16]);
                continue;
            }
            // Two spare bytes beyond the file length leave room for the zero written after the
            // data; length then tracks the bytes still to read.
            byte[] text = new byte[(int)file1.length() + 2];
            length = (int)file1.length();
            int rd = 0;
            try
            {
                int read;
                // read may return fewer bytes than asked, so the loop keeps reading at offset rd
                // until nothing remains or the stream ends.
                while (length > 0 && (read = stream.read(text, rd, length)) > 0)
                {
                    rd += read;
                    length -= read;
                }
            }
            catch (IOException ex)
            {
                // A read failure resets rd, so it is reported through the size comparison below.
                rd = 0;
            }
            if (rd != (int)file1.length())
            {
                print(queue, strings[4] + path + strings[13]);
                continue;
            }
            try
            {
                stream.close();
            }
            catch (IOException ex)
            {
            }
            // Ends the data with a zero byte; the spare byte after it is also zero, and both are
            // included in text.length passed on below.
            text[rd] = 0;
            // A null list means no category was found and more than one means the category is
            // ambiguous; both skip the file, and only a single category sets the mode.
            List categories = TokenCategory.findCategories(path);
            if (categories == null)
            {
                print(queue, strings[24] + path + strings[13]);
                continue;
            }
            if (categories.size() > 1)
            {
                print(queue, strings[25] + path + strings[31] + strings[27]);
                continue;
            }
            opt.setMode(((Integer)categories.get(0)).intValue());
            // fs keeps a copy of the bytes as read, trailing zeros included, to compare with each
            // formatted result.
            byte[] fs = new byte[text.length];
            System.arraycopy(text, 0, fs, 0, text.length);
            // parseLocked yields either a String, which is the error message to report, or an
            // int[] that format takes. One successful parse serves all sixteen passes of this
            // file.
            Object pair = TokenCategory.parseLocked(opt, text, text.length,
                path);
            if (pair instanceof String)
            {
                print(queue, (String)pair);
                parseErrors++;
                continue;
            }

            // try all 16 combinations of the four options
            for (int ii1 = 0; ii1 < 16; ii1++)
            {
                if (queue != null && queue.logEnabled)
                    return;
                count = 1;
                length = text.length;
                // Bit 8 drives option 4, bit 4 option 3, bit 2 option 0 and bit 1 option 2. For
                // example, ii1 = 5 turns options 3 and 2 on and options 4 and 0 off, and after a
                // full set of passes all four are left on in opt.
                opt.setOption(4, (ii1 & 8) != 0);
                opt.setOption(3, (ii1 & 4) != 0);
                opt.setOption(0, (ii1 & 2) != 0);
                opt.setOption(2, (ii1 & 1) != 0);
                ByteCharBuffer rs = CodeFormatter.format(opt, text, text.length,
                    (int[])pair);
                byte[] bytes = rs.bytes;
                char[] chars = rs.chars;
                int fcs = rs.count;
                // The first mismatch with the original bytes is reported with the option values
                // and ends the passes for this file.
                if (!OpenedFile.matches(fs, fs.length, bytes, chars, fcs,
                    TokenCategory.isMatchable(opt.getTabIndex())))
                {
                    print(queue, path + strings[29] +
                        describeOptions(opt) + strings[6]);
                    errors++;
                    break;
                }

                // Scans the first line. next stays 1 while each character carries flag 0x80,
                // becomes 2 when such a character has a 0x300 bit, and becomes 0 at any unflagged
                // character; once 0 it stays 0. An empty first line leaves it at 1.
                first = last = 0;
                next = 1;
                for (; bytes[first] != 0 && bytes[first] != 10; first++)
                {
                    if ((chars[first] & 0x80) == 0)
                    {
                        next = 0;
                    }
                    else if (next == 1 && (chars[first] & 0x300) != 0)
                    {
                        next = 2;
                    }
                }
                // multicolumn stops count from advancing below. next keeps its value and still
                // steers the line counting of the reformat check.
                multicolumn = next == 2;
                // Steps over the newline, so first starts on the second line while last stays at
                // the start of the first.
                if (bytes[first] != 0)
                    first++;
                // compare each line with the previous one
                while (bytes[first] != 0)
                {
                    // Only the first pass counts, so tokens grows by one per line after the first,
                    // once per file.
                    if (ii1 == 0)
                    {
                        tokens++;
                    }
                    // Walks the current line (first) and the line above (last) column by column.
                    // Bit 1 of offset records that the current line ended and bit 2 that the line
                    // above reached its newline. The walk stops when both are set or the text
                    // ends; a pointer whose line has ended stays put and keeps being compared with
                    // the longer line.
                    offset = 0;
                    while (bytes[first] != 0 && offset != 3)
                    {
                        code = bytes[first] & 0xff;
                        lineColumn = bytes[last] & 0xff;
                        // Newlines are treated as zero so they index the tables the same way as
                        // the end of text.
                        if (code == 10)
                        {
                            code = 0;
                        }
                        if (lineColumn == 10)
                        {
                            lineColumn = 0;
                        }
                        // A flagged lg character must sit below a flagged character with the pair
                        // allowed in rw, and a flagged rg character must sit above one in the same
                        // way. A breach reports count and abandons every remaining pass for the
                        // file.
                        if (((chars[first] & 0x80) != 0 && lg[code] &&
                            ((chars[last] & 0x80) == 0 || !rw[code][lineColumn])) ||
                            ((chars[last] & 0x80) != 0 && rg[lineColumn] &&
                            ((chars[first] & 0x80) == 0 || !rw[code][lineColumn])))
                        {
                            print(queue, path + "" + count + strings[8]);
                            errors++;
                            pair = null;
                            continue Outer;
                        }
                        if (bytes[first] == 0 || bytes[first] == 10)
                        {
                            offset |= 1;
                        }
                        else
                        {
                            first++;
                        }
                        if (bytes[last] == 10)
                        {
                            offset |= 2;
                        }
                        else
                        {
                            last++;
                        }
                    }
                    // count starts at 1 for each pass and is the number reported by the neighbour
                    // check; a multicolumn first line freezes it.
                    if (multicolumn == false)
                    {
                        count++;
                    }
                    // Moves both pointers over their newlines: the current line becomes the line
                    // above, and first enters the next line.
                    if (bytes[first] != 0)
                    {
                        first++;
                        last++;
                    }
                }
                // Compacts the formatted output, parses and formats it again, and requires the new
                // result to equal the first formatted bytes position by position.
                ByteHolder holder = prepareText(bytes, chars, fcs,
                    TokenCategory.isMatchable(opt.getTabIndex()));
                byte[] compact = holder.bytes;
                int compactLength = holder.length;
                Object reparsed = TokenCategory.parseLocked(opt, compact,
                    compactLength, path);
                if (!(reparsed instanceof String))
                {
                    ByteCharBuffer rs2 = CodeFormatter.format(opt, compact,
                        compactLength, (int[])reparsed);
                    byte[] formatted = rs2.bytes;
                    int formattedCount = rs2.count;
                    // state follows the flag rules of the first-line scan for each line and
                    // restarts at 1 after every newline. It can reach 2 only while next is still
                    // 1, and a line left at 2 does not advance lineNumber.
                    int state = 1;
                    int lineNumber = 1;
                    for (int i = 0; i < formattedCount; i++)
                    {
                        if (bytes[i] != 10)
                        {
                            if ((chars[i] & 0x80) == 0)
                            {
                                state = 0;
                            }
                            else if (next == 1 && (chars[i] & 0x300) != 0)
                            {
                                state = 2;
                            }
                        }
                        else
                        {
                            if (state != 2)
                            {
                                lineNumber++;
                            }
                            state = 1;
                        }
                        // Only the first differing byte is reported, with the line number counted
                        // so far and the options in effect; the later passes still run.
                        if (bytes[i] != formatted[i])
                        {
                            print(queue, path + "" + lineNumber + strings[26] +
                                describeOptions(opt) + strings[6]);
                            errors++;
                            break;
                        }
                    }
                }
                else
                {
                    // A failed reparse of the compacted text counts as a parse error rather than a
                    // formatting error, and the passes go on.
                    print(queue, reparsed + strings[12]);
                    parseErrors++;
                }
            }
        }
        // total adds parse errors to formatting errors. Each count is followed by one of two
        // strings chosen by whether it equals 1, and the summary is sent as type 2 and not
        // summarized.
        int total = parseErrors + errors;
        printStyled(queue, strings[18] + processed + (processed == 1 ?
            strings[7] : strings[5]) + tokens + (tokens == 1 ?
            strings[10] : strings[30]) + strings[15] + total + (total == 1 ?
            strings[17] : strings[28]) + strings[15] + errors + (errors == 1 ?
            strings[14] : strings[9]), 2, false);
    }

    /**
     * Describes the format options.
     * @param opt  the document options
     */
    private static String describeOptions(SettingsStore opt)
    {
        // Lists the option values in the order 4, 0, 2, 3, each after one of the constant strings.
        return strings[1] +
            opt.getBoolean(4) +
            strings[2] +
            opt.getBoolean(0) +
            strings[3] +
            opt.getBoolean(2) +
            strings[0] +
            opt.getBoolean(3);
    }

    /**
     * The holder for the compacted text.
     */
    private static class ByteHolder
    {
        /** The bytes. */
        byte[] bytes;

        /** The length. */
        int length;
    }

    /**
     * Copies the text and removes the flagged characters from the copy.
     * @param bytes  the bytes
     * @param chars  the character flags
     * @param size  the size
     * @param matchable  the flag to skip flagged characters after a line
     *     continuation
     * @return  the compacted bytes and their length
     */
    private static ByteHolder prepareText(byte[] bytes, char[] chars, int size,
        boolean matchable)
    {
        // One extra byte holds the zero that compactText writes after the kept bytes. The
        // compacted length never exceeds size, because each input position adds at most one byte.
        byte[] newbytes = new byte[size + 1];
        System.arraycopy(bytes, 0, newbytes, 0, size);
        int ofs = compactText(newbytes, chars, size, matchable);
        ByteHolder holder = new ByteHolder();
        holder.bytes = newbytes;
        holder.length = ofs;
        return holder;
    }

    /**
     * Removes the flagged characters in place.
     * @param bytes  the bytes
     * @param chars  the character flags
     * @param size  the size
     * @param matchable  the flag to skip flagged characters after a line
     *     continuation
     * @return  the transformed size
     */
    private static int compactText(byte[] bytes, char[] chars, int size,
        boolean matchable)
    {
        // characters flagged with 0x80 become spaces,
        // those also flagged with 0x300 drop their whole line
        int ofs = 0;
        for (int i = 0; i < size; i++)
        {
            // Unflagged characters and every newline are copied, so the line structure survives
            // except where a line is dropped below.
            if ((chars[i] & 0x80) == 0 || bytes[i] == 10)
            {
                bytes[ofs++] = bytes[i];
                // With matchable set, a newline right after a backslash also skips the flagged
                // characters that open the next line.
                if (matchable && bytes[i] == 10 && i > 0 &&
                    bytes[i - 1] == '\\')
                {
                    while (i + 1 < size && (chars[i + 1] & 0x80) != 0)
                        i++;
                }
            }
            else if ((chars[i] & 0x300) != 0)
            {
                // Rewinds ofs to the start of the current output line. For example, with output
                // "ab\ncd" (ofs 5), it steps to 4, walks back to the newline at 2 and moves to 3.
                // Then i runs to the next newline, and the loop's i++ passes it, so the line and
                // its newline are both dropped.
                if (ofs > 0)
                    ofs--;
                while (ofs > 0 && bytes[ofs] != 10)
                    ofs--;
                if (bytes[ofs] == 10)
                    ofs++;
                while (i < size && bytes[i] != 10)
                    i++;
            }
            else
            {
                // Any other flagged character keeps its column as a space.
                bytes[ofs++] = 0x20;
            }
        }
        // Zero-terminates the result; the returned ofs excludes this byte.
        bytes[ofs] = 0;
        return ofs;
    }

    /**
     * Returns the characters of the string, a single character being
     * XORed with <code>42</code>.
     * @param str  the string to convert
     * @return  the character values
     */
    private static char[] xorChars(String str)
    {
        char[] chars = str.toCharArray();
        // Only one-character strings get this extra XOR with 42 before the positional keys in
        // xorDecode.
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 42);
        }
        return chars;
    }

    /**
     * Decodes the strings.
     * @param chars  the character values
     * @return  the resulting string
     */
    private static String xorDecode(char[] chars)
    {
        for (int ii = 0, ll; ii < chars.length; ii++)
        {
            ll = 42;
            // The key cycles with the index mod 5 through 25, 28, 5, 21 and then 42 for the fifth
            // position; for example, the character at index 7 is XORed with 5.
            switch (ii % 5)
            {
                case 0: ll = 25; break;
                case 1: ll = 28; break;
                case 2: ll = 5; break;
                case 3: ll = 21; break;
            }
            chars[ii] = (char)(chars[ii] ^ ll);
        }
        return new String(chars).intern();
    }
}
