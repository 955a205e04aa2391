/*
 * A Swing frame that shows HTML documents in a main pane, with back and forward buttons, a URL
 * field and a status bar. When a base URL is given, it adds a split view: the left side holds a
 * tabbed pane with contents and index panes and a search panel, and the right side shows the main
 * pane. Menu, toolbar and status-bar commands reach actionPerformed, which compares each action
 * command with entries of the strings table. That table is decoded once, when the class loads.
 * Searching walks every editor pane nested under the main pane, highlights term matches in cycling
 * colours and picks one pane by focus, selection and caret.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import nativ.W32Native;

/**
 * Simple HTML browser frame.
 *
 */

public class HelpBrowserFrame extends JFrame implements ActionListener {

  /** The editor pane where documents are shown. */
  HistoryEditorPane mainPane;

  /** Column count of the text fields. */
  private static final int TEXT_FIELD_COLUMNS = 20;

  // Tool/search/history bars.

  /** Toolbar button to go backward in history. */
  ToolbarButton backButton;
  
  /** Toolbar button to go forward in history. */
  ToolbarButton forwardButton;
  
  /** Text field where URLs are entered. */
  JTextField searchField;

  /**
   * Only created in help mode, that is when a base URL is given; it stays null otherwise.
   */
  private JTabbedPane tabbedPane;

  /**
   * Shows the URL under the pointer and is reset to a single space when cleared.
   */
  private JLabel statusLabel;

  int currentMatch=-1;

  /**
   * Terms used by findInPane; while this is null or empty, every search returns -1 without looking
   * at the text.
   */
  String[] searchTerms;

  /**
   * Term number n is highlighted with colour n modulo 4, so the fifth term (index 4) reuses green.
   */
  private Color[] highlightColors = {Color.green,Color.cyan,Color.orange,Color.yellow};

  /**
   * Set up in the static block to show at most three fraction digits, with no trailing separator
   * for whole numbers.
   */
  private static DecimalFormat numberFormat;

  /**
   * Null unless a base URL was given, so setLeftPaneVisible does nothing on a frame without one.
   */
  private JSplitPane splitPane;

  static boolean windowFlag;
  /**
   * A non-null base URL switches on the split layout; the contents, index and search index URLs
   * are resolved against it.
   */
  URL baseUrl;

  private String title;

  /** Window handle for this window. */
  private DockablePanel windowHandle;

  private String iconFileName;

  /** Start URL. */
  URL startUrl;

  /**
   * Created on the first call to openFileDialog and reused after that.
   */
  FileChooser fileChooser;

    /** Find dialog and its controls. */
    JDialog findDialog;
    /**
     * Like the other find-dialog controls, this field is built on the first call to
     * showFindDialog.
     */
    JTextField findField;
    JCheckBox caseSensitiveBox, wrapBox;
    /**
     * Cleared at the start of each find call.
     */
    String lastMatchText;

  /**
   * A 1 by 1 rectangle at the origin, built once in the static block.
   */
  private static Rectangle unitBounds;
  
    /** True iff our frame shows the left table of contents side. */
    private boolean leftPaneVisible = true;

  /**
   * Every entry is decoded once by xorDecode when the class loads; all UI labels, menu and action
   * commands are then looked up here by index.
   */
  private static String[] strings = {
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")), xorDecode(toCharsXored("")),
      xorDecode(toCharsXored("")), xorDecode(toCharsXored(""))};

