package flgl.graph;

/**
 * Thrown when a GML text does not follow the grammar.
 */
public class ParseError extends Exception {

    public ParseError(String message, int line) {
        super(message + " (line " + line + ")");
    }
}
