/*
 * Links a search field, a result list and a detail list, which are stacked in a vertical split
 * pane. The document listener and the two list listeners attached in the constructor each get this
 * panel. search, loadDetails and fireSelection are the package-level steps they can call. search
 * fills the result list from the CompletionIndex, loadDetails fills the sorted detail list from
 * the selected result's codes, and fireSelection sends a HelpTopic to the registered
 * SelectionListener2 objects.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.text.Document;

/**
* A panel with a search field, a result list and a detail list
 *
 */
public class SearchPanel extends JPanel {

  private JTextField searchField;
  private DefaultListModel resultModel;
  private DefaultListModel detailModel;
  private JList resultList;
  JList detailList;
  private List listeners = new ArrayList();
  private CompletionIndex       kb;
  private static String[] strings = {decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))};

  public SearchPanel(CompletionIndex kb)
  {
    // false turns off double buffering for this panel.
    super(false);
    this.kb = kb;
    setLayout(new BorderLayout());

    // Add main splitter
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splitPane.setBorder(BorderFactory.createEmptyBorder());
    add(splitPane, strings[4]);

    // Create border
    Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    // Add result panel
    JPanel resultsPanel = new JPanel(false);
    resultsPanel.setLayout(new BorderLayout());
    resultsPanel.setBorder(border);
    splitPane.setTopComponent(resultsPanel);

    // Add search panel
    searchField = new InputField();
    Document doc = searchField.getDocument();
    doc.addDocumentListener(new DocumentChangeListener(this));
    JPanel searchPanel = new JPanel(false);
    searchPanel.setLayout(new BorderLayout());
    searchPanel.setBorder(border);
    searchPanel.add(new JLabel(strings[1]), strings[0]);
    searchPanel.add(searchField, strings[4]);
    add(searchPanel, strings[0]);
    
    resultModel = new DefaultListModel();
    resultList = new FileList(resultModel);
    resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    resultsPanel.add(new JLabel(strings[2]), strings[0]);
    resultsPanel.add(new JScrollPane(resultList), strings[4]);
    resultList
      .addListSelectionListener(new SelectionRefreshListener(this));

    detailModel = new DefaultListModel();
    detailList = new FileList(detailModel);
    detailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    detailList.addListSelectionListener(new SelectionResetListener(this));
    JPanel detailPanel = new JPanel(false);
    detailPanel.setLayout(new BorderLayout());
    detailPanel.setBorder(border);
    detailPanel.add(new JLabel(strings[3]),
                    strings[0]);
    detailPanel.add(new JScrollPane(detailList), strings[4]);
    splitPane.setBottomComponent(detailPanel);

    // Gives each list half the height.
    splitPane.setDividerLocation(.5);
  }

  final void search()
  {
    // Drops the old result selection before the model is refilled.
    resultList
      .getSelectionModel().clearSelection();
    // The query is lowercased before it is passed to complete.
    String query = searchField.getText().toLowerCase();
    List matches = kb.complete(query);
    if (resultModel.size() > 0) resultModel.removeAllElements();
    for (int a = 0; a < matches.size(); a++)
    {
      resultModel.addElement(matches.get(a));
    }
  }

  final void loadDetails()
  {
    // Cleared first, so no result selection leaves the detail list empty.
    if (detailModel.size() > 0) detailModel.removeAllElements();
    CompletionEntry cp =
      (CompletionEntry)resultList
        .getSelectedValue();
    if (cp == null) return;
    List codes = new ArrayList();
    for (int a = 0; a < cp.codes.length; a++)
      codes.add(kb.getEntry(cp.codes[a]));
    Collections.sort(codes);
    for (int a = 0; a < cp.codes.length; a++)
      detailModel.addElement(codes.get(a));
  }

  /**
   * Fires only when both lists have a selection. The event combines the detail's code and name
   * with the result's displayNames.
   */
  final void fireSelection()
  {
    IndexedFile code = 
      (IndexedFile)detailList.getSelectedValue();
    if (code == null) return;
    CompletionEntry codePoint =
      (CompletionEntry)resultList
        .getSelectedValue();
    if (codePoint == null) return;

    fireEvent(new HelpTopic(this, code.code, code.name, codePoint.displayNames));
  }

  public void addListener(SelectionListener2 listener)
  {
    // Duplicates are kept, and remove drops only the first match.
    listeners.add(listener);
  }

  public void removeListener(SelectionListener2 listener)
  {
    listeners.remove(listener);
  }

  private void fireEvent(HelpTopic event)
  {
    // Listeners are called in the order they were added.
    for (int a = 0; a < listeners.size(); a++)
      ((SelectionListener2)listeners.get(a)).onSelect(event);
  }

  private static char[] encode(String a) {
    char[] chars = a.toCharArray(); if (chars.length == 1) {chars[0] ^= 'A';}
    return chars;
  }

  private static String decode(char[] chars) {
    for (int a = 0, b = chars.length; a < b; a++) {
      chars[a] = (char) ((int) chars[a] ^ (int) "-\u0015BGA".charAt(a % "-\u0015BGA".length()));
    }
    return new String(chars).intern();
  }

}
