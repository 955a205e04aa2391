/*
 * A Swing file-browser panel with a type-filter combo, a view combo, a navigation toolbar, an
 * editable path combo listing the filesystem roots, and a multi-selection file list. loadDirectory
 * is the hub: it resolves and canonicalizes the target, lists and filters its children, puts
 * folders first, rewrites the shared list model, keeps or resets scrolling, updates the path
 * editor and records a bounded back/forward history. setDirectory, navigateToPath, browseTo,
 * goBack, goForward and openRootAt all end in loadDirectory, and a failed load can fall back to
 * selectNearestAncestor. Registered ChangeListener2 objects receive activation, chosen-files and
 * popup events, and place entries are mirrored into the context menu through accept.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import nativ.W32Registry;

public class DetailsPanel extends GBLPanel implements SettingsListener3, Sizeable
{
  /**
   * Canonical form of the last directory that loaded successfully; set by loadDirectory alongside
   * requestedDir.
   */
  File currentDir;
  /**
   * The directory as it was passed to loadDirectory, before canonicalization; used for display and
   * to decide whether a reload is the same request.
   */
  File requestedDir;
  JList fileList;
  JComboBox pathCombo;
  JPopupMenu contextMenu;
  private JButton parentButton;
  private JButton backButton;
  private JButton forwardButton;
  private File[] roots;
  FileFilter fileFilter;
  private List listeners = new ArrayList();
  JComboBox filterCombo;//ExtensionFilter
  private JComboBox viewCombo;
  private JScrollPane scrollPane;
  /**
   * Set only while loadDirectory writes the path editor, so other code can tell this update apart
   * from user edits.
   */
  boolean updatingPath;
  ExtensionFileFilter searchText = new ExtensionFileFilter("", true);
  private static File initialDir;
  NameValueEditor places = new NameValueEditor(strings[27],strings[27],strings[22],2);
  private static final int MAX_HISTORY = 20;
  /**
   * historyIndex counts entries up to and including the current one, so the current directory is
   * history[historyIndex - 1] and zero means the history is empty.
   */
  private List history = new ArrayList();
  private int historyIndex;
  private boolean showHidden;
  private ActionListener actionListener = new FileBrowserActionListener(this);
  static JComboBox sharedCombo;
  private static File homeDir;
  /**
   * True while reloadRoots clears and refills pathCombo.
   */
  boolean updatingCombo;
  public static final int MODE_FILES = 0;
  public static final int MODE_DIRECTORIES = 1;
  public static final int MODE_BOTH = 2;
  public static final int MODE_CUSTOM = 3;
  /**
   * A one-pixel rectangle at the origin; scrolling it into view moves the list to its top-left
   * corner when a different directory is shown.
   */
  private static Rectangle scrollTarget;
  FileComparator fileComparator = new FileComparator();
  /**
   * Shared zero-length arrays: one clears the selection, the other stands for an empty listing.
   */
  private static int[] emptySelection;
  private static File[] emptyFiles;
  private static final int SORT_NAME = 0;
  private static final int SORT_TYPE = 1;
  private static final int SORT_SIZE = 2;
  /**
   * True while accept rebuilds the context menu.
   */
  boolean rebuildingMenu;
  File lastSelected;
  private static String[] strings = {decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars(""))};
  
  static {
    // Uses the system property named by strings[0], or an empty path when that key is empty, the
    // same rule as the fallback in getDefaultDir.
    homeDir = new File(strings[0].isEmpty() ? "" : System.getProperty(strings[0]));
    scrollTarget = new Rectangle(0, 0, 1, 1);
    emptySelection = new int[0];
    emptyFiles = new File[0];
  }
  
  public boolean isShowHidden() {
    return showHidden;
  }
  
  /**
   * Takes effect at once, because refreshListing reloads the requested directory.
   */
  public void setShowHidden(boolean show) {
    showHidden = show;
    refreshListing();
  }
  
  /**
   * Reports itself as not opaque, so Swing paints the parent's background behind the panel.
   */
  public boolean isOpaque() {
    return false;
  }
  
  public DetailsPanel() {
    setSpacing(4);
    filterCombo = new BaseComponent();
    add(filterCombo, 1162);
    filterCombo.setEditable(true);
    
    int typeCount = TokenCategory.getTypeCount();
    // The list offers kinds -1 and -2 first, then every kind TokenCategory reports except kind 6.
    filterCombo.addItem(ExtensionFilter.forKind(-1));
    filterCombo.addItem(ExtensionFilter.forKind(-2));
    for (int i = 0; i < typeCount; i++) {
      if (i != 6)
        filterCombo.addItem(ExtensionFilter.forKind(i));
    }
    filterCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    filterCombo.addItemListener(new FilterSelectionListener(this));
    
    viewCombo = new BaseComponent();
    viewCombo.addItem(strings[17]);
    viewCombo.addItem(strings[30]);
    viewCombo.addItem(strings[26]);
    viewCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    add(viewCombo,34187);
    viewCombo.addItemListener(new ComboSelectionListener3(this));
    
    OverflowBar toolbar = ButtonFactory.createIcons();
    toolbar.setFloatable(false);
    

    JButton button;
    

    // The sixth button also gets a PopupShowListener below, so it opens the context menu as well
    // as reporting to actionListener.
    toolbar.addButtons(new AbstractButton[] {
      backButton = new ToolbarButton(strings[14], strings[14], ButtonFactory.loadIcon(strings[25])), 
      forwardButton = new ToolbarButton(strings[23], strings[23], ButtonFactory.loadIcon(strings[15])), 
      parentButton = new ToolbarButton(strings[19], strings[24], ButtonFactory.loadIcon(strings[13])), 
      new ToolbarButton(strings[20], strings[20], ButtonFactory.loadIcon(strings[32])), 
      new ToolbarButton(strings[16], strings[31], ButtonFactory.loadIcon(strings[21])), 
      button = new ToolbarButton(strings[33], strings[28], ButtonFactory.loadIcon(strings[29])) }, actionListener);
    
    contextMenu = new ObjectPopupMenu(strings[18], actionListener);
    button.addActionListener(new PopupShowListener(this));
    
    add(toolbar, 1419);
    pathCombo = new BaseComponent();
    pathCombo.setEditor(new ComboBoxOwner());
    pathCombo.setEditable(true);
    add(pathCombo, 34187 );
    fileList = new FileList(new DefaultListModel());
    fileList.addKeyListener(new DeleteKeyListener(this));
    fileList.setSelectionMode(2);
    fileList.setCellRenderer(new NodeCellRenderer(this));
    SelectedItemsProvider provider = new SelectedItemsProvider(this);
    new PassThroughPolicy(fileList,provider);

    
    pathCombo.addActionListener(actionListener);
    
    // Roots must exist before the first load, because loadDirectory matches the drive against them
    // and the fallback path walks them.
    reloadRoots();
    int dirErrors = 0;
    // The initial directory is tried without mustSelect, so a bad value falls through to the
    // default directory rather than to an ancestor search.
    if (initialDir != null)
      dirErrors = !loadDirectory(initialDir, false, false, false, true) ? 1 : 0;
    if ((initialDir == null) || (dirErrors != 0)) {
      // This first load runs before scrollPane is created; loadDirectory's null checks on
      // scrollPane cover that.
      loadDirectory(new File(getDefaultDir()), true, false, false, true);
    }
    ListDoubleClickHandler dbl = new ListDoubleClickHandler(this);
    fileList.addMouseListener(dbl);
    
    EnterKeyOpener kl = new EnterKeyOpener(this);
    fileList.addKeyListener(kl);
    
    scrollPane = new JScrollPane(fileList);
    add(scrollPane,1511);

    // A zero preferred size keeps the list out of the panel's preferred size; getFittingSize adds
    // the list height back when asked.
    scrollPane.setPreferredSize(new Dimension(0, 0));
    scrollPane.setMinimumSize(new Dimension(0, 0));
    
    finish();
    
    // Fills the context menu from the current places, then registers so later changes rebuild it
    // through accept.
    accept(places.getItems());
    places.addChangeListener((SettingsListener3) this); 
  
  }

  public static void setInitialDir(String dir) {
    // Read only by constructors, so it affects panels created after the call.
    initialDir = new File(dir);
  }
  
  public Dimension getMinimumSize() {
    Dimension size = super.getMinimumSize();
    // Zero minimum width lets the panel shrink horizontally however wide its children are.
    size.width = 0;
    return size;
  }
  
  /**
   * Does nothing without listeners or off any row. If the clicked row is not selected, the popup
   * covers only that row, and selecting it is queued with invokeLater; otherwise the popup covers
   * the whole selection.
   */
  void showContextMenu(int x, int y) {
    if (listeners.size() == 0)
      return;
    int loc = fileList.locationToIndex(new Point(x, y));
    if (loc < 0) {
      return;
    }
    FileItem2[] entries;
    if (!fileList.isSelectedIndex(loc)) {
      entries = new FileItem2[] { (FileItem2)fileList.getModel().getElementAt(loc) };
      IndexSetter b = new IndexSetter(this,loc);
      SwingUtilities.invokeLater(b);
    }
    else {
      entries = getSelectedEntries();
    }
    if ((entries == null) || (entries.length == 0)) {
      return;
    }
    fireFilesPopup(entries, fileList, x, y);
  }
  
  public void reload()
  {
    // Clears the CacheStore cache first, so the relisting does not reuse cached data.
    CacheStore.clearCache();
    refreshListing();
  }
  
  /**
   * Reloads the requested directory with mustSelect and no history. Because the request matches
   * requestedDir, loadDirectory keeps the scroll offsets.
   */
  final void refreshListing()
  {
    reloadRoots();
    loadDirectory(requestedDir, true, false, false,false);
  }
  
  /**
   * Merges File.listRoots with FileSystemView roots in a map keyed by File, which drops
   * duplicates. Filesystem roots are replaced by FileSystemView objects, and the array is sorted
   * and compared with the previous roots. If nothing changed, the method returns early, so the
   * combo is not rebuilt. Otherwise the home directory is put first if it is missing; for example,
   * roots C:\ and D:\ without home become [home, C:\, D:\].
   */
  public void reloadRoots() {
    File[] rootList = File.listRoots();
    Map<File,File> rootMap = new HashMap<File,File>();
    for (int i = 0; i < rootList.length; i++) {
      rootMap.put(rootList[i], rootList[i]);
    }
    File[] drives = FileSystemView.getFileSystemView().getRoots();
    for (int i = 0; i < drives.length; i++) {
      rootMap.put(drives[i], drives[i]);
    }
    File[] roots2 = new File[rootMap.size()];
    Iterator it = rootMap.keySet().iterator();
    for (int i = 0; it.hasNext(); i++) {
      roots2[i] = ((File)it.next());
    }
    for (int i = 0; i < roots2.length; i++) {
      if (FileSystemView.getFileSystemView().isFileSystemRoot(roots2[i])) {
        File retry = FileSystemView.getFileSystemView().createFileObject(roots2[i].getPath());
        if (retry != null)
          roots2[i] = retry;
      }
    }
    Arrays.sort(roots2);
    if (roots != null)
    {
      if (Arrays.equals(roots, roots2))
        return;
    }
    if (!ResourceUtil.containsElement(roots2, homeDir)) {
      roots = new File[roots2.length + 1];
      roots[0] = homeDir;
      System.arraycopy(roots2, 0, roots, 1, roots2.length);
    }
    else
    {
      roots = roots2;
    }
    updatingCombo = true;
    if (pathCombo.getItemCount() > 0) {
      pathCombo.removeAllItems();
    }
    // Combo items follow the roots array one to one, so openRootAt can use a combo index directly
    // as a roots index.
    for (int i = 0; i < roots.length; i++) {
      // An identity check, so only a home entry prepended above gets the prefixed label; roots
      // that came from the system keep their display name.
      if (roots[i] == homeDir) {
        pathCombo.addItem(strings[4] + roots[i].getAbsolutePath() + "");
      }	else {
        pathCombo.addItem(FileSystemView.getFileSystemView().getSystemDisplayName(roots[i]));
      }	
    }
    updatingCombo = false;
  }
  
  /**
   * Unless requestedDir's class name equals strings[12], builds a prefixed, escaped list of
   * display names from the root down by walking getParentDirectory until isRoot. The walk stops
   * after 21 names for filesystem paths and 31 for virtual ones, and then the plain path is
   * returned instead.
   */
  public String getDisplayPath()
  {
    File parent = requestedDir.getParentFile();
    File parent2 = FileSystemView.getFileSystemView().getParentDirectory(requestedDir);
    if (!requestedDir.getClass().getName().equals(strings[12])) {
      boolean realFile = FileSystemView.getFileSystemView().isFileSystem(requestedDir);
      File dir = requestedDir;
      List path = new ArrayList();
      for (int i = 0;; i++) {
        path.add(FileSystemView.getFileSystemView().getSystemDisplayName(dir));
        if (FileSystemView.getFileSystemView().isRoot(dir))
          break;
        if ((realFile) && (i >= 20)) {
          return requestedDir.getPath();
        }
        if ((!realFile) && (i >= 30)) {
          return requestedDir.getPath();
        }
        dir = FileSystemView.getFileSystemView().getParentDirectory(dir);
      }
      Collections.reverse(path);
      return strings[2] + TabDelimitedText.joinEscapedList(path);
    }
    return requestedDir.getPath();
  }
  
  /**
   * The inverse of getDisplayPath. The text after the first four characters is split, the first
   * part is matched to a root's display name, and each later part is matched among that
   * directory's children. The walk stops at the first name with no match and goes to the deepest
   * directory matched. If no root matches, nothing happens.
   */
  public void navigateToPath(String name)
  {
    if (name.startsWith(strings[2])) {
      String[] path = TabDelimitedText.splitRange(name, 4, name.length());
      File dir = null;
      for (int i = 0; i < roots.length; i++) {
        if (FileSystemView.getFileSystemView().getSystemDisplayName(roots[i]).equals(path[0])) {
          dir = roots[i];
          break;
        }
      }
      if (dir == null)
        return;
      for (int i = 1; i < path.length; i++) {
        File[] files = FileSystemView.getFileSystemView().getFiles(dir, false);
        File file = null;
        for (int j = 0; j < files.length; j++) {
          if (FileSystemView.getFileSystemView().getSystemDisplayName(files[j]).equals(path[i])) {
            file = files[j];
            break;
          }
        }
        if (file == null)
          break;
        dir = file;
      }
      setDirectory(dir);
      
      return;
    }
    // The special name strings[3] stands for the default directory.
    if (name.equals(strings[3])) {
      name = getDefaultDir();
    }
    File dir = new File(name);
    int count = 0;
    // For a plain path, climbs to the nearest existing ancestor, at most 100 steps, and stops
    // early at a path with no parent.
    while ((!dir.exists()) && (count++ < 100)) {
      File parent = dir.getParentFile();
      if (parent == null)
        break;
      dir = parent;
    }
    setDirectory(dir);
  }
  
  public void setDirectory(File file)
  {
    // Skips the reload only when the file equals requestedDir and has the same runtime class.
    if (!sameFile(file, requestedDir)) {
      loadDirectory(file, true, false, false, true);
    }
  }
  
  public void browseTo(File file) {
    // Uses updateOnly without mustSelect, so a failing target refreshes the current listing
    // instead of jumping to an ancestor.
    loadDirectory(file, false, false, true, true);
  }
  
  public void scrollToFile(File file)
  {
    // The lookup uses a new FileItem2 for the file, so it depends on FileItem2 equality; a file
    // not listed is ignored.
    int index = ((DefaultListModel)fileList.getModel()).indexOf(new FileItem2(file));
    if (index < 0)
      return;
    fileList.ensureIndexIsVisible(index);
  }
 
  public File getRequestedDir()
  {
    return requestedDir;
  }
  
  public File getCurrentDir() {
    return currentDir;
  }
  
  /**
   * mustSelect makes a failure move to the nearest loadable ancestor. Otherwise updateOnly, unless
   * existingOnly is set, refreshes the current listing. addHistory records the directory if it
   * changed. Returns true only when a listing was shown.
   */
  final boolean loadDirectory(File dir2, boolean mustSelect, boolean existingOnly, boolean updateOnly, boolean addHistory)
  {
    if (Platform.isWindows()) {
      // On Windows, a name ending in strings[11] is resolved through FileUtils.resolveShortcut,
      // and the target is followed only if it is an accessible directory.
      if (dir2.getName().endsWith(strings[11])) {
        String actual = FileUtils.resolveShortcut(dir2.getAbsolutePath());
        if (actual != null) {
          File file = new File(actual);
          if (FileChecks.isAccessibleDirectory(file))
            dir2 = file;
        }
      }
    }
    File dir = null;
    try {
      if (dir2 != null)
        dir = dir2.getCanonicalFile();
    } catch (IOException e) {
      // If canonicalization fails, the path is used as given.
      dir = dir2;
    }
    
    // The selection is cleared before the model is rewritten, so selection indices never point
    // into the new listing.
    fileList.setSelectedIndices(emptySelection);
    // Every return after this point calls BusyScope.endWait, so the wait state stays balanced.
    BusyScope.startWait();
    File[] files = null;
    boolean valid = dir.exists();
    
    if (valid) {
      files = FileSystemView.getFileSystemView().getFiles(dir, false);

    }
    else if (FileSystemView.getFileSystemView().isFileSystemRoot(dir)) {
      valid = true;
      files = emptyFiles;
    }
    
    if ((!valid) || (files == null)) {
      if (mustSelect) {
        selectNearestAncestor(dir);
      } else if ((!existingOnly) && (updateOnly) && (currentDir != null)) {
        refreshListing();
      }
      

      BusyScope.endWait();
      return false;
    }
    FileItem2[] filtered = new FileItem2[files.length];
    int count = 0;
    for (int i = 0; i < filtered.length; i++) {
      // Hidden files are left out unless showHidden is set; a null fileFilter accepts everything.
      if ((showHidden) || (!files[i].isHidden()))
      {
        if ((fileFilter == null) || (fileFilter.accept(files[i]))) {
          filtered[(count++)] = new FileItem2(files[i]);
        }
      }
    }
    // move drives and directories to the front
    int folderCount = 0;
    // Swaps drives and accessible directories to the front in one pass. For example, [a.txt, dir1,
    // b.txt, dir2] becomes [dir1, dir2, b.txt, a.txt] with folderCount 2.
    for (int i = 0; i < count; i++) {
      boolean primary = (FileSystemView.getFileSystemView().isDrive(filtered[i].file)) || (FileChecks.isAccessibleDirectory(filtered[i].file));
      
      if (primary) {
    	  FileItem2 temp = filtered[folderCount];
        filtered[(folderCount++)] = filtered[i];
        filtered[i] = temp;
      }
    }
    // Folders are sorted by FileItem2's natural order and the rest by fileComparator.
    Arrays.sort(filtered, 0, folderCount);
    Arrays.sort(filtered, folderCount, count, fileComparator);
    
    // Compares the requested path, possibly a resolved shortcut target, with the previous request
    // to decide whether to keep the scroll position.
    boolean sameRequestWindow = sameFile(dir2, requestedDir);
    
    int verticalOffset = -1;
    int horizontalOffset = -1;
    
    DefaultListModel model = (DefaultListModel)fileList.getModel();
    int itemCount = model.getSize();
    

    // Offsets are saved and reset only when the listing shrinks, before the model gets smaller.
    // Otherwise they stay -1 and nothing is restored below.
    if ((scrollPane != null) && (count < itemCount)) {
      JScrollBar vertical = scrollPane.getVerticalScrollBar();
      if (vertical != null) {
        verticalOffset = vertical.getValue();
        vertical.setValue(0);
      }
      JScrollBar horizontal = scrollPane.getHorizontalScrollBar();
      if (horizontal != null) {
        horizontalOffset = horizontal.getValue();
        horizontal.setValue(0);
      }
    }
    
    // The model grows before the rows are set and shrinks after, so set(i) is always in range and
    // rows are replaced in place rather than cleared.
    if (count > itemCount)
      model.setSize(count);
    for (int i = 0; i < count; i++) {
      model.set(i, filtered[i]);
    }
    if (count < itemCount)
      model.setSize(count);
    parentButton.setEnabled(getParentDir(dir) != null);
    
    if (sameRequestWindow) {
      if (scrollPane != null) {
        JScrollBar vertical = scrollPane.getVerticalScrollBar();
        if ((vertical != null) && (verticalOffset >= 0)) {
          // Saved offsets are clamped to maximum minus visible amount, since the shorter list may
          // no longer scroll that far.
          int maxOffset = vertical.getMaximum() - vertical.getVisibleAmount();
          if (verticalOffset > maxOffset)
            verticalOffset = maxOffset;
          vertical.setValue(verticalOffset);
        }
        JScrollBar horizontal = scrollPane.getHorizontalScrollBar();
        if ((horizontal != null) && (horizontalOffset >= 0)) {
          int maxOffset = horizontal.getMaximum() - horizontal.getVisibleAmount();
          if (horizontalOffset > maxOffset)
            horizontalOffset = maxOffset;
          horizontal.setValue(horizontalOffset);
        }
      }
    } else
      fileList.scrollRectToVisible(scrollTarget);
    requestedDir = dir2;
    boolean changed = !sameFile(dir, currentDir);
    // If the drive root of the new directory is not among the roots, for example a newly attached
    // drive, the roots are rebuilt.
    currentDir = dir; File realRoot = getDriveRoot(currentDir);
    int domain = 0;
    while ((domain < roots.length) && (!roots[domain].equals(realRoot)))
      domain++;
    if (domain == roots.length) {
      reloadRoots();
    }
    String displayName;
    // Virtual folders show their system display name; filesystem directories show their absolute
    // path.
    if (!FileSystemView.getFileSystemView().isFileSystem(requestedDir)) {
      displayName = FileSystemView.getFileSystemView().getSystemDisplayName(requestedDir);
    }
    else {
      displayName = requestedDir.getAbsolutePath();
    }
    updatingPath = true;
    ((ComboBoxOwner)pathCombo.getEditor()).setItemDirect(new FileItem(dir, displayName));
    
    pathCombo.setToolTipText(displayName);
    updatingPath = false;
    // Records only a real change when addHistory is set, and skips it if the current entry is
    // already this directory. After going back, the new entry overwrites the slot at historyIndex
    // and drops everything after it. For example, [A, B, C] at index 1 loading D gives [A, D] at
    // index 2. Appending past 20 entries evicts the oldest, so the size stays at MAX_HISTORY.
    if ((changed) && (addHistory)) {
      if ((historyIndex <= 0) || (!sameFile((File)history.get(historyIndex - 1), currentDir)))
      {
        if (historyIndex < history.size()) {
          history.set(historyIndex, currentDir);
          for (int i = history.size() - 1; i > historyIndex; i--)
            history.remove(i);
        } else {
          history.add(currentDir);
          if (historyIndex >= MAX_HISTORY) {
            history.remove(0);
            historyIndex--;
          }
        }
        
        historyIndex++;
      }
    }
    updateNavButtons();
    BusyScope.endWait();
    return true;
  }
  
  private void updateNavButtons()
  {
    // Back needs an entry before the current one; forward needs one after it.
    backButton.setEnabled(historyIndex > 1);
    forwardButton.setEnabled(historyIndex < history.size());
  }
  
  /**
   * Moves the index first and loads with addHistory false. A failing entry falls back through
   * selectNearestAncestor, whose loads do record history.
   */
  public void goBack() {
    if (historyIndex <= 1)
      return;
    historyIndex--;
    loadDirectory((File)history.get(historyIndex - 1), true, false, false, false);
  }
  
  public void goForward()
  {
    if (historyIndex >= history.size())
      return;
    historyIndex++;
    loadDirectory((File)history.get(historyIndex - 1), true, false, false, false);
  }
  
  /**
   * Tries, in this order: ancestors from FileSystemView (or getParentFile when it gives none), the
   * same ancestors again after rebuilding the roots, the requested directory, the directory from
   * the system property, then each root. All of these loads use mustSelect false and existingOnly
   * true, so none of them recurses or triggers a refresh. If every one fails, the list is emptied
   * and the parent button disabled.
   */
  private void selectNearestAncestor(File file)
  {
    File parent = getParentDir(file);
    if (parent == null) {
      parent = file.getParentFile();
    }
    for (; parent != null; parent = getParentDir(parent)) {
      if (loadDirectory(parent, false, true, false, true))
        return;
    }
    reloadRoots();
    for (parent = getParentDir(file); parent != null; parent = getParentDir(parent)) {
      if (loadDirectory(parent, false, true, false, true)) {
        return;
      }
    }
    if (requestedDir != null)
      if (loadDirectory(requestedDir, false, true, false, true)) {
        return;
      }
    if (loadDirectory(new File(strings[0].isEmpty() ? "" : System.getProperty(strings[0])), false, true, false, true))
    {
      return;
    }
    for (int i = 0; i < roots.length; i++) {
      if (loadDirectory(roots[i], false, true, false, true)) {
        return;
      }
    }
    ((DefaultListModel)fileList.getModel()).removeAllElements();
    parentButton.setEnabled(false);
  }
  
  /**
   * Does nothing before any directory has loaded. Index -1, a combo with no selection, means the
   * first root, and a root that is already current is not reloaded.
   */
  void openRootAt(int index)
  {
    if (currentDir == null)
      return;
    if (index == -1)
      index = 0;
    File root = roots[index];
    if (currentDir != null)
      if (sameFile(root, currentDir))
        return;
    loadDirectory(root, true, false, false, true);
  }
  
  public void addListener(ChangeListener2 l) {
    listeners.add(l);
  }
  
  public void removeListener(ChangeListener2 l) {
    listeners.remove(l);
  }
  
  /**
   * With useCanon on Windows, a shortcut whose target is an accessible directory is opened in this
   * panel and the listeners are not told. Any other file goes to each listener's fileActivated in
   * the order they registered.
   */
  protected void notifyListeners(File file, boolean useCanon)
  {
    if (useCanon) {
      if (Platform.isWindows()) {
        if (file.getName().endsWith(strings[11])) {
          String actual = FileUtils.resolveShortcut(file.getAbsolutePath());
          if (actual != null) {
            file = new File(actual);
            if (FileChecks.isAccessibleDirectory(file)) {
              loadDirectory(file, false, false, true, true);
              return;
            }
          }
        }
      }
    }
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      ChangeListener2 l = (ChangeListener2)it.next();
      l.fileActivated(file);
    }
  }
  
  /**
   * Unwraps the entries into a File array and gives the same array to each listener.
   */
  protected void fireFilesChosen(FileItem2[] entries) {
    File[] selected = new File[entries.length];
    for (int i = 0; i < entries.length; i++)
      selected[i] = entries[i].file;
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      ChangeListener2 l = (ChangeListener2)it.next();
      l.filesChosen(selected);
    }
  }
  
  protected void fireFilesPopup(FileItem2[] entries, Component c, int x, int y) {
    File[] selected = new File[entries.length];
    for (int i = 0; i < entries.length; i++)
      selected[i] = entries[i].file;
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      ChangeListener2 l = (ChangeListener2)it.next();
      l.popupRequested(selected, c, x, y);
    }
  }
  

  public Object[] getSelectedFiles()
  {
    // Overwrites the array returned by getSelectedValues in place, so callers get Files typed as
    // Object.
    Object[] selVals = fileList.getSelectedValues();
    if (selVals == null)
      return selVals;
    for (int i = 0; i < selVals.length; i++)
      selVals[i] = ((FileItem2)selVals[i]).file;
    return selVals;
  }
  
  final FileItem2[] getSelectedEntries() {
    Object[] selVals = fileList.getSelectedValues();
    FileItem2[] entries = new FileItem2[selVals.length];
    for (int i = 0; i < selVals.length; i++)
      entries[i] = ((FileItem2)selVals[i]);
    return entries;
  }

  final FileItem2 getSelectedEntry() {
    FileItem2[] entries = getSelectedEntries();
    // Returns the first selected entry in list order, or null when nothing is selected.
    return (entries.length == 0) ? null : entries[0];
  }

  /** Deletes the entry's file once the user confirms, and lists the folder anew. */
  final void removeEntry(FileItem2 entry) {
    // Short-circuit order: no dialog for a null entry, and no reload unless the user confirms and
    // delete reports success.
    if ((entry != null) && MessageDialog.confirmFileAction(this, entry.file) && entry.file.delete())
      reload();
  }
  
  public void refreshIfCurrent(File dir) {
    // Compares with both the requested and the canonical directory, so either form of the path
    // triggers the reload.
    if ((requestedDir.equals(dir)) || (currentDir.equals(dir)))
      reload();
  }
  
  public int getFilterType() {
    // Returns -1 when there is no filter or the filter is not an ExtensionFilter.
    if ((fileFilter != null) && ((fileFilter instanceof ExtensionFilter))) {
      ExtensionFilter f = (ExtensionFilter)fileFilter;
      return f.getKind();
    }
    return -1;
  }
  
  /**
   * Selects the first combo entry of the given kind; an unknown kind leaves the selection as it
   * is.
   */
  public void setFilterType(int filterType) {
    int typeCount = filterCombo.getItemCount();
    for (int i = 0; i < typeCount; i++) {
      Object item = filterCombo.getItemAt(i);
      if ((item instanceof ExtensionFilter) && 
        (((ExtensionFilter)item).getKind() == filterType))
      {
        filterCombo.setSelectedItem(item);
        break;
      }
    }
  }
  
  public String[] getPlaceNames()
  {
    // Returns each place's display value, not its title, which is the path form setPlaceNames
    // takes.
    NamePair[] shortcuts = places.getItems();
    String[] paths = new String[shortcuts.length];
    for (int i = 0; i < shortcuts.length; i++) {
      paths[i] = shortcuts[i].getDisplayValue();
    }
    return paths;
  }
  
  /**
   * Names each place after the last part of its path. On a clash, the name plus a counter starting
   * at 2 is tried until unused, so a third place with the same folder name gets 3.
   */
  public void setPlaceNames(String[] paths)
  {
    NamePair[] items = new NamePair[paths.length];
    Set takenKeys = new HashSet(paths.length);
    for (int i = 0; i < paths.length; i++) {
      String name = new File(paths[i]).getName();
      String prefix = name;
      int unique = 2;
      while (takenKeys.contains(name))
        name = prefix + "" + unique++ + "";
      items[i] = new NamePair(name, paths[i]);
      takenKeys.add(name);
    }
    
    places.setItems(items);
  }

  static String getDisplayName(File file)
  {
    return FileSystemView.getFileSystemView().getSystemDisplayName(file);
  }

  /**
   * Goes through FileSystemView, so virtual parents are followed and a top-level item gives null.
   */
  static File getParentDir(File file)
  {
    File parent = FileSystemView.getFileSystemView().getParentDirectory(file);
    return parent;
  }
  
  /**
   * Climbs FileSystemView parents to the first drive. If no drive is found, it falls back to the
   * topmost getParentFile ancestor.
   */
  private static File getDriveRoot(File file) {
    File root = file;
    while ((root != null) && (!FileSystemView.getFileSystemView().isDrive(root)))
      root = FileSystemView.getFileSystemView().getParentDirectory(root);
    if (root != null)
      return root;
    File parent;
    while ((parent = file.getParentFile()) != null)
      file = parent;
    return file;
  }
  
  /**
   * Removes menu items from the top until only the last two components are left, detaching
   * actionListener from each. It then inserts one item per shortcut at the top, in the given
   * order.
   */
  public void accept(NamePair[] shortcuts) {
    rebuildingMenu = true;
    int count = contextMenu.getComponentCount();
    for (int i = 0; i < count - 2; i++) {
      ((JMenuItem)contextMenu.getComponent(0)).removeActionListener(actionListener);
      contextMenu.remove(0);
    }
    for (int i = 0; i < shortcuts.length; i++) {
      JMenuItem item = new MaskedMenuItem(shortcuts[i].getTitle(), shortcuts[i].getDisplayValue());
      item.addActionListener(actionListener);
      contextMenu.insert(item, i);
    }
    rebuildingMenu = false;
  }
  
  public String getSelectedPlaceName() {
    return places.toText();
  }
  
  public void setSelectedPlace(String name) {
    places.setFromText(name);
  }
  
  /**
   * While the panel is hidden, only records the file. When shown, it redraws the cells of the
   * previous and the new file if they sit in the current directory, then stores the new file. A
   * repeated or null-to-null call does nothing.
   */
  public void updateSelectedFile(File file)
  {
    if (!isShowing()) {
      lastSelected = file;
      return;
    }
    if ((lastSelected == null) && (file == null))
      return;
    if ((lastSelected != null) && (lastSelected.equals(file)))
      return;
    File prevParent = null;
    if (lastSelected != null)
      prevParent = lastSelected.getParentFile();
    File newParent = null;
    if (file != null) {
      newParent = file.getParentFile();
    }
    DefaultListModel model = (DefaultListModel)fileList.getModel();
    if ((currentDir != null) && (currentDir.equals(prevParent))) {
      int ix = model.indexOf(new FileItem2(lastSelected));
      if (ix >= 0)
        fileList.repaint(fileList.getCellBounds(ix, ix));
    }
    if ((currentDir != null) && (currentDir.equals(newParent))) {
      int ix = model.indexOf(new FileItem2(file));
      if (ix >= 0)
        fileList.repaint(fileList.getCellBounds(ix, ix));
    }
    lastSelected = file;
  }

	/**
	 * Fixed ratios: full width and half height.
	 */
	public double getWidthRatio() {
    return 1.0D;
  }
  
  public double getHeightRatio() {
    return 0.5D;
  }
  
  // preferred size grown so that every list entry fits without scrolling
  public Dimension getFittingSize() {
    // The top of the last cell plus that cell's height gives the list's full height. It is added
    // because the scroll pane's preferred size is held at zero, and then the pane insets and 2
    // pixels are added.
    Dimension size = getPreferredSize();
    int count = fileList.getModel().getSize();
    if (count > 0) {
      Point pt = fileList.indexToLocation(count - 1);
      size.height += pt.y;
      Rectangle cellBounds = fileList.getCellBounds(count - 1, count - 1);
      size.height = ((int)(size.height + cellBounds.getHeight()));
    }
    Insets insets = scrollPane.getInsets();
    size.height += insets.top + insets.bottom + 2;
    return size;
  }
  
  public void updateUI() {
    super.updateUI();
    // A hidden popup is outside the component tree, so a look-and-feel change must be passed to it
    // explicitly.
    if (contextMenu != null)
      SwingUtilities.updateComponentTreeUI(contextMenu);
  }
  
  /**
   * Files must be equal and of the same runtime class, so a FileSystemView object and a plain File
   * for one path count as different.
   */
  private static boolean sameFile(File file1, File file2)
  {
    if ((file1 == null ? 1 : 0) != (file2 == null ? 1 : 0))
      return false;
    if (!file1.equals(file2))
      return false;
    if (!file1.getClass().equals(file2.getClass()))
      return false;
    return true;
  }
  
  /**
   * Creates the folder inside the canonical current directory. Empty input or cancel returns, an
   * existing directory gives a warning, and a failed mkdirs gives an alert. Only success reloads.
   */
  final void createFolder() {
    DialogResult info = MessageDialog.askInput(this, strings[7], strings[9], EnumSet.noneOf(DialogOption.class));
    String dirName = info.getResult();
    if ((dirName == null) || (dirName.length() == 0))
      return;
    File db = new File(currentDir, dirName);
    if (db.isDirectory()) {
      MessageDialog.showWarning(this, strings[5] + dirName + strings[6]);
    }
    else if (!db.mkdirs()) {
      MessageDialog.showAlert(this, strings[10] + dirName + strings[8]);
    }
    else
    {
      reload();
    }
  }
  
  private String getDefaultDir() {
    // On a Windows sub-variant, a registry value that is non-empty and starts with 'o' is used
    // without its first character; otherwise the system property named by strings[0] is used.
    if (Platform.isWindowsSubVariant()) {
      String path = W32Registry.resolve(strings[1]);
      if ((path.length() > 0) && (path.charAt(0) == 'o')) {
        return path.substring(1);
      }
    }
    return strings[0].isEmpty() ? "" : System.getProperty(strings[0]);
  }
  
  // string constants are stored XOR-encoded and decoded at class load
  private static char[] decodeChars(String s) {
    // A one-character input is first XORed with a fixed mask; longer inputs pass through
    // unchanged.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x73));
    }
    return chars;
  }
  
  /**
   * XORs each character with a key chosen by its position modulo 5, changing the given array in
   * place, and interns the result.
   */
  private static String decodeString(char[] chars) {
    int len = chars.length;
    char[] temp = chars;
    for (int b = 0; b < len; b++) {
      temp[b] = ((char)(temp[b] ^ (b % 5 == 3 ? 'v' : b % 5 == 2 ? '\007' : b % 5 == 1 ? '-' : b % 5 == 0 ? '`' : 's')));
    }
    return new String(temp).intern();
  }
}