  static {
      // Register our own HTML editor kits.
      JEditorPane.registerEditorKitForContentType(xorDecode(toCharsXored("")), StyledEditorKit2.class.getName(),StyledEditorKit2.class.getClassLoader() );
      // Each registration passes a class name and class loader, so JEditorPane creates the kit for
      // that content type only when a pane first needs it.
      JEditorPane.registerEditorKitForContentType(xorDecode(toCharsXored("")), DocumentEditorKit.class.getName(),DocumentEditorKit.class.getClassLoader());
      // For example, 2.5 formats as "2.5" and 2.0 as "2".
      numberFormat = new DecimalFormat();
      numberFormat.setMaximumFractionDigits(3);
      numberFormat.setDecimalSeparatorAlwaysShown(false);
      unitBounds = new Rectangle(0, 0, 1, 1);
  }

  
  // Constructor
  public HelpBrowserFrame(URL baseUrl, URL startUrl, String title, String iconFileName) throws MalformedURLException {

    this.baseUrl = baseUrl;
    this.title = title;

    // This handle is passed to MainFrame when the frame is shown or hidden, so the same window
    // entry is added and removed.
    this.windowHandle = new FrameWindow(this,
                                        "" + this.title + "");
    this.iconFileName = iconFileName;

    // Chooses the layout for the whole constructor: each later help-mode block relies on this flag
    // having created splitPane, tabbedPane and the two side panes.
    boolean isJavaHelp = (this.baseUrl != null);

     // Create menu bar.
    JMenuBar menuBar = new JMenuBar();

	// Each menu gets this frame as its listener, so its items end up in actionPerformed.
	menuBar.add(new LayoutConstants(65535, strings[9], 'F', null,    		false, strings[26], this));

	menuBar.add(new LayoutConstants(65535, strings[15], 'E', null,false, strings[20], this));

	menuBar.add(new LayoutConstants(65535, strings[12], 'V', null,  false, strings[27], this));

    setJMenuBar(menuBar);

    // Create toolbar.
    OverflowBar toolbar = ButtonFactory.createIcons();
    // The back and forward buttons share one listener that is given this frame.
    toolbar.addButtons(new AbstractButton[]{
        backButton = new ToolbarButton(strings[29], strings[16], ButtonFactory.loadIcon(strings[25]))
		,forwardButton = new ToolbarButton(strings[22],strings[19],ButtonFactory.loadIcon(strings[18]))},
	new ButtonActionListener2(this));

    toolbar.addSeparator();

    // Pressing Enter in this field is handled by UrlActionListener.
    searchField = new InputField("", TEXT_FIELD_COLUMNS);

	searchField.addActionListener(new UrlActionListener(this));

    toolbar.add(searchField);

    SwingUtils.addAt(getContentPane(), toolbar, strings[28]);

    // These stay null outside help mode; every later use is inside an isJavaHelp block.
    HistoryEditorPane contentsPane = null, indexPane = null;


    if (isJavaHelp) {
	  // Create split pane.
	  splitPane = new JSplitPane();
	  splitPane.setOneTouchExpandable(true);
	  SwingUtils.addAt(getContentPane(), splitPane, strings[3], true);

	  // Create tabbed pane.
	  tabbedPane = new JTabbedPane();

	  // Create contents panel.
	  contentsPane = new HistoryEditorPane(this, false);

	  // Create index panel.
	  indexPane = new HistoryEditorPane(this, false);

    }

	// Created in every mode, after the side panes, and later wrapped in its own scroll pane.
	mainPane = new HistoryEditorPane(this, true);

    // Use our own caret for the main pane and keep the selection visible.
    mainPane.setCaret(new AlwaysVisibleCaret(this));
    mainPane.getCaret().setSelectionVisible(true);

    // Create listeners for the above panes.
    LinkHoverListener linkHover = new LinkHoverListener(this);
    // The link-hover and mouse-hover listeners are shared by all panes that receive them.
    HoverListener hover = new HoverListener(this);

    // The find panel for the tabbed pane.

    SearchPanel searchPanel = null;

    if (isJavaHelp) {
	  // The search index location is resolved relative to the base URL.
	  URL url = new URL(this.baseUrl, strings[14]);
	  CompletionIndex index;
	  // When the protocol equals one fixed entry of the strings table, the index is opened from a
	  // file path through UrlPathUtil; otherwise it is opened from the URL itself.
	  if (url.getProtocol().equals(strings[17])) {
  	    index = new CompletionIndex(UrlPathUtil.toFilePath(url), false);
	  } else {
  	    index = new CompletionIndex(url);
	  }
	  searchPanel = new SearchPanel(index);
      // A zero minimum size lets the split divider shrink the left side past the panel's natural
      // width.
      searchPanel.setMinimumSize(new Dimension(0, 0));
      searchPanel.addListener(new LinkHandler(this));



      // In this block only the contents and index panes get the link-activation listener; the main
      // pane gets the hover listeners in every mode.
      LinkActivationListener linkActivation = new LinkActivationListener(this);

    contentsPane.addHyperlinkListener(linkActivation);
    indexPane.addHyperlinkListener(linkActivation);


	  contentsPane.addHyperlinkListener(linkHover);
	  indexPane.addHyperlinkListener(linkHover);
	
	// Add mouse listeners
  	  contentsPane.addMouseListener(hover);
	  indexPane.addMouseListener(hover);

    }

    mainPane.addHyperlinkListener(linkHover);
    mainPane.addMouseListener(hover);
	

    if (isJavaHelp) {
	  // Tab order is contents, then index, then search, and showContentsTab finds the first tab by
	  // its title.
	  JScrollPane contentsScroll = new JScrollPane(contentsPane);
	  tabbedPane.add(strings[8], contentsScroll);

	  JScrollPane indexScroll = new JScrollPane(indexPane);
	  tabbedPane.add(strings[23], indexScroll);

	  tabbedPane.add(strings[24], searchPanel);

	  splitPane.setLeftComponent(tabbedPane);
	}

    JScrollPane mainScroll = new JScrollPane(mainPane);
	  
    // Without a base URL there is no split pane, and the main scroll pane goes straight into the
    // content pane.
    if (isJavaHelp) splitPane.setRightComponent(mainScroll);
    else getContentPane().add(mainScroll);

    // Set frame size.
    Dimension screenSize = getToolkit().getScreenSize();
    // For example, a 1920 by 1080 screen gives a 1440 by 720 frame.
    setSize(screenSize.width*3/4, screenSize.height*2/3);


    // Set divider location.
    if (isJavaHelp) {
	  // Three sixteenths of the screen is a quarter of the frame width: 360 pixels on a 1920-wide
	  // screen, when the frame is 1440 wide.
	  splitPane.setDividerLocation(screenSize.width * 3 / 16);

	  // The contents and index panes load their pages here during construction, with the same
	  // flags and -1 as the last argument.
	  contentsPane.navigate(new URL(this.baseUrl, strings[13]), null, false, false,false,-1);
	  indexPane.navigate(new URL(this.baseUrl, strings[11]), null, false, false,false,-1);
    }

    // Create status bar.
    JPanel panel = new JPanel(false);
    panel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));

    // A single space rather than empty text keeps the label's height when no URL is shown.
    statusLabel = new JLabel(" ");
    // The toggle made for the status label sends its events to actionPerformed, where one command
    // reads its selected state.
    IconToggleButton toggle = ButtonFactory.createToggle(statusLabel);
    toggle.addActionListener(this);
    panel.add(toggle);

    panel.add(statusLabel);
    SwingUtils.addAt(getContentPane(), panel, strings[21]);

    // The start URL is assigned before the deferred setup is queued, so it is already in place
    // when that setup runs on the event thread.
    this.startUrl = startUrl;

    // Continue the setup later on the event thread.
    SwingUtilities.invokeLater(new InitRunnable(this));

  }

  /**
   * Returns null for any event whose source is not a HistoryEditorPane, so callers must check the
   * result.
   */
  static HistoryEditorPane getSourceEditor(EventObject event) {
    if (event.getSource() instanceof HistoryEditorPane)
      return (HistoryEditorPane) event.getSource();
    else return null;
  }


    /**
     * Searches with the default options.
     */
    public boolean findNext(boolean select) {

        // Passes true as the first flag, so the whole-word checks in findInPane apply, and false
        // as wrapAround, so the pane text is lowercased before matching; it never wraps backward
        // and never resets the selection.
        return find(true, false, false, select, false);
    }



    /**
     * Get the depth of the editor pane showing the given document
     * below the given component.  Returns 0 if the component itself
     * is a JEditorPane with the given document, and -1 if no such
     * pane is found.
     */
    static int indexOfDocument(Component component, Document document) {
        // Records whether this level is an editor, so that only editor levels add one to the depth
        // found below.
        boolean isEditor = false;
        if (component instanceof JEditorPane) {
            isEditor = true;
            
            // The document is compared by equals with the pane's current document; a match at this
            // level returns 0 without looking at children.
            if (document.equals(((JEditorPane)component).getDocument()))
                return 0;
        }
        if (component instanceof Container) {
            Container container = (Container) component;
            int contentCount = container.getComponentCount();
            for (int i = 0; i < contentCount; i++) {
                int indexBelow = indexOfDocument(container.getComponent(i),
                                                 document);
                // The first child subtree that holds the document wins, and its depth goes up by
                // one only when this component is itself an editor.
                if (indexBelow >= 0)
                    return indexBelow + (isEditor ? 1 : 0);
            }
        }
        return -1;
    }


    /**
     * Collects the editors depth first, with each editor added before any editors nested inside
     * it, so the list starts with the root pane when the root is an editor.
     */
    private static void collectEditors(Component component,
                                       List/*<JEditorPane>*/ editors) {
        if (component instanceof JEditorPane) {
            
            editors.add((JEditorPane)component);
            
            JEditorPane p = (JEditorPane) component;
        }
        if (component instanceof Container) {
            Container c = (Container)component;
            int N = c.getComponentCount();
            for (int i = 0; i < N; i++) {
                collectEditors(c.getComponent(i), editors);
            }
        }
    }


    /**
     * Copy the current selection of the focused pane, or else of the
     * last pane below the main pane that has a selection.
     */
    final void copySelection() {
        // Editors are visited in collectEditors order, so "last pane with a selection" means the
        // deepest-last one in that traversal.
        List editors = new ArrayList();
        collectEditors(mainPane, editors);
        Iterator it = editors.iterator();
        JEditorPane selectedPane = null;
        
        Component mostRecentFocusOwner = getMostRecentFocusOwner();
        while (it.hasNext()) {
            JEditorPane p = (JEditorPane) it.next();
            boolean selected = (p.getSelectionStart() < p.getSelectionEnd());
            // The focused pane is used only if it also has a non-empty selection; a focused pane
            // with no selection falls through to the other panes.
            if (p.equals(mostRecentFocusOwner) && selected) {
                p.copy();
                return;
            }
            if (selected)
                selectedPane = p;
        }
        // Does nothing when no pane has a selection.
        if (selectedPane != null)
            selectedPane.copy();
    }


    /**
     * Select all the text, in either a frame we are in, or in the
     * enclosing document.
     */
    final void selectAllText() {
        // Chooses a pane in this order: the focused pane first, then the last pane with a
        // selection, then the last pane whose caret is past offset 0, then the last pane visited.
        List editors = new ArrayList();
        collectEditors(mainPane, editors);
        Iterator it = editors.iterator();
        JEditorPane selectionPane = null,
            caretPane = null, mainPaneCandidate = null;
        Component mostRecentFocusOwner = getMostRecentFocusOwner();
        while (it.hasNext()) {
            JEditorPane p = (JEditorPane) it.next();
            // The focused pane wins at once, whatever its selection or caret.
            if (p.equals(mostRecentFocusOwner)) {
                p.selectAll();
                p.requestFocusInWindow();
                return;
            }
            if (p.getSelectionStart() < p.getSelectionEnd())
                selectionPane = p;
            if (p.getCaretPosition() > 0)
                caretPane = p;
            mainPaneCandidate = p;
        }
        // Later assignments override earlier ones, so a pane with a selection beats a pane that
        // only has a caret, which beats the last pane visited.
        JEditorPane selectedPane = mainPaneCandidate;
        if (caretPane != null)
            selectedPane = caretPane;
        if (selectionPane != null)
            selectedPane = selectionPane;
        
        selectedPane.selectAll();
        selectedPane.requestFocusInWindow();
    }





    /**
     * Searches all panes below the main pane for the search terms and
     * returns whether a match was found.  If requested, the chosen
     * match is selected.
     */
    public boolean find(boolean caseInsensitive, boolean wrapAround, boolean findBackwards, boolean select, boolean reset) {

    // Every editor below the main pane is searched, so with select set, highlights are applied in
    // every pane and not only in the chosen one.
    lastMatchText = null;

  //try for each pane
   List/*<JEditorPane>*/ editors = new ArrayList();
   collectEditors(mainPane, editors);
   Iterator it = editors.iterator();
   int currentFailed = -1, selectedFailed = -1,focusOwnerFailed = -1,caretFailed = -1;
   JEditorPane currentPane = null, selectedPane = null,focusOwnerPane = null,caretPane = null;
   Component focusOwner = getMostRecentFocusOwner();
   while (it.hasNext()) {
       JEditorPane p = (JEditorPane) it.next();
       boolean focused = p.equals(focusOwner);
       boolean selected = (p.getSelectionStart() < p.getSelectionEnd());
       boolean caret = (p.getCaretPosition() > 0);

       // Although the local is called failed, it holds the match offset from findInPane, or -1
       // when the pane has no match.
       int failed = findInPane(p, caseInsensitive, wrapAround,findBackwards, select);

       if ((failed != -1) && focused) {
           focusOwnerFailed = failed;
           focusOwnerPane = p;
       }
       if ((failed != -1) && selected) {
           selectedFailed = failed;
           selectedPane = p;
       }
       if ((failed != -1) && caret) {
           caretFailed = failed;
           caretPane = p;
       }
       if (failed != -1) {
           currentFailed = failed;
           currentPane = p;
       }
   }

   // Starts with the last pane that had any match; the three checks below then override it in
   // rising priority.
   int chosenFailed = currentFailed;

   JEditorPane chosenPane = currentPane;

    // Prefer the focused pane, then a pane with a selection, then a
    // pane with its caret past the start, then any pane with a match.

       if (caretFailed >= 0) {
           // Each later check overrides the one before, so a focused pane with a match beats a
           // pane with a selection, which beats a pane whose caret is past offset 0.
           chosenFailed = caretFailed;
           chosenPane = caretPane;
       }
       if (selectedFailed >= 0) {
           chosenFailed = selectedFailed;
           chosenPane = selectedPane;
       }
       if (focusOwnerFailed >= 0) {
           chosenFailed = focusOwnerFailed;
           chosenPane = focusOwnerPane;
       }

   // With reset set, the chosen match is selected from its offset for the length of the first
   // search term, and that pane is focused.
   if (reset && (chosenFailed != -1) && searchTerms != null && searchTerms.length != 0) {
       chosenPane.setCaretPosition(chosenFailed);
       chosenPane.moveCaretPosition(chosenFailed + searchTerms[0].length());
       chosenPane.requestFocusInWindow();
   }

  // True when at least one pane gave a match offset.
  return chosenFailed != -1;
}


    /**
     * Returns the first accepted match offset strictly after the pane's caret, or else the first
     * accepted match found, or -1. For example, with the caret at 10 and matches at 4 and 15, it
     * returns 15. A match exactly at the caret counts only as a first match. The first flag turns
     * on the whole-word checks, and a false second flag lowercases the document text; the terms
     * themselves are used as given.
     */
    public int findInPane(JEditorPane p, boolean doFind, boolean wrap, boolean findBackward, boolean select) {

    Document document = p.getDocument();

    // Highlighting needs setCharacterAttributes, so any other document type is reported as having
    // no match.
    if (!(document instanceof DefaultStyledDocument)) {
        return -1;
    }

    int len = document.getLength();

    SimpleAttributeSet attributes = new SimpleAttributeSet();

    //Resets the old highlighting to white
    if (select) {
        // In select mode, the whole document's background is first reset to white; passing false
        // merges this with the existing attributes instead of replacing them.
        StyleConstants.setBackground(attributes, Color.white);

        try {
            ((DefaultStyledDocument) document).setCharacterAttributes(0, len,
                                                                      attributes, false);
        } catch (NullPointerException e) {
                //A NullPointerException here is ignored.
            }
    }

    if (searchTerms == null || searchTerms.length == 0) return -1;

    // The caret is read once, before any highlighting, and serves both as the search start and as
    // the reference for choosing the returned match.
    int initialCaretPosition = p.getCaretPosition();

    int bestPosition = -1;
    int firstPosition = -1;

    String text = null;
    try {
        text = document.getText(0, len);
    } catch (BadLocationException e1) {
        return -1;
    }

    // Only the document text is lowercased here.
    if (!wrap) {
        text = text.toLowerCase();
    }

    for (int termId = 0; termId < searchTerms.length; termId++) {
        // The same attribute set is reused for every term; only its background is changed to that
        // term's colour.
        StyleConstants.setBackground(attributes,
                                     highlightColors[termId % highlightColors.length]);


        String term = searchTerms[termId];

        // If the term ends with the marker, remove it and skip the
        // check after the match.
        boolean starred = false;
        if (doFind && term.endsWith("")) {
            starred = true;
            term = term.substring(0, term.length() - 1);
        }

        // This length is taken after any trailing marker is removed, so the highlight and the
        // advance both cover the shortened term.
        int termLen = term.length();

        // Allows at most one wrap for each term.
        boolean haveWrapped = false;
        int indexOfString;

        // In select mode, each term is scanned from the document start to its end; otherwise the
        // scan starts at the caret.
        if (!findBackward) {
            indexOfString = (select ? 0 : initialCaretPosition);
        } else {
            // Going backward without select, the start is caret minus term length minus 1. For a
            // caret at 20 and a 5-character term, that gives 14, so a match at 15 ending right at
            // the caret is skipped.
            indexOfString = (select ? len - 1
                                    : initialCaretPosition - termLen - 1);
        }

        // The labelled block lets a rejected match, or a wrap, jump straight to the advance step
        // at the bottom of the loop.
        while (true) {
            skipMatch: {
                    // When the search runs out, wrap around once
                    // unless all matches are highlighted.
            if (!findBackward) {
                // The start is checked against the length first, so indexOf never receives an
                // offset past the end.
                if ((indexOfString >= len)
                    || ((indexOfString = text.indexOf(term, indexOfString)) < 0)) {
                    if ((!select) && !haveWrapped) {
                        // Setting the index to minus the term length means the advance below lands
                        // it on 0; for a 4-character term, -4 + 4 = 0, so the scan restarts at the
                        // document start.
                        indexOfString = -termLen;
                        haveWrapped = true;
                        break skipMatch;
                    }
                    break;
                }
            } else {
                if ((indexOfString < 0)
                    || ((indexOfString = text.lastIndexOf(term, indexOfString)) < 0)) {
                    if ((!select) && !haveWrapped) {
                        // After the advance this becomes len + 1 - termLen, which lastIndexOf
                        // treats as a start from the end of the text.
                        indexOfString = len + 1;
                        haveWrapped = true;
                        break skipMatch;
                    }
                    break;
                }
            }

            // For whole-word searches, skip matches that touch a word
            // character at the front or back.

            if (doFind && indexOfString > 0) {
                // The offset is checked to be above 0 so the preceding character exists; a match
                // after a letter, digit, '+', '-', '/', '_' or '.' is rejected, so "map" inside
                // "bitmap" is skipped.
                char ch1 = text.charAt(indexOfString - 1);
                if (Character.isLetterOrDigit(ch1) || ch1 == '+' || ch1 == '-'
                    || ch1 == '/' || ch1 == '_' || ch1 == '.') {
                    break skipMatch;
                }
            }

            // The following character is checked only when one exists. '.' is not in this set, so
            // "map" followed by "." is still accepted.
            if (doFind && !starred && indexOfString + termLen < len) {
                char ch2 = text.charAt(indexOfString + termLen);
                if (Character.isLetterOrDigit(ch2) || ch2 == '+' || ch2 == '-'
                    || ch2 == '/' || ch2 == '_') {
                    break skipMatch;
                }
            }

                    /* Remember the first match after the caret and the first match at all. */
            if (indexOfString > initialCaretPosition && bestPosition == -1) {
                // The best and first positions carry across terms, so the earliest term that
                // records a value keeps it.
                bestPosition = indexOfString;
            }
            if (firstPosition == -1) {
                firstPosition = indexOfString;
            }


            // Without select, each term stops at its first accepted match and nothing is
            // highlighted.
            if (!select) {
                break;
            }

            ((DefaultStyledDocument) document).setCharacterAttributes(indexOfString,
                                                                      termLen,
                                                                      attributes,
                                                                      false);
            }

            // Advancing by the term length, and at least by 1, always makes progress and skips
            // overlapping matches; searching "aaa" forward for "aa" finds only offset 0.
            indexOfString = indexOfString + (findBackward ? -Math.max(termLen, 1) : Math.max(termLen, 1));

        }
    }

    // Falls back to the first match when none lies after the caret, which is how the search wraps.
    if (bestPosition == -1) {
        bestPosition = firstPosition;
    }

    return bestPosition;
}



