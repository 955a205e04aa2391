package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the control structure diagram: from the blocks a language's parser marked
 * (TokenCategory.parseLocked) it puts three glyph cells per enclosing block in front of each line.
 * A block is drawn as a bar from its first to its last line, with a corner where it starts and
 * ends and a branch where an else, case or handler begins; loops have double lines, an if a
 * diamond at its start. The bar stands in the middle cell of the three. Glyph cells carry attribute 0x80, so removing them gives back the text.
 */
public class CodeFormatter {
    /** Block kinds. */
    static final int SEQUENCE = 0, IF = 1, LOOP = 2, SWITCH = 3, TRY = 4;

    /** Marks: a block of the kind (OPEN | kind) opens, a branch of the innermost block, a close. */
    static final int OPEN = 0x10, BRANCH = 0x20, CLOSE = 0x30;

    /** Records a mark at a text position while a parse is running. */
    static void mark(int position, int mark) {
        // Only the position is set; the mark goes on that position's chain.
        IntTriple at = new IntTriple();
        at.second = position;
        BacktrackCache.addBackLink(at, mark);
    }

    private static class Block {
        int kind;
        int first;
        int last;
        int level;
        Block parent;
        List branches = new ArrayList();
    }

    /**
     * Inserts the diagram into text (length bytes, up to the first zero byte) from the marks of
     * its parse. Positions map each offset of the text to the offset of the same byte in the result.
     */
    public static ByteCharBuffer format(SettingsStore settings, byte[] text, int length, int[] parse) {
        int end = 0;
        while (end < length && text[end] != 0) {
            end++;
        }
        // A newline belongs to the line it ends. For "a\nb", lineOf is 0, 0, 1, with 1 at end,
        // giving 2 lines.
        int[] lineOf = new int[end + 1];
        int lines = 0;
        for (int i = 0; i < end; i++) {
            lineOf[i] = lines;
            if (text[i] == '\n') {
                lines++;
            }
        }
        lineOf[end] = lines;
        // Counts the last line even when it is empty after a final newline.
        lines++;

        // read the marks in text order; each position's chain holds them newest first
        List blocks = new ArrayList();
        Block top = null;
        for (int i = 0; i < end && parse != null; i++) {
            List marks = new ArrayList();
            // parse[i] points to the newest entry of the chain, parse[e] holds the mark and
            // parse[e + 1] the next entry. Inserting at the front puts the marks oldest first.
            for (int e = i < parse.length ? parse[i] : 0; e != 0; e = parse[e + 1]) {
                marks.add(0, Integer.valueOf(parse[e] & ~BacktrackCache.FLAG_MARK));
            }
            for (int m = 0; m < marks.size(); m++) {
                int mark = ((Integer) marks.get(m)).intValue();
                // The bits 0x30 tell open, branch and close apart, and the low four bits give the
                // kind. For example OPEN | LOOP is 0x12.
                if ((mark & 0x30) == OPEN) {
                    Block block = new Block();
                    block.kind = mark & 0x0F;
                    block.first = lineOf[i];
                    block.parent = top;
                    top = block;
                } else if (mark == BRANCH && top != null) {
                    top.branches.add(Integer.valueOf(lineOf[i]));
                } else if (mark == CLOSE && top != null) {
                    top.last = lineOf[i];
                    // A block within a single line is not drawn, and it does not raise the level
                    // of the blocks inside it.
                    if (top.last > top.first) {
                        blocks.add(top);
                    }
                    top = top.parent;
                }
            }
        }
        // levels count the enclosing blocks that are drawn
        List drawn = new ArrayList(blocks);
        List[] perLine = new List[lines];
        // Blocks are listed in closing order, inner before outer. Each block's level counts only
        // its drawn ancestors.
        for (int b = blocks.size() - 1; b >= 0; b--) {
            Block block = (Block) blocks.get(b);
            for (Block up = block.parent; up != null; up = up.parent) {
                if (drawn.contains(up)) {
                    block.level++;
                }
            }
        }
        for (int b = 0; b < blocks.size(); b++) {
            Block block = (Block) blocks.get(b);
            for (int line = block.first; line <= block.last; line++) {
                if (perLine[line] == null) {
                    perLine[line] = new ArrayList();
                }
                perLine[line].add(block);
            }
        }

        int cells = 0;
        for (int line = 0; line < lines; line++) {
            // Each block covering a line adds three cells in front of it.
            cells += perLine[line] == null ? 0 : perLine[line].size() * 3;
        }
        ByteCharBuffer result = new ByteCharBuffer();
        result.count = length + cells;
        result.bytes = new byte[result.count + 1];
        result.chars = new char[result.count + 1];
        result.positions = new int[length + 1];
        int out = 0;
        int line = 0;
        for (int i = 0; i <= length; i++) {
            // Cells go only at line starts up to the first zero byte. Bytes after it are copied
            // without cells.
            if ((i == 0 || text[i - 1] == '\n') && i <= end && perLine[line] != null) {
                List covering = perLine[line];
                Block[] byLevel = new Block[covering.size()];
                for (int k = 0; k < covering.size(); k++) {
                    Block block = (Block) covering.get(k);
                    // Outer blocks go to the left, and the level is capped at the last slot. Of
                    // two blocks with the same level on one line only the later is kept, and an
                    // empty slot becomes blank cells.
                    byLevel[Math.min(block.level, byLevel.length - 1)] = block;
                }
                for (int k = 0; k < byLevel.length; k++) {
                    out = putCells(result, out, byLevel[k], line);
                }
            }
            // An offset at a line start maps past its cells, to the text itself.
            result.positions[i] = out;
            if (i < length) {
                result.bytes[out++] = text[i];
                if (i < end && text[i] == '\n') {
                    line++;
                }
            }
        }
        return result;
    }

