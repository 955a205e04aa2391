/*
 * Passes 'i' and its other arguments to TokenInfo2 and keeps j and k as start and end offsets.
 */
package unnamed;

public class SpanToken extends TokenInfo2
{

    public SpanToken(String s, int i, int j, int k, char ch, int l, int i1)
    {
        super('i', s, ch, l, i1, i);
        startOffset = j;
        endOffset = k;
    }

    public int startOffset;
    public int endOffset;
}
