package flgl.graph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One key of a GML text with its value: an integer (type 0), a real (1), a
 * string (2) or a list of further objects (3).
 */
public class GMLobject {
    private final String key;
    private final int type;
    private Object value;
    private final List<GMLobject> children = new ArrayList<GMLobject>();
    /**
     * -1 means no walk is running, so getNextGMLSubObject returns null.
     */
    private int searchIndex = -1;
    private String searchKey;
    private int searchType;

    /** An empty list under the key (type 3), or an item of a list: a value of the given type read from its text. */
    public GMLobject(String text, int type) {
        // Only a list keeps the text as its key; the other types get the empty key, which write
        // prints as "". Bad number text throws NumberFormatException.
        this(type == 3 ? text : "", type,
                type == 0 ? (Object) Integer.valueOf(text) : type == 1 ? (Object) Double.valueOf(text) : type == 2 ? text : null);
    }

    private GMLobject(String key, int type, Object value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    /** Reads a whole GML text as the list under the given key. */
    public GMLobject(GMLlexer lexer, String key) throws ParseError, IOException {
        this(key, 3, null);
        readList(lexer, true);
    }

    private void readList(GMLlexer lexer, boolean topLevel) throws ParseError, IOException {
        while (true) {
            int t = lexer.next();
            if (t == GMLlexer.EOF) {
                if (topLevel) {
                    return;
                }
                throw new ParseError("missing ]", lexer.line());
            }
            // A ] at top level is not accepted: it fails the key check below.
            if (t == GMLlexer.CLOSE && !topLevel) {
                return;
            }
            // A quoted string may also be a key; this lets the "" that write prints for an empty
            // key read back.
            if (t != GMLlexer.KEY && t != GMLlexer.STRING) {
                throw new ParseError("key expected", lexer.line());
            }
            String k = lexer.text;
            switch (lexer.next()) {
            case GMLlexer.INT:
                // The lexer only checked the digits; a value outside the int range throws
                // NumberFormatException, not ParseError.
                children.add(new GMLobject(k, 0, Integer.valueOf(lexer.text)));
                break;
            case GMLlexer.REAL:
                children.add(new GMLobject(k, 1, Double.valueOf(lexer.text)));
                break;
            case GMLlexer.STRING:
                children.add(new GMLobject(k, 2, lexer.text));
                break;
            case GMLlexer.OPEN:
                GMLobject list = new GMLobject(k, 3, null);
                list.readList(lexer, false);
                children.add(list);
                break;
            default:
                throw new ParseError("value expected after " + k, lexer.line());
            }
        }
    }

    /** The value of this object: Integer, Double, String, or null for a list. */
    public Object getValue() {
        return value;
    }

    /** The value of the first child with the key and type, or null. */
    public Object getValue(String key, int type) {
        GMLobject o = find(key, type, 0);
        return o == null ? null : o.value;
    }

    public void setValue(String key, int type, int v) {
        set(key, type, type == 1 ? (Object) Double.valueOf(v) : (Object) Integer.valueOf(v));
    }

    public void setValue(String key, int type, double v) {
        set(key, type, type == 0 ? (Object) Integer.valueOf((int) v) : (Object) Double.valueOf(v));
    }

    public void setValue(String key, int type, String v) {
        set(key, type, v);
    }

    private void set(String key, int type, Object v) {
        GMLobject o = find(key, type, 0);
        if (o == null) {
            // New keys go to the front, so keys set one after another are written in reverse
            // order.
            children.add(0, new GMLobject(key, type, v));
        } else {
            o.value = v;
        }
    }

    public void addObjectToEnd(GMLobject o) {
        children.add(o);
    }

    /**
     * The first child with the key and type, or, when there is none and
     * create is set, a new one added at the end. Starts the search that
     * {@link #getNextGMLSubObject()} continues.
     */
    public GMLobject getGMLSubObject(String key, int type, boolean create) {
        GMLobject o = find(key, type, 0);
        if (o == null && create) {
            o = new GMLobject(key, type, null);
            children.add(o);
        }
        searchKey = key;
        searchType = type;
        // Gives -1 when o is null, which ends the walk. Calling this again on the same object
        // restarts any walk in progress.
        searchIndex = children.indexOf(o);
        return o;
    }

    /** The next child that matches the last {@link #getGMLSubObject} search, or null. */
    public GMLobject getNextGMLSubObject() {
        if (searchIndex < 0) {
            return null;
        }
        GMLobject o = find(searchKey, searchType, searchIndex + 1);
        searchIndex = children.indexOf(o);
        return o;
    }

    private GMLobject find(String key, int type, int from) {
        for (int i = from; i < children.size(); i++) {
            GMLobject o = children.get(i);
            if (o.type == type && o.key.equals(key)) {
                return o;
            }
        }
        return null;
    }

    /** Writes the children as GML text, the form the constructor reads, indented by the given depth. */
    public String valueString(int depth) {
        StringBuilder sb = new StringBuilder();
        write(sb, "  ".repeat(depth));
        return sb.toString();
    }

    private void write(StringBuilder sb, String indent) {
        for (GMLobject o : children) {
            // An empty key is written as "" so that the reader still sees a key.
            sb.append(indent).append(o.key.isEmpty() ? "\"\"" : o.key).append(' ');
            if (o.type == 3) {
                sb.append("[\n");
                o.write(sb, indent + "  ");
                sb.append(indent).append(']');
            } else if (o.type == 2) {
                // Double quotes inside the value become single quotes so the written text reads
                // back as one string.
                sb.append('"').append(String.valueOf(o.value).replace("\"", "'")).append('"');
            } else {
                // Integer and Double text matches the lexer's INT and REAL forms, for example 12
                // or 1.0E10.
                sb.append(o.value);
            }
            sb.append('\n');
        }
    }
}