    private static int putCells(ByteCharBuffer result, int out, Block block, int line) {
        // An empty slot gets three blank cells, still marked 0x80.
        if (block == null) {
            for (int k = 0; k < 3; k++) {
                result.bytes[out + k] = CharClasses.BLANK;
                result.chars[out + k] = 0x80;
            }
            return out + 3;
        }
        // Loops are drawn with double lines.
        int dbl = block.kind == LOOP ? CharClasses.DOUBLE : 0;
        int bar;
        int tail = CharClasses.LEFT | CharClasses.RIGHT;
        // The first line wins over last and branch. For a loop this gives 0x80 | DOWN | RIGHT |
        // DOUBLE, which is 0x96.
        if (line == block.first) {
            bar = CharClasses.DOWN | CharClasses.RIGHT;
        } else if (line == block.last) {
            bar = CharClasses.UP | CharClasses.RIGHT;
        } else if (block.branches.contains(Integer.valueOf(line))) {
            bar = CharClasses.UP | CharClasses.DOWN | CharClasses.RIGHT;
        } else {
            bar = CharClasses.UP | CharClasses.DOWN;
            tail = 0;
        }
        result.bytes[out] = CharClasses.BLANK;
        result.bytes[out + 1] = CharClasses.code(bar | dbl);
        // The diamond of an if replaces the tail on its first line only.
        result.bytes[out + 2] = block.kind == IF && line == block.first ? CharClasses.DIAMOND_CODE
                : tail == 0 ? CharClasses.BLANK : CharClasses.code(tail | dbl);
        for (int k = 0; k < 3; k++) {
            // Attribute 0x80 is what strip removes.
            result.chars[out + k] = 0x80;
        }
        return out + 3;
    }

    /**
     * Removes the diagram: drops every character with attribute 0x80. Positions map each offset of
     * the old text to the offset in the result.
     */
    public static ByteCharBuffer strip(byte[] bytes, char[] attrs, int length) {
        ByteCharBuffer result = new ByteCharBuffer();
        result.bytes = new byte[length + 1];
        result.chars = new char[length + 1];
        result.positions = new int[length + 1];
        int out = 0;
        for (int i = 0; i < length; i++) {
            result.positions[i] = out;
            // Without attributes every byte is kept, with attribute 0.
            if (attrs == null || (attrs[i] & 0x80) == 0) {
                result.bytes[out] = bytes[i];
                // The low five bits of the attribute are cleared.
                result.chars[out++] = attrs == null ? 0 : (char) (attrs[i] & ~0x1F);
            }
        }
        // The end offset maps to the new length.
        result.positions[length] = out;
        result.count = out;
        return result;
    }

    /**
     * Generates the diagram for an editor text (bytes with their attributes, which may hold an
     * older diagram): the error message of the parse, or the new text with positions mapping the
     * old offsets.
     */
    public static Object generate(SettingsStore settings, byte[] bytes, char[] attrs, int length, String path) {
        ByteCharBuffer plain = strip(bytes, attrs, length);
        Object parse = TokenCategory.parseLocked(settings, plain.bytes, plain.count, path);
        if (parse instanceof String) {
            return parse;
        }
        ByteCharBuffer result = format(settings, plain.bytes, plain.count, (int[]) parse);
        int[] positions = new int[length + 1];
        for (int i = 0; i <= length; i++) {
            // Composes old offset to stripped offset to new offset. A diagram cell of the old text
            // maps to where the next kept byte lands.
            positions[i] = result.positions[plain.positions[i]];
        }
        result.positions = positions;
        return result;
    }
}
