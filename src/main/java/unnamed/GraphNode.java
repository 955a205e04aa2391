/*
 * Shows one ItemInfo2 record as a shape node in a GraphView and keeps that record as GML values.
 * The GML constructor reads each known key into a new ItemInfo2 and applies it, and setGMLvalues
 * writes the record back under the same keys. applyData turns the record's bit flags and kind into
 * a background colour, a two-line label, a font and a texture. getFont, draw and scaleBounds then
 * size text, stroke and width according to the view's display flags and scale.
 */
package unnamed;

import flgl.graph.GMLobject;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;

import solsavo.viewer.flgl.MutableShapeNode;

/**
 * GraphNode is a shape node that displays the data of one
 *         graph item and stores it as GML values.
 **/
class GraphNode extends MutableShapeNode {
    /**
     * Stays null after the one-argument constructor, yet setGMLvalues and applyData read from it,
     * so a record must be set first.
     */
    public ItemInfo2 nodeData;

    final GraphView graphView;

    public GraphNode(GraphView graphView) {
        super(1, graphView.nodeProperties);
        this.graphView = graphView;
    }

    public GraphNode(GraphView graphView, GMLobject object) {
        super(object, graphView.nodeProperties);
        this.graphView = graphView;

        setShape(1);
        String string;
        Long lng;

        nodeData = new ItemInfo2();
        // Each read pairs a type code with the matching cast: 2 with String, 6 with Long and 0
        // with Integer; an absent key leaves the field at its default.
        if ((string = (String) object.getValue(strings[4], 2)) != null) {
            // File paths are stored relative to and resolved against the view's base directory.
            nodeData.baseType = PathFile.resolve(string,
                    graphView.baseDirectory);
        }
        if ((string = (String) object.getValue(strings[9], 2)) != null) {
            nodeData.declaredType = PathFile.resolve(string,
                    graphView.baseDirectory);
        }
        if ((string = (String) object.getValue(strings[7], 2)) != null) {
            nodeData.fieldType = PathFile.resolve(string,
                    graphView.baseDirectory);
        }
        if ((lng = (Long) object.getValue(strings[0], 6)) != null) {
            nodeData.address = lng;
        }
        if ((lng = (Long) object.getValue(strings[11], 6)) != null) {
            nodeData.size = lng;
        }
        Integer integer;
        if ((integer = (Integer) object.getValue(strings[10], 0)) != null) {
            nodeData.kind = integer;
        }
        if ((string = (String) object.getValue(strings[2], 2)) != null) {
            // Names are stored with '/' separators and held with '.'; setGMLvalues reverses this,
            // and an absent name gets a fixed table string.
            nodeData.name = string.replace('/', '.');
        } else {
            nodeData.name = strings[20];
        }
        // The flags are stored as a low and a high 32-bit word.
        if ((integer = (Integer) object.getValue(strings[8], 0)) != null) {
            nodeData.offset = integer.intValue();
        }
        if ((integer = (Integer) object.getValue(strings[3], 0)) != null) {
            // The high word is shifted into bits 32 to 63, so a high word of 1 adds 0x100000000 to
            // the flags.
            nodeData.offset |= ((long) integer.intValue()) << 32;
        }
        if ((string = (String) object.getValue(strings[1], 2)) != null) {
            nodeData.signature = string;
        }
        if ((string = (String) object.getValue(strings[5], 2)) != null) {
            nodeData.path = string;
            // A path that passes this prefix check is parsed as a TypeSignature, and its type
            // parameters become the children only when parsing succeeds.
            if (string.startsWith("")) {
                TypeSignature schema = TypeSignature.parse(string);
                if (schema != null) {
                    nodeData.children = schema.typeParams;
                }
            }
        }
        if ((string = (String) object.getValue(strings[6], 2)) != null) {
            nodeData.parents = new ArrayList();
            // This local array hides the static table inside the block; empty fields are skipped
            // and each remaining one becomes a MemberSignature.
            String[] strings = TabDelimitedText.splitRange(string, 0, string.length());
            for (int i = 0; i < strings.length; i++) {
                if (strings[i].length() > 0) {
                    nodeData.parents.add(new MemberSignature(graphView, strings[i]));
                }
            }
        }

        // The back-link is set before applyData so the record already refers to this node while
        // the label and style are built.
        nodeData.node = this;
        applyData(nodeData);
    }

