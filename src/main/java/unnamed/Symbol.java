/*
 * Pairs a text string with a char array; the only constructor is private.
 */
package unnamed;

class Symbol {
    public String text;
    public char chars[];

    private Symbol() {
    }
}
