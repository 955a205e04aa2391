/*
 * Provides a read-only HTML pane with browser-style back and forward history, for whole-page loads
 * and for frame changes inside the main pane's document. loadPage is the central path: it saves
 * the scroll offset of the shown entry, picks a paint mode and loads the URL through the
 * superclass. It then updates the page history in backStack and the frame history in forwardStack,
 * each capped at 20 entries, and refreshes the owning frame's buttons, search field and search.
 * goBack and goForward replay stored entries through navigate, which on an I/O error reloads the
 * previous page with the restoring flag set. paint uses paintMode to blank the view with white
 * while a page is replaced.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class HistoryEditorPane
  extends JEditorPane
{
    /**
     * Texts used below as a property name, an alert prefix, protocol and path fragments, an info
     * message, a frame target and an error class name, each built at class load by decode from the
     * matching toChars result.
     */
    private static String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
  /**
   * Page history as UrlKey entries, or null when history is off, which turns off all history work
   * below; historyIndex counts the entries up to and including the shown page, so the shown entry
   * sits at historyIndex - 1.
   */
  List backStack;
  /**
   * Frame history as ElementInfo entries, created together with backStack; frameHistoryIndex plays
   * the same role for it as historyIndex does for backStack.
   */
  private List forwardStack;
  private int historyIndex;
  private int frameHistoryIndex;
  URL baseUrl;
  private boolean firstLoad = true;
  /**
   * 0 paints normally, 1 blanks the view for one paint and then falls back to 0, and 2 keeps it
   * blank until a later load or a failed navigation sets 0.
   */
  int paintMode;

  /**
   * While true, getPage reports null and loadPage chooses paint mode 2.
   */
  protected boolean pageHidden;
  /**
   * Set while navigate reloads the earlier page after a failed load, so that pass keeps frame
   * history and the search field and cannot start another restore.
   */
  private boolean restoring;

  final HelpBrowserFrame browser;

  public HistoryEditorPane (HelpBrowserFrame browser,
			    boolean history)
  {
    super ();
    this.browser = browser;

    if (history) {
	backStack = new ArrayList ();
	forwardStack = new ArrayList ();
      }

    setEditable (false);

    addPropertyChangeListener (strings[0],
			       new PropertyHandler (this, browser));


    // Without history both stacks stay null, so goForward and updateNavButtons cannot be used on
    // such a pane.
    if (history)
      addHyperlinkListener (new HtmlHyperlinkListener (this, browser));
  }

  protected EditorKit createDefaultEditorKit ()
  { return new DocumentEditorKit (); }

  public void scrollToAnchor (String anchor)
  { scrollToReference (anchor); }

  /**
   * Returns the document offset shown at the top-left of the enclosing viewport, or -1 when the
   * parent is not a JViewport.
   */
  int currentViewPosition ()
  {
    Container parent;

    parent = getParent ();
    if (parent instanceof JViewport)
      return viewToModel (((JViewport)parent).getViewPosition ());
    return -1;
  }

  public void setPage (URL url)
    throws IOException
  { loadPage (url, true, false); }

  /**
   * Writes the current view offset into the shown entry only while the pane still shows that
   * entry's file, so back or forward can return to the same spot later.
   */
  private void saveScrollPosition ()
  {
    if (historyIndex <= 0)
      return;

    UrlKey key;

    key = (UrlKey)backStack.get (historyIndex - 1);
    URL url; url = super.getPage ();

    if (url == null || !key.url.sameFile (url))
	return;

    key.count = currentViewPosition ();
  }

  /**
   * Puts the line holding pos at the top of the viewport with x at 0, then moves the caret;
   * setCaretPosition throws IllegalArgumentException for an offset outside the document, and
   * tryScrollTo absorbs it.
   */
  private void scrollToPosition (int pos)
  {
    Container parent;

    parent = getParent ();

    if (parent instanceof JViewport) {
        try {
	    Rectangle r;
	    r = modelToView (pos);
	    if (r != null)
	      {
		Point point;

		point = new Point (0, r.y);
		((JViewport)parent).setViewPosition (point);
	      }
	  }
	catch (BadLocationException e) {
	  }
      }

    setCaretPosition (pos);
  }

  public void loadPage (URL url, boolean history, boolean scroll)
    throws IOException
  {
    // Until the static windowFlag is set, a load whose protocol differs from one text and whose
    // path lacks either of two fragments shows an info message and sets the flag, so the message
    // appears at most once.
    if (!HelpBrowserFrame.windowFlag &&
	!strings[4].equals (url.getProtocol ()))
      {
	String path;

	path = url.getPath ();
	if (path.indexOf (strings[3]) < 0 ||
	    path.indexOf (strings[5]) < 0)
	  {
	    MessageDialog.showInfo (browser, strings[6]);
	    HelpBrowserFrame.windowFlag = true;
	  }
      }

    // This must run before super.setPage, because afterwards the shown file no longer matches the
    // saved entry.
    if (history)
      saveScrollPosition ();

    URL oldUrl; oldUrl = super.getPage ();
    if (!firstLoad)
      {
	// The first load keeps the initial mode; later loads blank the view while the page is hidden,
	// or when another file with a reference is loaded, and otherwise paint normally.
	String ref;

	ref = url.getRef ();

	// Mode 2 blanks the view while a different page is loading
	if (pageHidden ||
	    (oldUrl != null &&
	     !url.sameFile (oldUrl) &&
	     (ref != null &&
	      !strings[2].equals (ref))))
	  paintMode = 2;

	else {
	  if (ref != null &&
	      !strings[2].equals (ref))
	    paintMode = 0;
	  else
	    paintMode = 0;
	}
      }

    firstLoad = false;

    super.setPage (url);

    // A normal load discards all frame history; the restore pass keeps it.
    if (backStack != null && 
	!restoring) {
	forwardStack.clear ();
	frameHistoryIndex = 0;
      }

    if (history &&
	backStack != null) {
	UrlKey key;

	key = new UrlKey (url, -1);
	// No entry is added when the URL equals the shown one. Example: with [A, B, C] and
	// historyIndex 2, loading D replaces C and drops the rest, giving [A, B, D] and 3; appending
	// at historyIndex 20 removes the oldest entry, keeping 20.
	if (historyIndex <= 0 ||
	    !((UrlKey)backStack.get (historyIndex - 1)).equals (key)) {

	    if (historyIndex < backStack.size ()) {
		int i;

		backStack.set (historyIndex, key);

		for (i = backStack.size () - 1; i > historyIndex; i--)
		  backStack.remove (i);
	      } else {
		  backStack.add (key);

		  if (historyIndex >= 20) {
		      backStack.remove (0);
		      historyIndex--;
		    }
		}

	    historyIndex++;
	  }
      }

    if (backStack != null) {
	updateNavButtons ();

        if (!restoring)
          {
	    browser.searchField.setText (url.toString ());
	
          }
      }

    // findNext runs after every load and receives the scroll flag.
    browser.findNext (scroll);
  }

  /**
   * With a nonzero paintMode the superclass draws into a one-pixel clip at the pane's origin, then
   * the saved clip is restored and the whole pane is filled white.
   */
  public void paint (Graphics g)
  {
    Rectangle clip;
    boolean failed;

    clip = null;
    if (paintMode > 0) {
	clip = g.getClipBounds ();
	g.setClip (-getX (), -getY (), 1, 1);
      }

    failed = true;

    // A failed paint is retried once
    try
      {
	super.paint (g);

	failed = false;
      }
    catch (Error e)
      {
	// Errors are rethrown unless their class name equals the last text in strings; that error and
	// any Exception are only printed.
	if (!e.getClass ().getName ().equals (strings[8]))
	  throw e;

	e.printStackTrace ();
      }
    catch (Exception e)
      {
	e.printStackTrace ();
      }

    if (failed)
      {
	try
	  {
	    super.paint (g);
	  }
	catch (Error e)
	  {
	    if (!e.getClass ().getName ().equals (strings[8]))
	      throw e;

	    e.printStackTrace ();
	  }
	catch (Exception e)
	  {
	    e.printStackTrace ();
	  }
      }

    if (paintMode == 0)
      return;

    g.setColor (Color.white);
    g.setClip (clip);
    g.fillRect (-getX (), -getY (), getWidth (), getHeight ());

    if (paintMode == 1)
      paintMode = 0;
  }

  public URL getPage ()
  {
    if (!pageHidden)
      return super.getPage ();

    return null;
  }

  /**
   * Steps back through frame history first; once that is exhausted it steps back through page
   * history and restores the entry's saved offset.
   */
  public void goBack ()
  {
    if (frameHistoryIndex > 0)
      {
	navigateFrame (true);
	return;
      }

    // A historyIndex of 1 means the shown page is the oldest entry.
    if (historyIndex <= 1)
      return;

    saveScrollPosition ();

    historyIndex--;

    UrlKey key;
    key = (UrlKey)backStack.get (historyIndex - 1);
    navigate (key.url, null, false, false, false, key.count);
  }

  /**
   * Mirrors goBack: later frame entries are replayed before later page entries.
   */
  public void goForward ()
  {
    if (frameHistoryIndex < forwardStack.size ())
      {
	navigateFrame (false);
	return;
      }

    if (historyIndex >= backStack.size ())
      return;

    saveScrollPosition ();

    historyIndex++;

    UrlKey key;

    key = (UrlKey)backStack.get (historyIndex - 1);
    navigate (key.url, null, false, false, false, key.count);
  }

  /**
   * Reloads the shown page with force on and keeps the current offset; historyIndex 0 means no
   * page has been recorded yet.
   */
  public void reload ()
  {
    if (historyIndex == 0)
      return;

    navigate (super.getPage (), null, false, true, false,
	      currentViewPosition ());
  }

  /**
   * Negative offsets, such as -1 from a pane outside a viewport, are ignored.
   */
  void tryScrollTo (int pos)
  {
    if (pos < 0)
	return;

    try
      {
	scrollToPosition (pos);
      }
    catch (IllegalArgumentException e)
      { pos = -1; }
  }

  /**
   * Returns false for a null URL or a failed load; pos and the search terms go to the browser
   * before loading, so the findNext at the end of loadPage sees them.
   */
  boolean navigate (URL url, String[] newSearchTerms,
			    boolean history,
			    boolean force, boolean scroll,
			    int pos)
  {
    if (url == null)
	return false;

    String ref;
    ref = url.getRef ();

    try
      {
	browser.currentMatch = pos;
	browser.searchTerms = newSearchTerms;
	// force makes getPage return null during the load, so the superclass's setPage, which compares
	// against getPage, loads the same file again, and loadPage picks mode 2.
	if (force)
	  pageHidden = true;
	loadPage (url, history, scroll);
	pageHidden = false;
      }
    catch (IOException e)
      {
	// On failure the view is painted normally again and the earlier page is reloaded once;
	// restoring prevents a second attempt.
	paintMode = 0;
	MessageDialog.showAlert (browser, strings[1] + e.getMessage ());

	if (!restoring)
	  {
	    restoring = true;
	    navigate (super.getPage (), null, false, false, false, -1);
	    restoring = false;
	  }

	return false;
      }

    return true;
  }

  /**
   * Records a frame change unless the URL is null or unchanged, repeats the latest frame entry,
   * the element has no document, or indexOfDocument returns more than 1 for that document.
   */
  void recordFrameHistory (Element element,
				   URL oldUrl, URL url)
  {
    if (url == null ||
	url.equals (oldUrl))
      return;

    ElementInfo info;

    info = new ElementInfo ();
    info.element = element;
    info.baseUrl = oldUrl;
    info.url = url;

    if (frameHistoryIndex > 0 &&
	((ElementInfo)forwardStack.get (frameHistoryIndex - 1))
	.equals (info))
      return;

    Document doc;

    doc = element.getDocument ();

    if ((doc == null ||
	 HelpBrowserFrame.indexOfDocument (browser.mainPane, doc) > 1))
      return;

    // Uses the same replace-or-append scheme and 20-entry cap as the page history in loadPage.
    if (frameHistoryIndex < forwardStack.size ())
      {
	int i;

	forwardStack.set (frameHistoryIndex, info);

	for (i = forwardStack.size () - 1; i > frameHistoryIndex; i--)
	  forwardStack.remove (i);
      }
    else
      {
	forwardStack.add (info);

	if (frameHistoryIndex >= 20)
	  {
	    forwardStack.remove (0);
	    frameHistoryIndex--;
	  }
      }
    frameHistoryIndex++;

    // Page entries after the shown one are dropped, so forward then covers only frame entries.
    for (int i = backStack.size () - 1; i >= historyIndex; i--)
      backStack.remove (i);
  }

  /**
   * Back restores the frame's earlier URL from baseUrl and forward its later URL from url, by
   * passing an activated frame hyperlink event for the stored element to the main pane's document,
   * which must be an HTMLDocument.
   */
  private void navigateFrame (boolean back)
  {
    ElementInfo info;
    URL url;

    if (back)
      {
	if (frameHistoryIndex <= 0)
	  return;

	frameHistoryIndex--;

	info = (ElementInfo)forwardStack.get (frameHistoryIndex);

	url = info.baseUrl;
      }
    else
      {
	if (frameHistoryIndex >= forwardStack.size ())
	  return;

	frameHistoryIndex++;

	info = (ElementInfo)forwardStack.get (frameHistoryIndex - 1);

	url = info.url;
      }

    HTMLFrameHyperlinkEvent he;

    he = new HTMLFrameHyperlinkEvent (this,
				      HyperlinkEvent
				      .EventType.ACTIVATED,
				      url,
				      info.element,
				      strings[7]);

    ((HTMLDocument)browser.mainPane.getDocument ())
      .processHTMLFrameHyperlinkEvent (he);

    if (backStack != null) {
	updateNavButtons ();
      }

    browser.findNext (false);
  }

  /**
   * Back is enabled when either history has an earlier entry, and forward when either has a later
   * one.
   */
  void updateNavButtons ()
  {
    browser.backButton.setEnabled (historyIndex > 1 ||
				   frameHistoryIndex > 0);
    browser.forwardButton.setEnabled (historyIndex < backStack.size () ||
				      frameHistoryIndex < forwardStack.size ());
  }

    /**
     * A one-character input gets an extra XOR before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x33;
        return chars;
    }

    // XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 62;
                case 1 -> 49;
                case 2 -> 103;
                case 3 -> 12;
                default -> 51;
            };
        }
        return new String(chars).intern();
    }
}