/** Handles an action on a top-level button. */

public void actionPerformed(ActionEvent e) {

    // Each command is compared in turn with entries of the strings table, and an unknown command
    // shows an alert.
    String command = e.getActionCommand();

      if (command.equals(strings[37])) {

    // Hiding the frame goes through the setVisible override, so the window is also removed from
    // MainFrame.
    setVisible(false);
      } else if (command.equals(strings[35])) {
          openFileDialog();
      } else if (command.equals(strings[33])) {
          SwingUtilities.invokeLater(new ControllerRunnable(this));
      } else if (command.equals(strings[32])) {

          SwingUtilities.invokeLater(new DelegatingRunnable(this));
      } else if (command.equals(strings[6])) {
          showFindDialog();
      } else if (command.equals(strings[34])) {
          repaint();
      } else if (command.equals(strings[36])) {
          mainPane.reload();
      } else if (command.equals(strings[31])) {
          // This branch takes the event source to be a button and copies its selected state to
          // always-on-top.
          setAlwaysOnTop(((AbstractButton)e.getSource()).isSelected());
      } else {MessageDialog.showAlert(this, strings[30]);}

  }

//open file dialog
  private void openFileDialog() {
      // The chooser, its file filter and its listener are set up only once, and later calls just
      // show it again.
      if (fileChooser == null) {
          fileChooser = new FileChooser(0, this, strings[9], 0);
          ExtensionFileFilter htmlFilter = new ExtensionFileFilter(strings[10]);
          fileChooser.addChoosableFileFilter(htmlFilter);
          fileChooser.setFileFilter(htmlFilter);
          fileChooser.setupChooser();
          fileChooser.addActionListener(new OpenUrlListener(this));
      }
      // The chosen file is handled by OpenUrlListener, which was attached when the chooser was
      // built.
      fileChooser.setDialogVisible(true);
  }

  public void showFindDialog() {

    // The dialog is built and placed next to this frame only on the first call; later calls show
    // it wherever it last was.
    if (findDialog == null) {
      findDialog = new AutoPositionDialog(this, strings[6]);
      GBLPanel gblPanel = new GBLPanel();
      SwingUtils.addAt(findDialog.getContentPane(), gblPanel, strings[3]);

      gblPanel.addLabel(strings[5], 33280);
      findField = new InputField(TEXT_FIELD_COLUMNS);
      gblPanel.add(findField, 33419);

      caseSensitiveBox = new JCheckBox(strings[0]);
      gblPanel.add(caseSensitiveBox, 33803);

      wrapBox = new JCheckBox(strings[1]);
      gblPanel.add(wrapBox, 33803);

      gblPanel.add(new JPanel(false), 1055);

      gblPanel.addButtonPanel(strings[4], strings[2],
                              513,
                              new SearchActionListener(this));
      gblPanel.finish();
      findDialog.pack();

      findDialog.setLocationRelativeTo(this);
    }

    // The Find and Cancel style button panel hands its events to SearchActionListener, which is
    // given this frame.
    findDialog.setVisible(true);

  }

  public boolean loadUrl(URL url) {
    // A null URL is treated as success without navigating.
    if (url == null) return true;

    // Returns what mainPane.navigate returns.
    return mainPane.navigate(url, null, true,  false, false,-1);
  }

  public boolean loadUrlQuietly(URL url) {
    if (url == null) return true;
    // Differs from loadUrl only in passing true as the fourth argument to navigate.
    return mainPane.navigate(url, null, true,
                             true, false,-1);
  }

  /**
   * Returns the start offset of the first A element whose name attribute equals the given name, or
   * -1 when there is none.
   */
  public static int findAnchorOffset(HTMLDocument doc, String name) {
      HTMLDocument.Iterator iterator = doc.getIterator(HTML.Tag.A);
      for (; iterator.isValid(); iterator.next()) {
	  AttributeSet attributes = iterator.getAttributes();
	  String nameAttribute = (String) attributes.getAttribute(
				      HTML.Attribute.NAME);
	  // Elements without a name attribute are skipped, and the comparison is case sensitive.
	  if ((nameAttribute != null) && nameAttribute.equals(name))
	      return iterator.getStartOffset();
      }
      return -1;
  }


  /**
   * Despite the name, only FRAME elements are matched here.
   */
  static Element findAnchorElement(HTMLDocument doc, String name) {
      ElementIterator iterator = new ElementIterator(doc);
      Element e;
      // When no frame has the name, the loop ends with the element null, so null is returned.
      while ((e = iterator.next()) != null) {
	  AttributeSet attributes = e.getAttributes();
	  if ((!hasTag(attributes, HTML.Tag.FRAME)))
	      continue;
	  String nameAttribute = (String) attributes.getAttribute(
				      HTML.Attribute.NAME);
	  if ((nameAttribute != null) && nameAttribute.equals(name))
	      break;
      }
      // On a match the loop breaks with the element still set, so that element is returned.
      return e;
  }

    /**
     * Reads the element's tag from StyleConstants.NameAttribute, where HTML documents store it.
     */
    private static boolean hasTag(AttributeSet attributes, HTML.Tag tag) {
	Object name = attributes.getAttribute(StyleConstants.NameAttribute);
	// HTML.Tag values are shared constants, so the identity check is enough.
	if (name instanceof HTML.Tag && (HTML.Tag) name == tag)
	    return true;
	else
	    return false;
    }

  /** Brings the table of contents tab to the front. */

  public void showContentsTab() {
    // Assumes help mode, since tabbedPane is null otherwise.
    tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(strings[8]));
  }

    /** Hides/shows the left pane. */
    public void setLeftPaneVisible(boolean visible) {
	// Returns early without a split pane, or when the pane is already in the requested state, so
	// repeated calls do not move the divider.
	if (splitPane == null || (visible == leftPaneVisible)) return;
	// Hiding puts the divider at pixel 0; showing puts it at a quarter of the split pane's size,
	// not back at its previous position.
	if (visible == false)
	    splitPane.setDividerLocation(0);
	else
	    splitPane.setDividerLocation(0.25);

	leftPaneVisible = visible;
    }

    /** Registers or unregisters this window with the main frame. */
    @Override
    public void setVisible(boolean visible) {
        // The frame is shown or hidden before MainFrame is updated.
        super.setVisible(visible);
        if (visible) {
            // The window is registered under a name built from a strings entry and the frame
            // title, together with the same window handle used for removal.
            MainFrame.getInstance().addWindow(strings[7] + title + "", this,
			            windowHandle);
        } else {
            MainFrame.getInstance().removeWindow(this, windowHandle);
        }
    }

      /**
       * The URL must not be null, because toString is called on it.
       */
      final void setStatusUrl(URL url) {
          statusLabel.setText(url.toString());
      }

      final void clearStatus() {
          statusLabel.setText(" ");
      }



    /** Sets the icon for this window. */
    @Override
    public void addNotify() {
        // The native call is made only after super.addNotify, when the window peer exists, only on
        // Windows, and only when an icon file name was given.
        super.addNotify();
        // only set icon in Win
        if (Platform.isWindows() && iconFileName != null)
            W32Native.a(this, new File(PathSetup.getDataDir(),
					                         this.iconFileName) .getAbsolutePath());
    }


      /**
       * Only a single-character string has its character XORed with 78 here; longer strings pass
       * through unchanged.
       */
      private static char[] toCharsXored( String xoredString ) {
          char[] fixedChars = xoredString.toCharArray();
          if( (fixedChars.length == 1 ) ) {

              fixedChars[ 0 ] ^= 78 ;
          }
          return fixedChars;
      }

      /**
       * XORs each character in place with a key that repeats every five positions, so index 5 uses
       * the same key as index 0. Because XOR undoes itself, running a buffer through twice
       * restores it.
       */
      private static  String xorDecode(
              char[] buffer ) {
          int length = buffer.length;
          char ch;


          int i = 0;
          while( length > i) {



              ch = buffer[ i ];



              int key;



              // The key depends only on the position modulo 5.
              switch( i % 5 ) {
                  case 0: key = 2; break;
                  case 1: key = 33; break;
                  case 2: key = 126; break;
                  case 3: key = 113; break;
                  default: key = 78;
              }



              buffer[ i ] = (char)( ch ^ key );

              i++;

          }

          // The decoded string is interned, so equal decoded values share one instance.
          return ( new String( buffer ) ).intern();
      }
}
