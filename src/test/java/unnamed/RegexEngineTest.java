/*
 * Runs the same patterns through two engines and checks each match's text and offsets. The awk
 * engine parses with ParserRegistry.parseWith and matches with TextMatcher; the Perl5 engine
 * parses with parseAt or parse and matches with DefaultMatchEngine. findAll calls find on one
 * SourceText until it fails and joins the matches as text@start-end, so an expected string fixes
 * both the matches and their order; onBoth requires both engines to give it. Further tests cover
 * searching inside part of an input, matchFrom, Perl5 group offsets, whole-text against prefix
 * matching, and rejected patterns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The two regular expression engines: awk (TreeParser, TextMatcher) and Perl5 (ExpressionParser, DefaultMatchEngine). */
public class RegexEngineTest {

    /** All matches of the pattern in the text as "text@start-end", on the awk engine (awk) or the Perl5 engine. */
    private static String findAll(boolean awk, String pattern, int flags, String text) throws ParseException {
        ParseNode node = awk ? ParserRegistry.parseWith(pattern, flags) : ParserRegistry.parseAt(pattern, flags);
        MatchEngine engine = awk ? (MatchEngine) new TextMatcher() : new DefaultMatchEngine();
        SourceText input = new SourceText(text);
        StringBuilder found = new StringBuilder();
        // The same SourceText is reused, so each find resumes after the previous match. For
        // example, "b(a|o)x" over "box fox bax" yields box@0-3, then bax@8-11, then false.
        while (engine.find(input, node)) {
            MatchResult m = engine.getMatch();
            found.append(m.group(0)).append('@').append(m.start(0)).append('-').append(m.end(0)).append(' ');
        }
        // trim drops the last separator; a text with no match gives an empty string.
        return found.toString().trim();
    }

    private static void onBoth(String pattern, int flags, String text, String expected) throws ParseException {
        assertEquals("awk " + pattern, expected, findAll(true, pattern, flags, text));
        assertEquals("perl5 " + pattern, expected, findAll(false, pattern, flags, text));
    }

    @Test
    public void alternationAndGroupsOnBoth() throws ParseException {
        onBoth("b(a|o)x", 0, "box fox bax", "box@0-3 bax@8-11");
        // The + is greedy, so "ababc" is taken whole at 0-5 rather than just its last "abc".
        onBoth("(ab)+c", 0, "ababc abc", "ababc@0-5 abc@6-9");
    }

    @Test
    public void classesOnBoth() throws ParseException {
        onBoth("[0-9]+", 0, "ab 123 4", "123@3-6 4@7-8");
        // Space and lower-case letters are excluded, leaving "C" at 3 and "7" at 6.
        onBoth("[^a-z ]", 0, "ab C d7", "C@3-4 7@6-7");
        onBoth("\\d\\w", 0, "x 1a 22", "1a@2-4 22@5-7");
    }

    @Test
    public void repetitionOnBoth() throws ParseException {
        onBoth("ab*c", 0, "ac abbbc abd", "ac@0-2 abbbc@3-8");
        onBoth("ab?c", 0, "abc ac abbc", "abc@0-3 ac@4-6");
        // The lone "a" at 0 is too short. In "aaaa" at 5, the first three letters match at 5-8,
        // and the "a" left over at 8 is again too short.
        onBoth("a{2,3}", 0, "a aa aaaa", "aa@2-4 aaa@5-8");
    }

    @Test
    public void anchorsOnBoth() throws ParseException {
        // ^ matches only at offset 0 and $ only at the end, so each pattern matches once in
        // "abab".
        onBoth("^ab", 0, "abab", "ab@0-2");
        onBoth("ab$", 0, "abab", "ab@2-4");
    }

    @Test
    public void ignoreCaseFlagOnBoth() throws ParseException {
        onBoth("Hello", 0, "hello Hello", "Hello@6-11");
        // Flag 1 ignores case, so the lower-case "hello" at 0 now matches too.
        onBoth("Hello", 1, "hello Hello", "hello@0-5 Hello@6-11");
    }

