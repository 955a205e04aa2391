package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base text view that recognizes file, class and URL links in its lines.
 */
public abstract class EditorBase
        extends EditorPanel {

  /* The line last selected by selectLineAt, or -1 */
  private int currentLine = -1;

  /* Scratch copy of a line's styles, used to find the first changed character */
  private static char[] charBuffer = new char[1000];

  /* Flags for parseLink -- must be powers of two! */
  protected static final int FLAG_LINK = 1;
  protected static final int FLAG_DIR = 1 << 1;
  protected static final int FLAG_SOURCE = 1 << 2;

  /* Set true while selectLineAt extends the selection */
  private boolean suppressUpdate;

  /* Shared result for matches that carry no location */
  private static LinkSpec noMatch = new LinkSpec();

  /* The last or current pattern that was being matched */
  private ParseNode compiledPattern;
  private String patternText;
  private int separatorIndex;
  private ParseNode urlPattern;
  static int counter;

  /* Base file given to setBase */
  protected File baseFile;

  /* Link pattern used for the last line when that line has none of its own */
  protected String baseName;

  /* Strings used for URL detection and messages */
  private static String[] tokens = {
    decodeStringB(decodeStringA("")),
    decodeStringB(decodeStringA("")),
    decodeStringB(decodeStringA("")),
    decodeStringB(decodeStringA("")),
    decodeStringB(decodeStringA("")),
  };

  /**
   * Constructor
   */
  public EditorBase() {
    super(null, null);
    skipHidden = true;
    focusable = false;
    defaultStyle = 17;
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  /**
   * Returns the style code used to fill a line that has no link.
   * 
   * @param lineNumber_ - the line number
   * @return - the style code
   */
  protected int fillCharacter(int lineNumber_) {
    return 9;
  }

  /**
   * Restyles the specified line: fill style, URL ranges and the link, if any.
   * 
   * @param line - the line number to layout
   * @param p - if non-<code>null</code>, receives the index of the first changed character, or -1
   * @return - always <code>false</code>
   */
  @Override
  protected boolean layoutLine(int line, Counter p) {
    boolean result = false;
    Line line2 = lines[line];
    char[] buffer = line2.chars;
    char[] temp = null;

    // copy the buffer
    if (p != null) {
      if (charBuffer.length < line2.length) temp = new char[line2.length];
      else temp = charBuffer;
      System.arraycopy(buffer, 0, temp, 0, line2.length);
    }

    // try to find a link
    super.layoutLine(line, null);
    LinkSpec link = linkAt(line, FLAG_DIR);
    Object line3 = link == null ? (Object) Integer.valueOf(fillCharacter(line)) : (Object) Integer.valueOf('\n');

    // reset the style of every character
    for (int i = 0; i < line2.length; i++) {
      buffer[i] &= 0xf7e0;
      buffer[i] |= ((Integer) line3).intValue();
    }

    // mark the URL ranges
    ResourceRef[] refs = findNextSoftLine(line);
    if (refs != null) {
      int width = 0;
      for (int i = 0; i < refs.length; i++) {
        while (width < refs[i].width) width++;
        while (width < refs[i].height) {
          buffer[width] &= 0xf7e0;
          buffer[width] |= 12;
          width++;
        }
      }
    }

    // set the hyperlink bit on the link's range
    if (link != null && link.endColumn > link.startColumn) {
      int i2 = tryExtendSelection(line);
      for (int i = link.startColumn; i < link.endColumn; i++)
        buffer[i2 + i] |= 0x800;
    }

    // see what was changed
    if (p != null) {
      p.value = -1;
      for (int i = 0; i < line2.length; i++)
        if (temp[i] != buffer[i]) {
          p.value = i;
          return result;
        }
    }

    return result;
  }

  public void updateDigitWidth(int line) {
    selectLineAt(line, 0);
  }

  public void selectLineAt(int line, int x) {
    this.currentLine = line;
    suppressUpdate = true;
    extendSelection(line, 1, line, lines[line].length - 1, true);
    suppressUpdate = false;
    getRowDistance(line, x);
  }

  public void clearSelectedLine() {
    clearSelection();
    this.currentLine = -1;
  }

  public void selectLast() {
    getCaretColumn(lineCount() - 1);
  }

  public void getCaretColumn(int line) {
    setCaretLine(line + 1, false);
  }

  public void getRowDistance(int line, int x) {
    setCaretPosition(line, x);
  }

  public int lineCount() {
    // return 0 if drawing a single line
    return isSingleLine() ? 0 : getLineCount();
  }

  /* An empty view still holds one empty line */
  boolean isSingleLine() {
    return lineCount == 1 && lines[0].length == 0;
  }

  public int getLineCount() {
    return lineCount;
  }

  public int getCurrentLine() {
    return this.currentLine;
  }

  public DocumentWindow openLinkAt(int line) {
    return openLink(line, 0);
  }

  /**
   * Opens the file or class that the link on the given line refers to.
   */
  DocumentWindow openLink(int line, int flags) {
    // handle file locations
    LinkSpec spec = linkAt(line, 0);
    if (spec == null)
      return null;
    FileNode line2 = (FileNode) lines[line];
    File path = line2.file;
    int length;
    if (spec.filePath != null) {
      DocumentWindow doc = ResourceUtil.openResourceWithFlags(spec.filePath, path, spec.line, spec.startColumn, spec.endLine, spec.endColumn, true, true, ((FileNode) lines[line]).index + flags);
      line = indexOfLine(line, line2);
      if (doc != null) {
        if (line >= 0) selectLineAt(line, flags);
        return doc;
      }
    }

    // handle Java classes
    if (spec.className != null && spec.className.indexOf(File.separatorChar) == -1 && spec.className.indexOf(':') == -1) {
      DocumentWindow doc = DocumentWindow.forClassName(spec.className);
      String srcpath = doc == null ? null : doc.getSourcePath();
      if (srcpath != null) {
        if (spec.line < 0 && spec.pattern != null && spec.matchGroup >= 0) {
          spec.line = SourcePaths.lookupLineNumber(spec.className, spec.pattern, spec.matchGroup, srcpath, doc.getDocumentText());
          if (spec.line >= 0)
            spec.line++;
        }

        DocumentWindow editor = ResourceUtil.openResourceWithFlags(srcpath, null, spec.line, spec.startColumn, spec.endLine, spec.endColumn, true, true, ((FileNode) lines[line]).index + flags);
        length = indexOfLine(line, line2);
        if (editor != null && length >= 0) selectLineAt(length, flags);
        return editor;
      }
      if ((srcpath = SourcePaths.classToPath(spec.className, spec.uri)) != null && spec.line < 0 && spec.pattern != null && spec.matchGroup >= 0) {
        SettingsStore buffer = DocumentWindow.loadSettings(srcpath, null, false);
        spec.line = SourcePaths.lookupLineNumber(spec.className, spec.pattern, spec.matchGroup, srcpath, DocumentWindow.readHeaderText(buffer));
        if (spec.line >= 0) spec.line++;
      }
      DocumentWindow retval = ResourceUtil.openResourceWithFlags(srcpath, path, spec.line, spec.startColumn, spec.endLine, spec.endColumn, true, true, ((FileNode) lines[line]).index + flags);
      length = indexOfLine(line, line2);
      if (retval != null && length >= 0) {
        selectLineAt(length, flags);
        return retval;
      }
    }
    return null;
  }

  /**
   * Opens the URL under the given column, if that column is styled as a URL.
   */
  final boolean adjustEndRow(int i, int column) {
    // make sure mouse is over link
    if ((lines[i].chars[column] & 0x1f) != 12) return false;

    ResourceRef[] refs = findNextSoftLine(i);
    for (int j = 0; j < refs.length; j++) {
      if (refs[j].width <= column && refs[j].height >= column) {
        try {
          ExternalOpener.open(refs[j].url.toString());
        } catch (IOException e) {
          MessageDialog.showAlert(this, tokens[0] + e.getMessage());
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the current index of the given line object, or -1 if it is gone.
   */
  private int indexOfLine(int line, Line line2) {
    if (line < getLineCount() && lines[line] == line2) return line;
    for (int i = getLineCount() - 1; i >= 0; i--)
      if (lines[i] == line2) return i;
    return -1;
  }

  /**
   * Returns the offset, within the given line, of the text that is scanned for links.
   * 
   * @return - the offset
   */
  public abstract int tryExtendSelection(int line);

  private String setLineCount(int line) {
    ByteSequence text = layoutLines(line, tryExtendSelection(line), line, lines[line].length, 128, 0);
    return bytesToString(text.bytes, 0, text.length);
  }

  /**
   * Parses the link on the given line.
   */
  protected LinkSpec linkAt(int line, int mask) {
    String name = ((FileNode) lines[line]).name;

    // the last line falls back to the default link pattern
    if (name == null && line == getLineCount() - 1) name = baseName;

    return parseLink(setLineCount(line), name, mask);
  }

  /**
   * Parses a filename (or classname) link
   * 
   * @param line - a document line to scan
   * @param fileName - the link pattern: one key letter per group, a '-', then the expression
   * @param mask - a set of flags; by default, the link's fields are returned
   * @return - a link or <code>null</code> if invalid/no match
   */
  @SuppressWarnings("unchecked")
  protected LinkSpec parseLink(String line, String fileName, int mask) {
    if (fileName == null) return null;
    boolean retval = (mask & FLAG_LINK) != 0;
    boolean isDir = (mask & FLAG_DIR) != 0;
    DefaultMatchEngine engine = new DefaultMatchEngine();

    // compile pattern
    if (compiledPattern == null || this.patternText.equals(fileName) == false) {
      // compile new pattern
      int index = fileName.indexOf('-');
      if (index == -1 || index + 1 == fileName.length()) return null;
      try {
        compiledPattern = ParserRegistry.parse(fileName.substring(index + 1));
      } catch (ParseException e) {
        compiledPattern = null;
      }
      if (compiledPattern == null) return null;
      this.patternText = fileName;
      separatorIndex = index;
    }

    // in link-only mode a full match is enough
    try {
      if (engine.matches(line, compiledPattern) && retval) return noMatch;
    } catch (StackOverflowError e) {
      // retry once on the first half of the line
      if ((mask & FLAG_SOURCE) == 0 && line.length() >= 10)
        return parseLink(line.substring(0, line.length() / 2), fileName, mask | FLAG_SOURCE);
      return null;
    }

    // check match
    MatchResult result = engine.getMatch();
    if (result == null) return null;
    if (result.groupCount() - 1 != separatorIndex) return null;

    // build line spec
    LinkSpec line2 = new LinkSpec();

    // directory mode: report the directory part of the first file group
    if (isDir) {
      for (int i = 0; i < separatorIndex; i++)
        if (this.patternText.charAt(i) == 'f') {
          String separator = result.group(i + 1);
          if (separator == null) continue;
          line2.startColumn = result.start(i + 1);
          String fileNamePart = new File(separator).getName();
          line2.endColumn = result.end(i + 1) - fileNamePart.length();
          return line2;
        }
      return noMatch;
    }

    // scan a link - track seen keys so they're not duplicated
    Set seenKeys = new HashSet();
    for (int i = 0; i < separatorIndex; i++) {
      String s = result.group(i + 1);
      if (s == null) continue;
      char p = this.patternText.charAt(i);
      if (seenKeys.contains(Character.valueOf(p))) continue;
      seenKeys.add(Character.valueOf(p));
      switch (p) {
        case 'f':
          line2.filePath = s;
          break;
        case 'u':
          line2.uri = s;
          break;
        case 'c':
          line2.className = s;
          break;
        case 'm':
          line2.pattern = s;
          break;
        case 'b':
          try {
            line2.matchGroup = Integer.parseInt(s);
          } catch (NumberFormatException e) {
            // do nothing
          }
          break;
        case '1':
        case '2':
        case '3':
        case '4':
          try {
            int n = Integer.parseInt(s);
            if (p == '1')
              line2.line = n;
            else if (p == '2')
              line2.startColumn = n;
            else if (p == '3')
              line2.endLine = n;
            else if (p == '4') line2.endColumn = n;
          } catch (NumberFormatException e) {
            // do nothing
          }
          break;
      }
    }
    return line2;
  }

  /**
   * Returns the URLs found in a line, or <code>null</code> if there are none.
   */
  private ResourceRef[] findNextSoftLine(int line) {
    String string = setLineCount(line);
    // an empty (hidden) URL marker is found nowhere; an empty URL pattern would match endlessly
    if ((tokens[1].length() == 0 || string.indexOf(tokens[1]) < 0) && (tokens[4].length() == 0 || string.indexOf(tokens[4]) < 0)) return null;
    int chopCount = tryExtendSelection(line);

    // parse
    DefaultMatchEngine engine = new DefaultMatchEngine();
    if (urlPattern == null) {
      try {
        urlPattern = ParserRegistry.parse(tokens[2]);
      } catch (ParseException e) {
        urlPattern = null;
      }
      if (urlPattern == null) return null;
    }
    List retval = new ArrayList();
    try {
      while (engine.find(string, urlPattern)) {
        MatchResult result = engine.getMatch();
        if (result == null) return null;
        for (int j = 1, count = result.groupCount(); j < count; j++) {
          String name = result.group(j);
          if (name == null) continue;
          if (name.startsWith(tokens[4])) name = tokens[3] + name;
          try {
            URL url = new URL(name);
            retval.add(new ResourceRef(result.start(j) + chopCount, result.end(j) + chopCount, url));
          } catch (MalformedURLException e) {
            // do nothing
          }
        }
        chopCount += result.end(0);
        string = string.substring(result.end(0));
      }
    } catch (StackOverflowError e) {
      return null;
    }
    if (retval.size() == 0) return null;
    ResourceRef[] refs = new ResourceRef[retval.size()];
    for (int i = 0; i < retval.size(); i++)
      refs[i] = (ResourceRef) retval.get(i);
    return refs;
  }

  /**
   * Skips notification while selectLineAt extends the selection, unless this view is the
   * current clipboard source.
   */
  @Override
  protected void fireSelectionChanged() {
    if (suppressUpdate) {
      if (ClipboardUtil2.getClipboardSource() != this) return;
    }
    super.fireSelectionChanged();
  }

  /**
   * Creates a new line.
   */
  @Override
  protected Line createLine() {
    return new FileNode(this);
  }

  public void setBase(File file, String name) {
    this.baseFile = file;
    this.baseName = name;
  }

  @Override
  protected EditorView createView() {
    return new GridCellMouseListener(this, true);
  }

  /**
   * Returns <code>true</code> if every character of the line has style flag 0x80 and byte -49.
   */
  @Override
  protected boolean isLineWrapped(int line) {
    int length = lines[line].length;
    if (length == 0) return true; // empty lines always qualify
    for (int i = length - 1; i >= 0; i--) {
      if ((lines[line].chars[i] & 0x80) == 0) return false;
      if (lines[line].bytes[i] != -49) return false;
    }
    return true;
  }

  /**
   * Opens the link on line <code>x1</code> of <code>x0</code>.
   */
  static DocumentWindow access$200(EditorBase x0, int x1, int x2) {
    return x0.openLink(x1, x2);
  }

  private static char[] decodeStringA(String data) {
    char[] result = data.toCharArray();
    if (result.length == 1) result[0] ^= 55;
    return result;
  }

  private static String decodeStringB(char[] data) {
    for (int i = 0, n = data.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          data[i] ^= 108;
          break;
        case 1:
          data[i] ^= 6;
          break;
        case 2:
          data[i] ^= 10;
          break;
        case 3:
          data[i] ^= 3;
          break;
        default:
          data[i] ^= 55;
      }
    }
    return new String(data).intern();
  }
}