    public void setGMLvalues(GMLobject object) {
        // The base class writes the shape's own properties before the item fields are added.
        super.setGMLvalues(object, true);

        if (nodeData.baseType != null) {
            object.setValue(strings[4],
                    2, nodeData.baseType.getUri());
        }
        if (nodeData.declaredType != null) {
            object.setValue(strings[9],
                    2, nodeData.declaredType.getUri());
            // The address is written only when a declared type exists, and the size only when a
            // field type exists, so a node without them saves neither.
            object.setValue(strings[0],
                    6, nodeData.address);
        }
        if (nodeData.fieldType != null) {
            object.setValue(strings[7],
                    2, nodeData.fieldType.getUri());
            object.setValue(strings[11],
                    6, nodeData.size);
        }
        object.setValue(strings[2],
                2, nodeData.name.replace('.', '/'));
        // The cast keeps the low 32 bits and the shift by 32 gives the high word, matching the two
        // reads in the constructor.
        object.setValue(strings[8],
                0, new Integer((int) nodeData.offset));
        object.setValue(strings[3],
                0, new Integer((int) (nodeData.offset >> 32)));
        object.setValue(strings[10],
                0, nodeData.kind);
        if (nodeData.signature != null) {
            object.setValue(strings[1], 2,
                    nodeData.signature);
        }
        if (nodeData.path != null) {
            object.setValue(strings[5],
                    2, nodeData.path);
        }
        // Parents are serialized and joined with escaping, the inverse of the split in the
        // constructor; an empty or null list writes no key.
        if (nodeData.parents != null && nodeData.parents.size() != 0) {
            String[] values = new String[nodeData.parents.size()];
            Iterator iterator = nodeData.parents.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                MemberSignature ref = (MemberSignature) iterator.next();
                values[i++] = ref.serialize();
            }
            object.setValue(strings[6], 2,
                    TabDelimitedText.joinEscaped(values));
        }
    }

    /**
     * Background checks bit 20 first, picking style 2 for library names and style 3 otherwise;
     * then bit 9 picks style 1, and anything else gets style 0.
     */
    public void applyData(ItemInfo2 data) {
        final String name = data.name;
        if ((data.offset & 0x1 << 20) != 0) {
            if (GraphView.isLibraryName(name)) {
                setBackground(GraphView.labelStyles[2].color);
            } else {
                setBackground(GraphView.labelStyles[3].color);
            }
        } else if ((data.offset & 1 << 9) != 0) {
            setBackground(GraphView.labelStyles[1].color);
        } else {
            setBackground(GraphView.labelStyles[0].color);
        }

        int index;
        // An index of -1 keeps the whole name on one line with no qualifier line.
        if (name.startsWith("")) {
            index = -1;
        } else {
            index = name.lastIndexOf('.');
        }
        String prefix = (data.offset & 0x1 << 12) != 0 ? "" : "";
        // True only when bit 10 is set and bit 9 is clear, because the mask 0x600 must equal
        // 0x400.
        boolean hideLabel = (data.offset & 3 << 9) == 1 << 10;
        String suffix = "";
        // The mask 0xd5000 covers bits 12, 14, 16, 18 and 19, the same bits tested below, so a
        // suffix is built when any of them or hideLabel applies.
        if ((data.offset & 0xd5000L) != 0
                || hideLabel) {
            // Entries follow a fixed order and are separated by strings[12] through needComma;
            // bits 18 and 12 set, for example, give strings[13], strings[18], strings[12] and
            // strings[14].
            String sec = suffix + strings[13];
            boolean needComma = false;
            if (hideLabel) {
                sec += strings[17];
                needComma = true;
            }
            if ((data.offset & 0x1 << 18) != 0) {
                if (needComma) sec += strings[12];
                sec += strings[18];
                needComma = true;
            }
            if ((data.offset & 0x1 << 19) != 0) {
                if (needComma) sec += strings[12];
                sec += strings[15];
                needComma = true;
            }
            if ((data.offset & 0x1 << 16) != 0) {
                if (needComma) sec += strings[12];
                sec += strings[16];
                needComma = true;
            }
            if ((data.offset & 0x1 << 12) != 0) {
                if (needComma) sec += strings[12];
                sec += strings[14];
                needComma = true;
            }
            if ((data.offset & 0x1 << 14) != 0) {
                if (needComma) sec += strings[12];
                sec += strings[19];
            }
            suffix = sec + "";
        }

        String sig = data.signature == null ? "" : data.signature;
        // "a.b.C" gives a first line of "C" plus the signature and a second line of "a.b" plus the
        // suffix, with the prefix leading the first line.
        if (index >= 0) {
            setLabel(prefix + name.substring(index + 1) + sig + "\n"
                    + name.substring(0, index) + suffix);
        } else {
            setLabel(prefix + name + sig + suffix);
        }
        setLabelPosition(1);

        if (hideLabel) {
            setLabelFontProperties(GraphView.emphasisFontProperties);
        } else {
            setLabelFontProperties(null);
        }

        // Kinds 1 to 4 each select one texture; any other kind clears it.
        if (data.kind == 1) {
            setTexture(GraphView.crossHatchPaint);
        } else if (data.kind == 2) {
            setTexture(GraphView.slashPaint);
        } else if (data.kind == 3) {
            setTexture(GraphView.gridPaint);
        } else if (data.kind == 4) {
            setTexture(GraphView.hlinePaint);
        } else {
            setTexture(null);
        }
    }

    public Font getFont() {
        // The size is fixed at 12 points, and display flag 0x10 makes it bold.
        Font font = super.getFont().deriveFont(12f);
        if ((graphView.displayFlags & 0x10) != 0) {
            if (font == null) {
                return null;
            } else {
                font = font.deriveFont(Font.BOLD);
                return font;
            }
        } else {
            return font;
        }
    }

    public void draw(Component component, Graphics2D graphics, Matrix44 xform, int quality) {
        Stroke savedStroke = graphics.getStroke();
        float w = 1;
        // Display flag 0x40 doubles the base stroke width.
        if ((graphView.displayFlags & 0x40) != 0) {
            w = 2;
        }
        // The width follows the horizontal scale but never drops below the base, so a scale of 0.4
        // rounds to 0 and is raised back to 1.
        float width = Math.round(w * xform.scalex);
        if (width < w) {
            width = w;
        }
        graphics.setStroke(new BasicStroke(width));
        super.draw(component, graphics, xform, quality);
        // Restoring the saved stroke keeps this width from spreading to whatever is drawn next.
        graphics.setStroke(savedStroke);
    }

    public void scaleBounds(Matrix44 xform, Graphics2D graphics) {
        super.scaleBounds(xform, graphics);

        // Without graphics only the base class scaling happens and the width is left alone.
        if (graphics == null) {
            return;
        }

        // The font size is multiplied by 4 and divided by 3 in integer arithmetic, so 12 gives 16.
        double deltay = getFont().getSize() * 4 / 3;
        double old_width = getWidth();
        double new_width = old_width;
        // With deltay 16, widths under 80 become 80; others round up to the next multiple of 32,
        // so 100 becomes 128, and an exact multiple like 96 also grows to 128.
        if (new_width < deltay * 5) {
            new_width = deltay * 5;
        } else if (deltay > 0) {
            new_width += deltay * 2 - new_width % (deltay * 2);
        }
        setWidth(new_width);
    }


    private static String[] strings = {
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
    };


    /**
     * A one-character string gets an extra XOR with 80 before decode; any other length passes
     * through unchanged.
     */
    private static char[] xorChars(String s) {
        char references[] = s.toCharArray();

        if (references.length == 1) {
            references[0] = (char) (references[0] ^ 80);
        }

        return references;
    }

    /**
     * Uses the same positional XOR scheme as ArrayElementNode with its own five keys, and interns
     * each result.
     */
    private static String decode(char[] references) {
        int len = references.length;

        for (int i = 0; i < len; i++) {
            char key;

            switch (i % 5) {
                case 0: {
                    key = 43;
                    break;
                }

                case 1: {
                    key = 46;
                    break;
                }

                case 2: {
                    key = 11;
                    break;
                }

                case 3: {
                    key = 30;
                    break;
                }

                default: {
                    key = 80;
                    break;
                }
            }

            references[i] = (char) (references[i] ^ key);
        }

        return new String(references).intern();
    }// decode

}