    @Test
    public void searchStartsAtTheInputOffsetOnBoth() throws ParseException {
        for (int k = 0; k < 2; k++) {
            MatchEngine engine = k == 0 ? (MatchEngine) new TextMatcher() : new DefaultMatchEngine();
            ParseNode node = k == 0 ? ParserRegistry.parseWith("ab", 0) : ParserRegistry.parseAt("ab", 0);
            // The bounds 2 and 6 leave out the match at offset 0. Offsets are still reported in
            // terms of the whole text: 3, then 6, then no more.
            SourceText input = new SourceText("ab ab ab", 2, 6);
            assertTrue(engine.find(input, node));
            assertEquals(3, engine.getMatch().start(0));
            assertTrue(engine.find(input, node));
            assertEquals(6, engine.getMatch().start(0));
            assertFalse(engine.find(input, node));
        }
    }

    @Test
    public void awkMatchTakesTheTextFromItsOffsetAndEndsBeforeAWideChar() throws ParseException {
        TextMatcher engine = new TextMatcher();
        // Matching begins at offset 2, and start is reported against the whole array.
        assertTrue(engine.matchFrom("xyab".toCharArray(), ParserRegistry.parseWith("ab", 0), 2));
        assertEquals("ab", engine.getMatch().group(0));
        assertEquals(2, engine.getMatch().start(0));
        // The euro sign lies outside the one-byte range, so ".*" stops before it and the match is
        // only "ab".
        assertTrue(engine.matchFrom("ab\u20ac".toCharArray(), ParserRegistry.parseWith("ab.*", 0), 0));
        assertEquals("ab", engine.getMatch().group(0));
    }

    @Test
    public void perl5GroupsGiveTheirOffsets() throws ParseException {
        DefaultMatchEngine engine = new DefaultMatchEngine();
        assertTrue(engine.find("key = value;", ParserRegistry.parse("(\\w+) = (\\w+)")));
        MatchResult m = engine.getMatch();
        // The count includes group 0, the whole match, so two capturing groups give 3.
        assertEquals(3, m.groupCount());
        assertEquals("value", m.group(2));
        assertEquals(6, m.start(2));
        assertEquals(11, m.end(2));
    }

    @Test
    public void perl5MatchesNeedsTheWholeText() throws ParseException {
        DefaultMatchEngine engine = new DefaultMatchEngine();
        ParseNode node = ParserRegistry.parse("a+");
        // matches needs the whole of "aab" to match and leaves no match after failing, while match
        // accepts the prefix "aa".
        assertFalse(engine.matches("aab", node));
        assertNull(engine.getMatch());
        assertTrue(engine.match("aab", node));
        assertEquals("aa", engine.getMatch().group(0));
    }

    @Test(expected = ParseException.class)
    public void invalidAwkPatternIsRejected() throws ParseException {
        // A repetition whose minimum 3 exceeds its maximum 1 cannot be parsed.
        ParserRegistry.parseWith("a{3,1}", 0);
    }

    /** An awk octal escape takes octal digits only; a lone digit before an 8 or 9 is rejected. */
    @Test(expected = ParseException.class)
    public void awkOctalEscapeStopsAtAnEightOrNine() throws ParseException {
        // \41 takes only the octal digits 4 and 1, and the 8 is matched as a literal, so "!8" is
        // found at 1-3.
        assertEquals("!8@1-3", findAll(true, "\\418", 0, "a!8"));
        // A lone 1 followed by 9 is refused, which gives the expected ParseException.
        ParserRegistry.parseWith("\\19", 0);
    }

    @Test(expected = ParseException.class)
    public void invalidPerl5PatternIsRejected() throws ParseException {
        // The group is never closed, so the Perl5 parser must reject the pattern.
        ParserRegistry.parseAt("(ab", 0);
    }
}
