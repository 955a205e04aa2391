/*
 * Loads a prefix-completion index from a path or URL through a DataSource, then answers
 * whitespace-separated completion queries. The header holds directory, name and extension tables
 * and a sorted table of two-character keys with offsets into the entry data. Seeks are made
 * relative to baseOffset after the source is compacted. A one-token query returns stored entries
 * whose names start with the token. A longer query resolves each earlier token to an entry and
 * keeps only those codes of the last token's candidates that every earlier entry also holds. Any
 * load failure is kept as one error entry that every later query returns.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

public class CompletionIndex {

  /**
   * Directory table; getEntry selects it with the bits of a name index above the low byte.
   */
  private String[] dirs;

  /**
   * Parallel to extensions; both are indexed by the low byte of a name index.
   */
  private String[] names;

  private String[] extensions;

  /**
   * Sorted keys built from two character codes; offsets[i] is the entry-data offset for hashes[i].
   */
  private int[] hashes;

  private int[] offsets;

  /**
   * Entries collected by the last enumerating scan, in stored order; the binary searches assume
   * that order is sorted by name.
   */
  private List matches;

  private CompletionEntry error;

  private DataSource source;

  private int baseOffset;

  /**
   * Position i holds the entry resolved for token i of an earlier query and is reused while that
   * token's text still matches.
   */
  private List previousEntries = new ArrayList();

  /**
   * matches is cut down to the current prefix's range only after it grows beyond this size.
   */
  private static final int MAX_MATCHES = 200;

  /**
   * Non-null only after a trim; a query that extends it can search matches without rescanning the
   * source.
   */
  private String lastPrefix;

  /**
   * charCode never exceeds 41, so first-code times 42 plus second-code gives a distinct key for
   * each valid pair.
   */
  private static final int ALPHABET_SIZE = 42;

  private static Comparator comparator;

  static {
    comparator = new ToStringComparator();
  }

  private static String[] strings = {
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
  };

  /**
   * source stays null whenever loading failed, so the null check covers that case; close failures
   * are ignored.
   */
  public void close() {
    // the source may not be initialized if error is set
    if (source != null) {
      try {
        source.close();
      } catch (IOException ex) {
        // do nothing
      }
    }
  }

  /**
   * local is passed inverted to DataSource; on failure the error entry is recorded and readIndex
   * never runs.
   */
  public CompletionIndex(String path, boolean local) {
    DataSource ds = null;
    try {
      ds = new DataSource(this, path, !local);
    } catch (IOException ex) {
      this.error = new CompletionEntry(strings[1] + ex, new char[0]);
      return;
    }
    readIndex(ds);
  }

  public CompletionIndex(URL url) {
    DataSource ds = null;
    try {
      ds = new DataSource(this, url);
    } catch (IOException ex) {
      this.error = new CompletionEntry(strings[1] + ex, new char[0]);
      return;
    }
    readIndex(ds);
  }

  /**
   * Reads, in order: a byte count of directory strings, a byte count of name/extension pairs, then
   * an int count of key/offset pairs. Byte counts are read unsigned, so each table holds at most
   * 255 strings. source is assigned only after compaction succeeds, which keeps scanEntries
   * returning null on a failed load.
   */
  private void readIndex(DataSource ds) {
    DataInput in = ds.getInput();
    try {
      int dirCount = in.readByte() & 0xFF;
      dirs = new String[dirCount];
      for (int i = 0; i < dirCount; i++) {
        dirs[i] = in.readUTF();
      }

      int namesCount = in.readByte() & 0xFF;
      names = new String[namesCount];
      extensions = new String[namesCount];
      for (int i = 0; i < namesCount; i++) {
        names[i] = in.readUTF();
        extensions[i] = in.readUTF();
      }

      int hashCount = in.readInt();
      hashes = new int[hashCount];
      offsets = new int[hashCount];
      for (int i = 0; i < hashCount; i++) {
        hashes[i] = in.readInt();
        offsets[i] = in.readInt();
      }
    } catch (IOException ex) {
      this.error = new CompletionEntry(strings[2] + ex, new char[0]);
      return;
    }

    try {
      // The value returned by compact becomes the base that every later seek adds its key offset
      // to.
      this.baseOffset = ds.compact();
    } catch (IOException ex) {
      this.error = new CompletionEntry(strings[2] + ex, new char[0]);
      return;
    }
    this.source = ds;
  }

  /**
   * Returns an empty list for blank input or when a leading token cannot be resolved. For example,
   * the query "foo bar ba" resolves foo and bar into previousEntries, builds parentName from their
   * names joined by strings[3], and merges every stored entry that starts with "ba".
   */
  public List complete(String prefix) {
    List results = new ArrayList();
    if (this.error != null) {
      results.add(this.error);
      return results;
    }

    List tokens = tokenize(prefix);
    if (tokens.size() == 0) {
      return results;
    }

    String[] parentNames = new String[tokens.size()];
    String parentName = null;
    StringBuffer parentNameBuffer = new StringBuffer();
    int firstMatchIndex = 0;
    try {
      if (tokens.size() > 1) {
        // resolve every token but the last to its full entry, reusing
        // the entries cached in previousEntries where they still match
        for (int i = 0; i < tokens.size() - 1; i++) {
          CompletionEntry entry = null;
          if (i < previousEntries.size()) {
            entry = (CompletionEntry) previousEntries.get(i);
          }
          boolean foundEntry = false;
          if (entry != null) {
            String entryName = (entry).name;
            // Cached names ending in strings[0] are compared without their last four characters,
            // matching how tokens are typed.
            if (entryName.endsWith(strings[0]))
              entryName = entryName.substring(0, entryName.length() - 4);
            foundEntry = entryName.equals(tokens.get(i));
          }
          if (!foundEntry) {
            entry = findEntry((String) tokens.get(i));
            if (entry == null) {
              return results;
            }
            // The cache grows by one slot at a time because i only reaches its size after all
            // earlier slots are filled; slots beyond the current token count are kept for later
            // queries.
            if (i == previousEntries.size()) {
              previousEntries.add(entry);
            } else {
              previousEntries.set(i, entry);
            }
          }
          parentNameBuffer.append((entry).name);
          parentNames[i] = ((entry).displayNames)[0];
          // The separator goes between leading names but not after the last one.
          if (i < tokens.size() - 2)
            parentNameBuffer.append(strings[3]);
        }
        parentName =
          parentNameBuffer.substring(0, parentNameBuffer.length());
      }

      String lastPrefix = (String) tokens.get(tokens.size() - 1);
      // trimMatches also rescans the source when the last token no longer extends lastPrefix.
      firstMatchIndex = trimMatches(lastPrefix);
      if (firstMatchIndex < 0)
        return results;
      int nMatches = this.matches.size();
      // matches is sorted by name, so the loop can stop at the first entry that no longer starts
      // with the prefix.
      for (int i = firstMatchIndex; i < nMatches
        && ((CompletionEntry) matches.get(i)).name
          .startsWith(lastPrefix); i++) {
        if (tokens.size() <= 1) {
          results.add(matches.get(i));
          continue;
        }
        CompletionEntry merged =
          mergeEntry(
            (CompletionEntry) matches.get(i),
            parentNames,
            tokens.size() - 1,
            parentName);
        if (merged != null)
          results.add(merged);
      }
    } catch (IOException ex) {
      // A read failure discards partial results and leaves only an error entry.
      results.clear();
      results.add(new CompletionEntry(strings[2] + ex, new char[0]));
    }

    return results;
  }

  /**
   * Intersects the candidate's code list with the codes of the first parentIndex cached entries,
   * keeping one cursor per parent in ip; all lists are expected in ascending order. Trace:
   * candidate {2,5,9} and parent {5,9,12}. Code 2 fails because the parent cursor sits at 5, which
   * raises nextHigher to 5. Codes 5 and 9 are then found, so the result is {5,9}.
   */
  private CompletionEntry mergeEntry(
    CompletionEntry e2,
    String[] parentNames,
    int parentIndex,
    String parentName) {
    int[] ip = new int[parentIndex];
    int i = 0;
    char[] c3 = e2.codes;
    // A null result makes complete drop this candidate.
    if (c3.length == 0)
      return null;

    char[] result = new char[c3.length];
    int newCharCount = 0;
    int nextHigher = c3[0];
    candidates: while (true) {
      // skip codes below the lowest value that can still match
      if (i < c3.length && c3[i] < nextHigher) {
        i++;
        continue;
      }
      if (i == c3.length)
        break;

      char candidate = c3[i];
      // 65535 stands in as the bound after the last code, so the skip step then runs i to the end.
      nextHigher = (i + 1 < c3.length ? c3[i + 1] : 65535);

      // the candidate is kept only if every parent entry contains it
      int p = 0;
      while (true) {
        if (p >= parentIndex) {
          result[newCharCount++] = candidate;
          continue candidates;
        }
        char[] c4 = ((CompletionEntry) previousEntries
          .get(p)).codes;
        while (ip[p] < c4.length && c4[ip[p]] < candidate)
          ip[p]++;
        // a parent list is exhausted, so nothing further can match
        if (ip[p] == c4.length)
          break;
        if (c4[ip[p]] > candidate) {
          // Raising nextHigher lets the skip step jump over candidate codes that this parent has
          // already passed.
          nextHigher = Math.max(nextHigher, c4[ip[p]]);
          continue candidates;
        }
        p++;
      }
      break;
    }
    if (newCharCount == 0)
      return null;
    String[] newParentNames = new String[parentIndex + 1];
    System.arraycopy(parentNames, 0, newParentNames, 0, parentIndex);
    String newName = e2.name;
    // The same suffix-to-'<' rewrite as scanEntries, so display names stay consistent across
    // levels.
    if (newName.endsWith(strings[0]))
      newName =
        newName.substring(0, newName.length() - 4)
          + '<';
    newParentNames[parentIndex] = newName;

    // The merged name keeps the raw candidate name, while the display names carry one per token
    // level.
    CompletionEntry entry =
      new CompletionEntry(
        parentName
          + strings[3]
          + e2.name,
        newParentNames,
        new char[newCharCount]);
    System.arraycopy(result, 0, entry.codes, 0, newCharCount);

    return entry;
  }

  /**
   * Returns the index in matches of the first name starting with prefix, or -1. When matches holds
   * more than 200 entries, it is replaced by exactly that prefix range and lastPrefix records it,
   * so the returned index is 0.
   */
  private int trimMatches(String prefix) throws IOException {
    int firstIndex = findStart(prefix);
    if (matches != null && matches.size() > MAX_MATCHES) {
      if (firstIndex == -1) {
        // Clearing matches and lastPrefix forces the next query to rescan the source.
        matches.clear();
        this.lastPrefix = null;
        return -1;
      }
      int end = firstIndex;
      for (; end < matches.size()
        && ((CompletionEntry) matches.get(end)).name
          .startsWith(prefix); end++);
      matches = new ArrayList(matches.subList(firstIndex, end));
      this.lastPrefix = prefix;
      firstIndex = 0;
    }
    return firstIndex;
  }

  /**
   * A prefix that does not extend lastPrefix triggers a fresh enumerating scan, and lastPrefix is
   * reset because the new list is untrimmed. binarySearch returns -(insertion point)-1, so -4 maps
   * to index 3, which counts only if that name starts with prefix.
   */
  private int findStart(String prefix) throws IOException {
    if (lastPrefix == null || !prefix.startsWith(lastPrefix)) {
      scanEntries(hashOffset(prefix), prefix, true);
      lastPrefix = null;
    }
    int firstIndex = Collections.binarySearch(matches, prefix, comparator);
    if (firstIndex >= 0)
      return firstIndex;
    firstIndex = -firstIndex - 1;
    if (firstIndex >= matches.size())
      return -1;
    if (((CompletionEntry) matches.get(firstIndex)).name.startsWith(prefix))
      return firstIndex;
    return -1;
  }

  /**
   * Within a trimmed range the lookup is a binary search; otherwise a non-enumerating scan stops
   * at the first base name equal to or past s.
   */
  private CompletionEntry findEntry(String s) throws IOException {
    if (lastPrefix == null || !s.startsWith(lastPrefix)) {
      return scanEntries(hashOffset(s), s, false);
    }
    int pos = Collections.binarySearch(matches, s, comparator);
    if (pos >= 0)
      return (CompletionEntry) matches.get(pos);
    return null;
  }

  /**
   * Key is code(first)*42 + code(second); "ab" gives 16*42+17 = 689, and "a" alone gives 672, the
   * lowest key for that first letter. A missing key uses the offset of the next larger key, or -1
   * when none exists.
   */
  public int hashOffset(String s) {
    int hash = 0;
    if (s.length() > 0)
      hash = charCode(s.charAt(0)) * ALPHABET_SIZE;
    if (s.length() > 1)
      hash += charCode(s.charAt(1));
    int pos = Arrays.binarySearch(hashes, hash);
    if (pos < 0) {
      pos = -pos - 1;
      if (pos >= offsets.length)
        return -1;
    }
    return offsets[pos];
  }

  /**
   * The low 8 bits pick the name and extension; the remaining high bits pick the directory.
   */
  public IndexedFile getEntry(int nameIndex) {
    return new IndexedFile(extensions[nameIndex & 0xFF],
      dirs[nameIndex >> 8],
      names[nameIndex & 0xFF]);
  }

  /**
   * Reads records from baseOffset plus hashOffset, each a UTF name, an int count and that many
   * chars. Records whose base name sorts before prefix are skipped by reading past their chars.
   * Enumerating mode collects every following record that starts with prefix; lookup mode returns
   * the record whose base name equals prefix, or null once past it.
   */
  private CompletionEntry scanEntries(int hashOffset, String prefix, boolean enumerate) throws IOException {
    if (source == null)
      return null;
    if (enumerate) {
      if (matches == null) {
        matches = new ArrayList();
      } else {
        // matches is cleared before the key check, so a missing key leaves it empty rather than
        // holding stale entries.
        matches.clear();
      }
    }
    if (hashOffset < 0)
      return null;
    source.seek(baseOffset + hashOffset);
    DataInput in = source.getInput();
    while (!source.atEnd()) {
      String entry = in.readUTF();
      String fullEntry = entry;
      int charCount = in.readInt();
      String displayName = fullEntry;
      String baseName = fullEntry;
      if (displayName.endsWith(strings[0])) {
        displayName = entry.substring(0, entry.length() - 4) + '<';
        // baseName ends up as the name without its four-character suffix, and it is what gets
        // compared with prefix.
        baseName = displayName.substring(0, entry.length() - 4);
      }
      int compare = baseName.compareTo(prefix);
      if (compare < 0) {
        for (int i = 0; i < charCount; i++) {
          in.readChar();
        }
        continue;
      }
      // Enumeration stops at the first name not starting with prefix; lookup stops at the first
      // base name greater than prefix.
      if (enumerate && !entry.startsWith(prefix)
        || !enumerate && compare > 0) {
        return null;
      }
      CompletionEntry item =
        new CompletionEntry(entry, new String[] { displayName }, new char[charCount]);

      if (enumerate) {
        matches.add(item);
      }

      // The item is already in matches, so filling its codes array completes the listed entry too.
      for (int i = 0; i < charCount; i++) {
        item.codes[i] = in.readChar();
      }
      if (!enumerate)
        return item;
    }
    return null;
  }

  /**
   * Maps '%', '+', '-', '.', '/' to 0–4, digits to 5–14, '_' to 15 and 'a'–'z' to 16–41; for
   * example 'z' gives 41. Any other char, uppercase included, gives -1.
   */
  private static int charCode(char c) {
    if (c == '%')
      return 0;
    if (c == '+')
      return 1;
    if (c == '-')
      return 2;
    if (c == '.')
      return 3;
    if (c == '/')
      return 4;
    if (c >= '0' && c <= '9')
      return c - '0' + 5;
    if (c == '_')
      return 15;
    if (c >= 'a' && c <= 'z')
      return c - 'a' + 16;
    return -1;
  }

  /**
   * Splits on whitespace. When a token equal to strings[6] directly follows one equal to
   * strings[5], the earlier token is replaced by strings[4] and the later one is dropped.
   */
  private static List tokenize(String s) {
    StringTokenizer tokenizer = new StringTokenizer(s);
    int countTokens = tokenizer.countTokens();
    List result = new ArrayList(countTokens);
    String lastToken = null;
    for (int i = 0; i < countTokens; i++) {
      String token = tokenizer.nextToken();
      if (token.equals(strings[6])
        && lastToken != null
        && lastToken.equals(strings[5]))
        result.set(result.size() - 1, strings[4]);
      else
        result.add(token);
      lastToken = token;
    }
    return result;
  }

  private static char[] toXorChars(String s) {
    char[] charArray = s.toCharArray();
    if (charArray.length == 1)
      charArray[0] ^= 51;
    return charArray;
  }

  /**
   * XORs each char with one of five values chosen by index mod 5 and interns the result.
   */
  private static String xorToString(char[] enc) {
    int keyLen = enc.length;
    for (int i = 0; i < keyLen; i++) {
      switch (i % 5) {
        case 0:
          enc[i] ^= 105;
          break;
        case 1:
          enc[i] ^= 36;
          break;
        case 2:
          enc[i] ^= 40;
          break;
        case 3:
          enc[i] ^= 108;
          break;
        default:
          enc[i] ^= 51;
      }
    }
    return new String(enc).intern();
  }
}
