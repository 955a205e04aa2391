/*
 * Models one project: a set of file entries plus a layered settings store, with four lazily
 * created windows (a graph view, a text window, a record dialog and a settings panel), and keeps
 * static registries of open projects in opening order and keyed by file. A project is stored as
 * one text file made of length-prefixed sections, which writeProject emits and loadProject parses
 * back. While a window does not exist yet, its section text waits in a pending field; writing uses
 * the live window if there is one, otherwise the pending text, so nothing is lost before a window
 * is opened. An unsaved project is read from and written to a cache file, which recoverUnsaved can
 * offer to save at startup. Other methods filter entries by kind, find generated files that belong
 * to source entries, and build and launch external commands through CommandLauncher.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class Project implements Comparable, MenuListener, UpdateHandler
{
  /**
   * Incremented by each constructor call, so id values are distinct within one run and follow
   * creation order.
   */
  private static int instanceCount = 0;
  public int id;
  /**
   * The project's own file, or null while unsaved; change it only through setFile so
   * projectsByFile and the window titles stay in step.
   */
  File file;
  private String displayName = "";
  private String windowTitle = "";
  /**
   * The file name with the project extension removed; compareTo orders projects by this value.
   */
  private String baseName = "";
  
  private SettingsStore settings;
  
  /**
   * Holds PathFile entries, which other methods cast to File; contains and remove are called with
   * plain File arguments, so lookups rely on how PathFile and File compare as equal.
   */
  Set entries = new HashSet();

  private static String extension;
  private static String fileExtension;
  /**
   * Projects in the order openProject added them; closeProject removes them, and the finders that
   * scan it return either the first or the last match.
   */
  static List openProjects = new ArrayList();
  /**
   * Maps a project file to its Project; setFile keeps it current unless called with pendingEdit
   * set to true.
   */
  static Map projectsByFile = new HashMap();

  private GraphView graphView;
  /**
   * Serialized graph text kept while graphView is null; createGraphView applies it and clears it,
   * and detachGraphView fills it again.
   */
  private String pendingGraphText;

  private ExportDialog2 textWindow;
  private String pendingTextWindow;

  private SettingsPanel settingsPanel;
  private String pendingSettingsPanel;

  /**
   * These bit values have two uses: in getFilesByMask they pick kinds of file (sixteen means every
   * kind), while createGraphView reads the same bits as window options (four expands, eight
   * minimizes, one maximizes, two makes minimizing sticky, sixteen shows).
   */
  public static final int FLAG_ONE = 1;
  public static final int FLAG_TWO = 2;
  public static final int FLAG_FOUR = 4;
  public static final int FLAG_EIGHT = 8;
  /**
   * Equal to FLAG_TWO | FLAG_FOUR.
   */
  public static final int FLAG_TWO_AND_FOUR = 6;
  public static final int FLAG_SIXTEEN = 16;
  FileChooser2 openChooser;
  FileChooser2 importChooser;
  FileChooserDialog saveChooser;

  private boolean paused;
  /**
   * Set outside this class while the recovery chooser is open and read by recoverUnsaved after the
   * chooser returns.
   */
  static File pendingFile;
  private RecordDialog recordDialog;
  private String pendingRecordText;

  // xor-encoded app strings
  private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

  /**
   * Both extension values go through the same two-step decoding as the string table.
   */
  static
  {
    extension = xorDecode(toXorChars(""));
    fileExtension = xorDecode(toXorChars(""));
  }

  public static int getOpenCount()
  {
    return openProjects.size();
  }

  public static Project getOpenProject(int index)
  {
    return (Project) openProjects.get(index);
  }

  /**
   * Gives one path per open project in the same order as openProjects; an unsaved project yields
   * an empty string, so the array length always equals getOpenCount().
   */
  public static String[] getFilePaths()
  {
    String[] ss = new String[openProjects.size()];
    for (int i = 0; i < openProjects.size(); i++)
    {
      File f = ((Project) openProjects.get(i)).file;
      if (f == null)
        ss[i] = "";
      else
        ss[i] = f.getAbsolutePath();
    }
    return ss;
  }

  /**
   * Saves each open project in turn; a failed write shows its own message and the loop goes on to
   * the next project.
   */
  public static void saveAll()
  {
    for (int i = 0; i < openProjects.size(); i++)
      ((Project) openProjects.get(i)).save();
  }

  /**
   * Writes to the project's file, or to the cache file when file is null (see writeProject); the
   * return value is dropped, and any failure is reported to the user through a dialog owned by the
   * main frame.
   */
  public void save()
  {
    writeProject(file, MainFrame.getInstance());
  }

  public static String getExtension()
  {
    return extension;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String getBaseName()
  {
    return baseName;
  }

  /**
   * Any object that is not a Project sorts before this one; projects compare by base name, so two
   * unsaved projects, both with an empty base name, compare as equal.
   */
  public int compareTo(Object obj)
  {
    if (!(obj instanceof Project))
      return -1;
    return getBaseName().compareTo(((Project) obj).getBaseName());
  }

  public boolean containsFile(File f)
  {
    return entries.contains(f);
  }

  public Set getFileSet()
  {
    return entries;
  }

  /**
   * Builds a fresh set holding every open project's entries, so a file in several projects appears
   * once; later changes to projects do not alter the returned set.
   */
  public static Set collectFiles()
  {
    Set s = new HashSet();
    for (int i = 0; i < openProjects.size(); i++)
      s.addAll(((Project) openProjects.get(i)).entries);
    return s;
  }

  /**
   * Loads from the cache file (file is null) with noEntries set to b, so true keeps only the
   * cached settings and false also restores cached entries and window data; callers like
   * openProject then call loadProject again with the real file.
   */
  public Project(boolean b)
  {
    id = instanceCount++;
    settings = new SettingsStore(3);
    settings.setOwner(this);
    settings.setParentStore(SettingsStore.getGlobalStore());
    loadProject(null, b, false);
  }

  /**
   * Builds one string of sections, each the data length in characters, a ';', a marker from the
   * string table and then the data, in this order: settings, graph, text window, record dialog,
   * settings panel, then the entry list twice. Returns false after showing a message if the write
   * fails.
   */
  private boolean writeProject(File file, Component comp)
  {
    StringBuffer sb = settings.toConfigText();
    String tabs = "" + sb.length() + ';' + strings[57] + sb;
    // A live window's current state is written if the window exists; otherwise the pending text
    // from the last load is copied through unchanged, so a project saved without opening a window
    // keeps that window's data.
    if (graphView != null)
    {
      String data = TabDelimitedText.escape(graphView.serialize());
      tabs += "" + data.length() + ';' + strings[55] + data;
      // An extra marker is appended only while the graph window is showing, so the saved file can
      // record that the view was open.
      if (graphView.isWindowVisible())
        tabs += strings[61];
    }
    else if ((graphView == null) && (pendingGraphText != null))
      tabs += "" + pendingGraphText.length() + ';' + strings[55] + pendingGraphText;
    if (textWindow != null)
    {
      String data = textWindow.getSettingsString();
      tabs += "" + data.length() + ';' + strings[54] + data;
    }
    else if ((textWindow == null) && (pendingTextWindow != null))
      tabs += "" + pendingTextWindow.length() + ';' + strings[54] + pendingTextWindow;
    if (recordDialog != null)
    {
      String data = recordDialog.collectData();
      tabs += "" + data.length() + ';' + strings[60] + data;
    }
    else if ((recordDialog == null) && (pendingRecordText != null))
      tabs += "" + pendingRecordText.length() + ';' + strings[60] + pendingRecordText;
    if (settingsPanel != null)
    {
      String data = settingsPanel.encodeSettings();
      tabs += "" + data.length() + ';' + strings[53] + data;
    }
    else if ((settingsPanel == null) && (pendingSettingsPanel != null))
      tabs += "" + pendingSettingsPanel.length() + ';' + strings[53] + pendingSettingsPanel;
    // The entry list goes out twice: once with each URI escaped and once raw, one per line. The
    // loader unescapes its 'g' section and takes its 'f' section verbatim, and uses 'f' only if no
    // 'g' section came before it.
    if (entries.size() > 0)
    {
      StringBuffer sb2 = new StringBuffer();
      Iterator it = entries.iterator();
      while (it.hasNext())
        sb2.append(TabDelimitedText.escape(((PathFile) it.next()).getUri(), true) + '\n');
      tabs += "" + sb2.length() + ';' + strings[59] + sb2;
    }
    if (entries.size() > 0)
    {
      StringBuffer sb2 = new StringBuffer();
      Iterator it = entries.iterator();
      while (it.hasNext())
        sb2.append(((PathFile) it.next()).getUri() + '\n');
      tabs += "" + sb2.length() + ';' + strings[58] + sb2;
    }
    String error = null;
    // An unsaved project goes to the cache file named in the string table, which loadProject and
    // recoverUnsaved read back.
    if (this.file == null)
      error = CacheStore.writeText(CacheStore.cacheFile(strings[16]), tabs);
    else
      error = CacheStore.writeText(file, tabs);
    if (error != null)
    {
      MessageDialog.showInfo(comp, strings[56] + error);
      return false;
    }
    return true;
  }

  /**
   * Returns null on success and an error text otherwise. With file null it reads the cache file
   * instead, and a missing cache yields null with nothing loaded. Parsing fills one variable per
   * one-letter section key; the settings are applied only if an 's' section was found and the loop
   * reached the end of the data. noEntries skips the entry list and all window data, and autoOpen
   * allows the saved open-view flag to show the graph view.
   */
  private String loadProject(File file, boolean noEntries, boolean autoOpen)
  {
    Object readResult = null;
    if (file == null)
      readResult = (strings[16].length() == 0) ? null : CacheStore.readCacheFile(strings[16]);
    else
      readResult = CacheStore.readChars(file);
    // A read result that is not a char array is treated as an error message; a null result for a
    // named file gets a generic message from the string table.
    if ((readResult == null) || !(readResult instanceof char[]))
    {
      if ((readResult == null) && (file != null))
        readResult = strings[15];
      else if (file == null)
      {
        // A cache file that cannot be read is deleted, so the same failure is not reported on the
        // next start.
        if (readResult == null)
          return null;
        CacheStore.deleteCacheFile(strings[16]);
        return ((String) readResult) + strings[17];
      }
      return (String) readResult;
    }
    char[] chars = (char[]) readResult;
    if (chars.length == 0)
      return strings[19];

    String entryData = null;
    String fullData = null;
    String settingsData = null;
    String graphData = null;
    String textWindowData = null;
    String recordData = null;
    String settingsPanelData = null;
    String autoOpenFlag = null;
    int index = 0;
    // each record: '!' length ';' key '\n' data
    while ((chars[index] == '!'))
    {
      // Scanning starts two characters in, assuming at least one length digit; the same holds for
      // the key, since j starts two past the ';'. Only one-character keys (j - i == 2) are
      // recognised, and other sections are stepped over by their length.
      int i = index + 2;
      while ((i < chars.length) && (chars[i] != ';'))
        i++;
      if (i >= chars.length)
        break;
      int j = i + 2;
      while ((j < chars.length) && (chars[j] != '\n'))
        j++;
      if (j >= chars.length)
        break;
      // The digits between '!' and ';' give the data length; a non-digit makes it -1. Example:
      // "!5;s\nhello" finds ';' at 2 and '\n' at 4, so len is 5, the settings text is "hello", and
      // index moves to 10, ending the loop.
      int len = parseDigits(chars, index + 1, i);
      if ((len < 0) || (j + len > chars.length))
        break;
      if ((j - i == 2) && (chars[i + 1] == 's'))
        settingsData = new String(chars, j + 1, len);
      else if ((j - i == 2) && (chars[i + 1] == 'f') && (fullData == null))
        entryData = new String(chars, j + 1, len);
      else if ((j - i == 2) && (chars[i + 1] == 'g'))
        fullData = new String(chars, j + 1, len);
      else if ((j - i == 2) && (chars[i + 1] == 'd'))
        graphData = new String(chars, j + 1, len);
      else if ((j - i == 2) && (chars[i + 1] == 'j'))
        textWindowData = new String(chars, j + 1, len);
      else if ((j - i == 2) && (chars[i + 1] == 'b'))
        recordData = new String(chars, j + 1, len);
      else if ((j - i == 2) && (chars[i + 1] == 'a'))
        settingsPanelData = new String(chars, j + 1, len);
      else if ((j - i == 2) && (chars[i + 1] == 'k'))
        autoOpenFlag = new String(chars, j + 1, len);
      // The next record starts right after this one's data, with no separator between them.
      index = j + len + 1;
      if (index >= chars.length)
        break;
    }
    // If the data ended partway through a section or held no settings section, nothing is applied
    // and an error text is returned.
    if ((settingsData != null) && (index >= chars.length))
    {
      settings.loadFromString(settingsData);
      int i = 0;
      int curPos = 0;

      // Entries are replaced, not merged, even when noEntries skips reading new ones.
      if (entries != null)
        entries.clear();
      int startPos = 0;
      if ((fullData != null) && (!noEntries))
      {
        // Each line is one entry up to its '\n'; a line with no final newline is dropped. Because
        // the loop requires indexOf to return a value greater than zero, an empty first line ends
        // the list. When loaded from a file, entries are resolved against that file so relative
        // paths work.
        while ((curPos = fullData.indexOf('\n', startPos)) > 0)
        {
          String f = TabDelimitedText.unescape(fullData, startPos, curPos);
          PathFile pathFile;
          if (file != null)
            pathFile = PathFile.resolve(f, file);
          else
            pathFile = new PathFile(f);
          entries.add(pathFile);
          startPos = curPos + 1;
        }
      }
      else if ((entryData != null) && (!noEntries))
      {
        while ((curPos = entryData.indexOf('\n', startPos)) > 0)
        {
          String f = entryData.substring(startPos, curPos);
          PathFile pathFile;
          if (file != null)
            pathFile = PathFile.resolve(f, file);
          else
            pathFile = new PathFile(f);
          entries.add(pathFile);
          startPos = curPos + 1;
        }
      }
      // Registers the file in projectsByFile and updates titles before any window data is applied.
      setFile(file, false);
      if (!noEntries)
      {
        // Each window follows the same rule: with no saved section, a live window is reset with
        // null; otherwise the data goes to the live window, or waits in the pending field until
        // the window is created.
        pendingGraphText = null;
        if (graphData == null)
        {
          if (graphView != null)
            graphView.parseGraph(null);
        }
        else
        {
          if (graphView == null)
            pendingGraphText = graphData;
          else
            applyGraphText(graphData);
          // The view is reopened only if the caller allows it and the 'k' section starts with '1'.
          if ((autoOpen) && (autoOpenFlag != null) && (autoOpenFlag.length() > 0) && (autoOpenFlag.charAt(0) == '1'))
            showView();
        }
        pendingTextWindow = null;
        if (textWindowData == null)
        {
          if (textWindow != null)
            textWindow.loadSettings((String) null);
        }
        else if (textWindow == null)
          pendingTextWindow = textWindowData;
        else
          textWindow.loadSettings(textWindowData);
        pendingRecordText = null;
        if (recordData == null)
        {
          if (recordDialog != null)
            recordDialog.loadData(null);
        }
        else if (recordDialog == null)
          pendingRecordText = recordData;
        else
          recordDialog.loadData(recordData);
        pendingSettingsPanel = null;
        if (settingsPanelData == null)
        {
          if (settingsPanel != null)
            settingsPanel.loadSettings((String) null);
        }
        else if (settingsPanel == null)
          pendingSettingsPanel = settingsPanelData;
        else
          settingsPanel.loadSettings(settingsPanelData);
      }
    }
    else
    {
      return strings[18];
    }
    return null;
  }

  /**
   * Returns true if some entry equals f, or, when f is null, if there is at least one entry.
   */
  public boolean hasEntryFor(File f)
  {
    boolean found = false;
    Iterator it = entries.iterator();
    while (it.hasNext())
    {
      PathFile pathFile = (PathFile) it.next();
      if ((f != null) && (!f.equals(pathFile)))
        continue;
      found = true;
    }
    return found;
  }

  /**
   * Reads the characters from start up to but not including end as an unsigned decimal; any
   * non-digit returns -1, and an empty range gives 0. For "42" it computes 10 * 4 + 2 = 42. Long
   * digit runs are not checked for overflow.
   */
  private int parseDigits(char[] chars, int start, int end)
  {
    int value = 0;
    int i = start;
    while (i < end)
    {
      if ((chars[i] < '0') || (chars[i] > '9'))
        return -1;
      value = 10 * value + ((int) chars[i]) - 48;
      i++;
    }
    return value;
  }

  public static boolean isProjectFile(File f)
  {
    if (f.getName().endsWith(fileExtension))
      return true;
    return false;
  }

  /**
   * Asks before replacing an existing file, or creates an empty one and reports failures. The new
   * project is written to the file but not added to openProjects, and setFile is called with
   * pendingEdit set to true, so it is not entered in projectsByFile either. deleteOld true
   * restores entries from the cache (noEntries false), and false keeps only the cached settings.
   */
  public static boolean openOrCreate(File file, Component comp, boolean deleteOld)
  {
    if (file.exists())
    {
      if (!MessageDialog.confirmFileAction(comp, file))
        return false;
    }
    else
      try
      {
        file.createNewFile();
      }
      catch (IOException exc)
      {
        MessageDialog.showAlert(comp, FileIo.describeFileFailure(exc, file));
        return false;
      }
    Project project = new Project(!deleteOld);
    project.setFile(file, true);
    project.writeProject(file, comp);
    return true;
  }

  /**
   * When the new file lies in a different folder, each entry's relative form is refreshed against
   * the new file before the project's file is switched, so relative paths still point at the same
   * files.
   */
  boolean saveAs(File file, Component component)
  {
    if (file.exists())
    {
      if (!MessageDialog.confirmFileAction(component, file))
        return false;
    }
    else
      try
      {
        file.createNewFile();
      }
      catch (IOException exc)
      {
        MessageDialog.showAlert(component, FileIo.describeFileFailure(exc, file));
        return false;
      }
    if ((this.file != null) && (file != null) && (this.file.getParent() != null)
        && (!this.file.getParent().equals(file.getParent())))
    {
      Iterator it = entries.iterator();
      while (it.hasNext())
      {
        PathFile pathFile = (PathFile) it.next();
        pathFile.refreshRelative(file);
      }
    }
    setFile(file, false);
    writeProject(file, component);
    MainFrame.getInstance();
    MainFrame.recordRecent(file);
    return true;
  }

  /**
   * Returns the Project on success or the error String from loadProject, which callers must tell
   * apart by type; only a successful load is added to openProjects.
   */
  public static Object openProject(File file, Component comp, boolean autoOpen)
  {
    Project project = new Project(true);
    String error = project.loadProject(file, false, autoOpen);
    if (error != null)
      return error;
    openProjects.add(project);
    return project;
  }

  /**
   * Saves first so the windows' current state is written before they are disposed; the project is
   * then removed from both registries.
   */
  public static void closeProject(Project project)
  {
    project.save();
    if (project.graphView != null)
    {
      project.graphView.disposeView();
      project.graphView = null;
    }
    if (project.openChooser != null)
      project.openChooser.getDialog().dispose();
    if (project.importChooser != null)
      project.importChooser.getDialog().dispose();
    if (project.saveChooser != null)
      project.saveChooser.getDialog().dispose();
    if (project.recordDialog != null)
      project.recordDialog.dispose();
    openProjects.remove(project);
    if (project.file != null)
      projectsByFile.remove(project.file);
  }

  /**
   * Adds the entry when it is new, or else changes only whether it is stored relative; the result
   * tells whether anything changed.
   */
  public boolean updateEntry(File entry, boolean relative)
  {
    if (entries.contains(entry))
      return updateEntryFlag(entry, relative);
    return addEntry(entry, relative);
  }

  /**
   * Stores the entry relative to the project file only when asked and when the project has a file;
   * otherwise it keeps the absolute path. Returns false for an entry that is already present.
   */
  public boolean addEntry(File entry, boolean relative)
  {
    if (entries.contains(entry))
      return false;
    if ((!relative) || (file == null))
      entries.add(new PathFile(entry.getAbsolutePath()));
    else
      entries.add(new PathFile(entry, file));
    return true;
  }

  /**
   * Finds the stored PathFile equal to entry and converts it: passing the project file makes it
   * relative, and passing null makes it absolute. Nothing changes if it is already in the
   * requested form.
   */
  public boolean updateEntryFlag(File entry, boolean relative)
  {
    if (!entries.contains(entry))
      return false;
    Iterator it = entries.iterator();
    while (it.hasNext())
    {
      PathFile pathFile = (PathFile) it.next();
      if (pathFile.equals(entry))
      {
        if (pathFile.isRelative() == relative)
          return false;
        return pathFile.relativize(relative ? file : null);
      }
    }
    return false;
  }

  /**
   * For a source-type entry, when a target folder is known, moveClassFiles is called with no
   * destination folder, so the generated files that match it in the target folder are deleted
   * before the entry is removed.
   */
  public boolean removeEntry(File entry)
  {
    File target = getTargetFile();
    if ((target != null) && (entry.getName().endsWith(strings[5])))
      moveClassFiles(entry, target, null, settings);
    return entries.remove(entry);
  }

  /**
   * pendingEdit true changes the file without touching projectsByFile, which openOrCreate uses.
   * The base name drops the project extension, so "demo" plus that extension gives "demo", and
   * every live window gets the new title and base directory.
   */
  private void setFile(File file, boolean pendingEdit)
  {
    if ((this.file != null) && (!pendingEdit))
      projectsByFile.remove(this.file);
    this.file = file;
    if ((this.file != null) && (!pendingEdit))
      projectsByFile.put(this.file, this);
    if (this.file == null)
    {
      windowTitle = "";
      baseName = "";
      displayName = "";
    }
    else
    {
      String baseName = this.file.getName();
      if (baseName.endsWith(fileExtension))
        baseName = baseName.substring(0, baseName.length() - fileExtension.length());
      windowTitle = strings[11] + baseName + "";
      this.baseName = "" + baseName + "";
      this.displayName = FileIo.describeFileWithSuffix(null, file, "", fileExtension);
    }
    settings.setDisplayName(displayName);
    if (graphView != null)
    {
      updateViewTitle();
      graphView.setTitles(windowTitle, baseName);
      graphView.baseDirectory = this.file;
    }
    if (textWindow != null)
    {
      textWindow.setTitle(strings[3] + displayName);
      textWindow.setBaseDir(this.file);
    }
    if (recordDialog != null)
      recordDialog.setTitle(strings[10] + displayName);
    if (settingsPanel != null)
    {
      settingsPanel.setTitle(strings[12] + displayName);
      settingsPanel.setFile(this.file);
    }
  }

  private void updateViewTitle()
  {
    if (graphView == null)
      return;
    graphView.setTitle(strings[81] + displayName);
  }

  public File getFile()
  {
    return file;
  }

  /**
   * Does nothing if the view exists. On first creation it applies the pending graph text and
   * clears it, then applies the option bits. The view also starts minimized when autoOpen is set
   * and GraphView reports that it is suspended.
   */
  private void createGraphView(int flags, String var, int varCaret, boolean autoOpen)
  {
    if (graphView != null)
      return;
    int expand = (flags & FLAG_FOUR) != 0 ? 1 : 0;
    graphView = new GraphView(file, this, expand, var, varCaret);
    graphView.addListener(new FileOpenController(this));
    if (pendingGraphText != null)
      applyGraphText(pendingGraphText);
    pendingGraphText = null;
    updateViewTitle();
    graphView.setTitles(windowTitle, baseName);
    if (((flags & FLAG_EIGHT) != 0) || ((autoOpen) && (GraphView.isSuspended())))
      graphView.setMinimized(true);
    if ((flags & FLAG_ONE) != 0)
      graphView.maximize();
    if ((flags & FLAG_TWO) != 0)
      graphView.setMinimizedSticky();
    if ((flags & FLAG_SIXTEEN) != 0)
      graphView.setVisible(true);
  }

  /**
   * Shows and focuses an existing view, or creates it, selects every entry and shows it.
   */
  public void showView()
  {
    if (graphView != null)
    {
      graphView.setVisible(true);
      graphView.activateAndFocus();
    }
    else
      populateView(true, true, true, false);
  }

  public void refreshView()
  {
    if ((graphView != null) && (graphView.isWindowVisible()))
      graphView.activateAndFocus();
  }

  /**
   * With doRefresh false, nothing happens unless a view is already showing. Creation is skipped if
   * the view exists; the entries are then selected, and the window is raised when showView is set
   * or it is hidden.
   */
  public void populateView(boolean showView, boolean doRefresh, boolean fullRefresh, boolean quiet)
  {
    if ((doRefresh) || ((graphView != null) && (graphView.isWindowVisible())))
    {
      createGraphView(FLAG_SIXTEEN, null, 0, true);
      graphView.selectNodes(entries, false, quiet);
      if ((showView) || (!graphView.isWindowVisible()))
      {
        graphView.setVisible(true);
        graphView.activateAndFocus();
      }
    }
  }

  public void showInView(File entry, boolean quiet)
  {
    populateView(true, true, true, quiet);
  }

  /**
   * Graph text is stored escaped, so it is unescaped before parsing; a parse error is shown in a
   * dialog with no owner window.
   */
  private void applyGraphText(String graphText)
  {
    String unescaped = TabDelimitedText.unescape(graphText, 0, graphText.length());
    String error = graphView.parseGraph(unescaped);
    if (error != null)
      MessageDialog.showInfo(null, error);
  }

  /**
   * Created on first use from the pending text, which is then cleared so the live window becomes
   * the source for later saves.
   */
  public void showTextWindow()
  {
    if (textWindow == null)
    {
      textWindow = new ExportDialog2(MainFrame.getInstance(), file, this);
      textWindow.loadSettings(pendingTextWindow);
      pendingTextWindow = null;
      textWindow.setTitle(strings[3] + displayName);
    }
    textWindow.setVisible(true);
  }

  public void showSettingsPanel(BooleanCallback callback)
  {
    if (settingsPanel == null)
    {
      settingsPanel = new SettingsPanel(MainFrame.getInstance(), file, this, callback);
      settingsPanel.loadSettings(pendingSettingsPanel);
      pendingSettingsPanel = null;
      settingsPanel.setTitle(strings[12] + displayName);
    }
    settingsPanel.setVisible(true);
  }

  /**
   * Uses the live settings panel if there is one. Otherwise it searches the pending panel text for
   * a field whose first character is 'a' and resolves the rest of that field against the project's
   * folder. Returns null if neither gives a folder.
   */
  public File getTargetFile()
  {
    if (settingsPanel != null)
      return settingsPanel.getFile();
    if (pendingSettingsPanel == null)
      return null;
    String[] ss = TabDelimitedText.splitRaw(pendingSettingsPanel, 0, pendingSettingsPanel.length());
    for (int i = 0; i < ss.length; i++)
    {
      String s = ss[i];
      if (s.length() < 2)
        continue;
      char fieldChar = s.charAt(0);
      s = s.substring(1);
      s = TabDelimitedText.unescape(s, 0, s.length());
      if (fieldChar == 'a')
        return PathFile.resolve(s, FileIo.parentIfFile(file));
    }
    return null;
  }

  /**
   * FLAG_SIXTEEN selects every kind. Entries are sorted so that collectMatches can reuse its
   * cached folder listing across neighbouring entries. A directory entry adds its direct
   * non-directory children of the chosen kinds, a source-type file may add itself and its matches
   * found by collectMatches, and other files are added only as documents. The result is a set, so
   * duplicates collapse.
   */
  public Set getFilesByMask(int mask)
  {
    boolean provideAllFiles = (mask & Project.FLAG_SIXTEEN) != 0;
    boolean provideClassFiles = provideAllFiles ? true: (mask & Project.FLAG_ONE) != 0;
    boolean provideDocuments = provideAllFiles ? true: (mask & Project.FLAG_TWO) != 0;
    boolean provideDirectories = provideAllFiles ? true: (mask & Project.FLAG_FOUR) != 0;
    boolean provideBackupFiles = provideAllFiles ? true: (mask & Project.FLAG_EIGHT) != 0;
    StringBuffer sb = new StringBuffer();
    int partCt = 0;
    Set set = new HashSet();
    Object[] util = new Object[2];
    List list = new ArrayList(entries);
    Collections.sort(list);
    Iterator it = list.iterator();
    while (it.hasNext())
    {
      File entry = (File) it.next();
      long t = entry.lastModified();
      String fileName = entry.getName();
      if (FileChecks.isAccessibleDirectory(entry))
      {
        File[] subfiles = entry.listFiles();
        if (subfiles != null)
          for (int i = 0; i < subfiles.length; i++)
            if ((!FileChecks.isAccessibleDirectory(subfiles[i]))
                && ((provideAllFiles)
                    || ((provideDocuments) && (subfiles[i].getName()
                        .endsWith(strings[9]))) || ((provideClassFiles) && (subfiles[i]
                    .getName().endsWith(strings[5])))))
              set.add(subfiles[i]);
        continue;
      }
      if (fileName.endsWith(strings[5]))
      {
        if (provideClassFiles)
          set.add(entry);
        if (provideDirectories)
          collectMatches(entry, false, set, util);
        if (provideBackupFiles)
          collectMatches(entry, true, set, util);
        continue;
      }
      if ((!provideAllFiles) && ((!provideDocuments) || (!fileName.endsWith(strings[9]))))
        continue;
      set.add(entry);
    }
    return set;
  }

  /**
   * Opens the output file only when it exists and no source entry is newer. At the first newer
   * source the user is asked, and option 1 opens the settings panel instead; any other answer
   * stops checking the remaining files and opens the output.
   */
  public void openIfNewer(Component owner, BooleanCallback callback)
  {
    File baseDir = getTargetFile();
    if (baseDir == null)
    {
      showSettingsPanel(callback);
      return;
    }
    File outputFile = new File(baseDir,
        strings[2]);
    if (!outputFile.exists())
    {
      showSettingsPanel(callback);
      return;
    }
    long t = outputFile.lastModified();
    Set projectFiles = getFilesByMask(Project.FLAG_ONE);
    Iterator it = projectFiles.iterator();
    while (it.hasNext())
    {
      File f = (File) it.next();
      long fileT = f.lastModified();
      if (fileT <= t)
        continue;
      if (MessageDialog.askQuestion(owner, strings[35], strings[38],
          strings[37], strings[36]).getOption() == 1)
      {
        showSettingsPanel(callback);
        return;
      }
      break;
    }
    HelpLauncher.openFile(outputFile, true, owner);
  }

  /**
   * Checks in order: the launcher allows it, a command is configured for operation 43, a
   * registration exists, and the output folder exists or can be created. The output document's
   * timestamp, or -1 if it does not exist, is recorded in the Result so a later check can tell
   * whether the command produced new output.
   */
  public void exportTo(File dir, String selection, JDialog dialog,
      BooleanCallback callback)
  {
    if (!CommandLauncher.checkCanProceed(0, dialog, null, strings[43], false))
      return;
    String cmd = settings.getStoredText(43, 3);
    if (cmd.length() == 0)
    {
      MessageDialog.showAlert(dialog, strings[47]);
      return;
    }
    if (Registration.getCurrent() == null)
    {
      MessageDialog.showAlert(dialog, strings[46]);
      return;
    }
    String f = dir.getAbsolutePath();
    if (!dir.exists())
    {
      if (!dir.mkdirs())
      {
        MessageDialog.showAlert(dialog, strings[41] + f + strings[39]);
        return;
      }
    }
    else if (!FileChecks.isAccessibleDirectory(dir))
    {
      MessageDialog.showAlert(dialog, strings[45] + f + strings[44]);
      return;
    }
    File userDoc = new File(dir, strings[2]);
    long timestamp = -1;
    if (userDoc.exists())
      timestamp = userDoc.lastModified();
    Result result = new Result(userDoc, timestamp, dialog, dialog, null, settings);
    runCommand(dialog, strings[40], strings[42], 43, f, result,
        selection, callback);
  }

  /**
   * Writes the quoted absolute path of each source-type entry, each followed by a separator from
   * the string table, to a temporary file that is deleted on exit, and builds a class path from
   * the configured scope followed by each derived class name and a path separator. Only operation
   * 43 reads the action, reload and save texts. The launch flags always include 2, plus 256 for
   * operator-type tabs.
   */
  public void runCommand(Component ownerComp, String title, String type,
      int operation, String firstPath, Result result, String extra,
      BooleanCallback callback)
  {
    if (!settings.hasSetting(3))
    {
      MessageDialog.showAlert(MainFrame.getInstance(), strings[80] + getBaseName()
          + strings[71] + settings.getSetting(52) + strings[79] + strings[72]);
      return;
    }
    String action = null;
    String reloadAction = null;
    String saveAction = null;
    String commandStr = settings.getStoredText(operation, 3);
    switch (operation)
    {
      case 43:
        action = settings.getStoredText(46, 3);
        reloadAction = settings.getStoredText(47, 3);
        saveAction = settings.getStoredText(45, 3);
        break;
      default:
        break;
    }
    String style = settings.getStoredText(50, 3);
    String comment = settings.getStoredText(51, 3);
    String scope = settings.getStoredText(54, 3);
    Set files = getFilesByMask(FLAG_ONE);
    Set classNames = new HashSet();
    StringBuffer sb = new StringBuffer();
    Iterator it = files.iterator();
    while (it.hasNext())
    {
      File f = (File) it.next();
      sb.append("" + TextUtil.escapeQuotes(f.getAbsolutePath()) + strings[76]);
      String className = SourcePaths.classNameOf(f);
      if (className != null)
        classNames.add(className);
    }
    // An empty list means there are no source-type entries, so no command is launched.
    if (sb.length() == 0)
    {
      MessageDialog.showAlert(ownerComp, strings[70]);
      return;
    }
    StringBuffer fullCommand = new StringBuffer(strings[77]);
    it = classNames.iterator();
    while (it.hasNext())
    {
      String className = (String) it.next();
      fullCommand.append(className);
      fullCommand.append(File.pathSeparator);
    }
    String classPath = scope + fullCommand;
    File inputFile = null;
    try
    {
      inputFile = File.createTempFile(strings[73], strings[78]);
      inputFile.deleteOnExit();
    }
    catch (IOException ioe)
    {
      MessageDialog.showAlert(ownerComp, strings[75] + ioe.getMessage());
      return;
    }
    String error = CacheStore.writeText(inputFile, sb.toString());
    if (error != null)
    {
      MessageDialog.showInfo(ownerComp, strings[74] + error);
      inputFile.delete();
      return;
    }
    // Extra text is appended to the action after a single space.
    if ((extra != null) && (extra.length() > 0))
      action = action + " " + extra;
    result.setFile(inputFile);
    String firstArg = inputFile.getAbsolutePath();
    String secondArg = inputFile.getAbsolutePath();
    String subFolder;
    subFolder = settings.getSettingValue(87);
    String version;
    version = settings.getSettingValue(88);
    String wrapPrefix = settings.getSetting(56);
    int modFlags = 0;
    if (TokenCategory.isOperatorType(settings.getTabIndex()))
      modFlags = 256;
    CommandLauncher.getInstance().launch(commandStr, title, type, subFolder, version, action,
        reloadAction, firstArg, secondArg, MainFrame.getInstance(), firstPath,
        "", "", "", firstPath, saveAction, style, comment, classPath,
        modFlags | 2, result, operation, callback,
        null, wrapPrefix, this, null);
  }

  /**
   * Takes the source's package as a subfolder of projectDir. Each file there with the generated
   * suffix whose name starts with a declared type name followed by '.' or '$' is moved into the
   * same package path under targetDir, or is marked for deletion when targetDir is null. Returns
   * false if the source cannot be read or the folder cannot be listed.
   */
  private static boolean moveClassFiles(File file, File projectDir,
      File targetDir, SettingsStore settings)
  {
    FileContent content = FileIo.readAllBytes(file);
    if (content.data == null)
      return false;
    String packName = TextExtractor.extractPackage(content.data, content.length, null);
    File classFolder = projectDir;
    File targetClassFolder = targetDir;
    if ((packName != null) && (packName.length() > 0))
    {
      String packDir = packName.replace('.', File.separatorChar);
      classFolder = new File(projectDir, packDir);
      if (targetDir != null)
        targetClassFolder = new File(targetDir, packDir);
    }
    File[] classFiles = classFolder.listFiles();
    if (classFiles == null)
      return false;
    FileGroup fileGroup = SourcePaths.parseClass(settings, content.data, content.length, file
        .getAbsolutePath());
    List entries = fileGroup.includes;
    entries.addAll(fileGroup.excludes);
    String[] entryNames = new String[entries.size()];
    int index = 0;
    Iterator it = entries.iterator();
    List<File> toRemove = new ArrayList<File>();
    while (it.hasNext())
      entryNames[index++] = ((FileEntry) it.next()).name + "";
    for (int i = 0; i < classFiles.length; i++)
    {
      String name = classFiles[i].getName();
      if (name.endsWith(strings[1]))
      {
        for (int j = 0; j < entryNames.length; j++)
        {
          // Matching on '.' or '$' after the name picks up "Foo.x" and "Foo$Inner.x" for type Foo,
          // but not "Foobar.x".
          if (name.startsWith(entryNames[j] + '.') || name.startsWith(entryNames[j] + '$'))
          {
            File removeFile = classFiles[i];
            if (targetClassFolder != null)
            {
              File targetFile = new File(targetClassFolder, name);
              // Any existing file at the destination is deleted first so that the rename can take
              // its place.
              targetFile.delete();
              if (removeFile.renameTo(targetFile))
                toRemove.add(removeFile);
            }
            else
              toRemove.add(removeFile);
          }
        }
      }
    }
    it = toRemove.iterator();
    while (it.hasNext())
    {
      File f = (File) it.next();
      f.delete();
    }
    // remove package folders left holding only generated files
    while ((classFolder != null) && (!classFolder.equals(projectDir)))
    {
      classFiles = classFolder.listFiles();
      if (classFiles == null)
        break;
      // Starts true so a folder with no files counts as removable. Each pass deletes one package
      // folder whose files all have the generated prefix and suffix, then moves up, stopping at
      // projectDir, at a folder that cannot be listed, or at one holding anything else.
      boolean containsClass = true;
      for (int i = 0; i < classFiles.length; i++)
      {
        String name = classFiles[i].getName();
        if ((!name.startsWith(strings[0])) || (!name.endsWith(strings[1])))
        {
          containsClass = false;
          break;
        }
      }
      if (!containsClass)
        break;
      for (int i = 0; i < classFiles.length; i++)
        classFiles[i].delete();
      classFolder.delete();
      classFolder = classFolder.getParentFile();
    }
    // Moves the meta file's timestamp back to ten seconds before the source's, when that is
    // earlier than its current timestamp. Example: source at 1,000,000 ms gives 990,000, so a meta
    // file at 995,000 is set back to 990,000.
    File metaFile = new File((targetDir == null) ? projectDir : targetDir, strings[2]);
    long currentMeta = metaFile.lastModified();
    long sourceTime = file.lastModified();
    if (sourceTime > 10000)
      sourceTime -= 10000;
    if (sourceTime < currentMeta)
      metaFile.setLastModified(sourceTime);
    return true;
  }

  public Set getDirectoryFiles()
  {
    Set dirFiles = new HashSet();
    File dir = getTargetFile();
    if (dir == null)
      return dirFiles;
    FileIo.collectFiles(dir, dirFiles);
    return dirFiles;
  }

  @Override
  public String toString()
  {
    return getDisplayName();
  }

  public SettingsStore getSettings()
  {
    return settings;
  }

  public static Project findByFile(File file)
  {
    if (file == null)
      return null;
    return (Project) projectsByFile.get(file);
  }

  /**
   * Returns the last open project, in opening order, that contains the file, or null.
   */
  public static Project findOpenProject(File file)
  {
    if (file == null)
      return null;
    Project found = null;
    for (int i = 0; i < openProjects.size(); i++)
    {
      Project project = (Project) openProjects.get(i);
      if (project.containsFile(file))
        found = project;
    }
    return found;
  }

  public static boolean isOpen(File file)
  {
    return findOpenProject(file) != null;
  }

  public static List findProjectsFor(File file)
  {
    List results = new ArrayList();
    if (file == null)
      return results;
    for (int i = 0; i < openProjects.size(); i++)
    {
      Project project = (Project) openProjects.get(i);
      if (project.containsFile(file))
        results.add(project);
    }
    return results;
  }

  public static List copyOpenProjects()
  {
    return new ArrayList(openProjects);
  }

  /**
   * Compares by identity, so only the store object a project owns matches.
   */
  public static Project findBySettings(SettingsStore settings)
  {
    for (int i = 0; i < openProjects.size(); i++)
    {
      Project project = (Project) openProjects.get(i);
      if (project.settings == settings)
        return project;
    }
    return null;
  }

  /**
   * The chooser is built once and reused; later calls only update the title with the current
   * display name and show it again.
   */
  public void showOpen(Component owner)
  {
    if (openChooser == null)
    {
      openChooser = new SelectionDialog(this, owner, 3);
      openChooser.setFileSelectionMode(2);
      openChooser.setFileFilter(ExtensionFilter.forKind(-2));
      openChooser.setupChooser();
      openChooser.setApproveButtonText(strings[48]);
      openChooser.setMultiSelectionEnabled(true);
      openChooser.setCurrentDirectory((file == null) ? MainFrame.getStartDirectory() : file);
      DocumentWindow.addApproval(openChooser, new FileSelectionListener(this), FileSelectionListener.strings[4]);
    }
    openChooser.getDialog().setTitle(strings[69] + displayName);
    openChooser.setDialogVisible(true);
  }

  /**
   * The import folder is a fixed-name subfolder next to the project file, or of the start folder
   * for an unsaved project; the chooser is not shown if that folder is missing or is not a
   * directory.
   */
  public void showImport(Component owner)
  {
    File importDir = new File((file == null) ? MainFrame.getStartDirectory() : file.getParentFile(), strings[51]);
    if (!importDir.exists())
    {
      MessageDialog.showAlert(owner, strings[50] + importDir.getAbsolutePath() + strings[49]);
      return;
    }
    if (!importDir.isDirectory())
    {
      MessageDialog.showAlert(owner, strings[50] + importDir.getAbsolutePath()
          + strings[44]);
      return;
    }
    if (importChooser == null)
    {
      importChooser = new SelectionDialog(this, owner, 9);
      importChooser.setFileSelectionMode(2);
      importChooser.setupChooser();
      importChooser.setApproveButtonText(strings[48]);
      importChooser.setMultiSelectionEnabled(true);
      importChooser.setCurrentDirectory((file == null) ? MainFrame.getStartDirectory() : file);
      importChooser.addActionListener(new FileMoveActionListener(this));
    }
    importChooser.getDialog().setTitle(strings[52] + displayName);
    importChooser.setDialogVisible(true);
  }

  /**
   * The starting folder and title are reset on each call, so they follow the project's current
   * file after a save-as.
   */
  public void showSaveChooser(Component owner)
  {
    if (saveChooser == null)
    {
      saveChooser = new FileChooserDialog(1, owner);
      saveChooser.setupChooser();
      saveChooser.setCurrentDirectory(MainFrame.getStartDirectory());
      saveChooser.addActionListener(new SaveActionListener(this));
    }
    if (file != null)
    {
      saveChooser.setCurrentDirectory(file);
      saveChooser.setDialogTitle(strings[63] + file.getAbsolutePath() + strings[62]);
    }
    else
      saveChooser.setDialogTitle(strings[64]);
    saveChooser.setDialogVisible(true);
  }

  /**
   * Passing no variable lets the auto-open minimize rule apply.
   */
  public void openGraphView(int flags, String var, int varCaret)
  {
    createGraphView(flags, var, varCaret, var == null);
  }

  /**
   * Requires an existing view; its state is serialized into the pending text first, so a later
   * createGraphView rebuilds the same graph.
   */
  public void detachGraphView()
  {
    pendingGraphText = TabDelimitedText.escape(graphView.serialize());
    graphView.setVisible(false);
    graphView.disposeView();
    graphView = null;
  }

  public void resume()
  {
    paused = false;
    if (graphView != null)
      graphView.refreshIfNeeded();
  }

  public void pause()
  {
    paused = true;
    if (graphView != null)
      graphView.reloadView();
  }

  public boolean isPaused()
  {
    return paused;
  }

  /**
   * Loading the cache file through setFile registers it in projectsByFile, so it is removed again
   * right away. An unreadable cache or one with no entries is deleted and null is returned.
   * Otherwise the user is told, a modal always-on-top save chooser is shown, and the cache file is
   * deleted only if pendingFile is set once the chooser returns.
   */
  public static File recoverUnsaved(Frame frame)
  {
    File cacheFile = (strings[16].length() == 0) ? null : CacheStore.cacheFile(strings[16]);
    if ((cacheFile != null) && (cacheFile.exists()))
    {
      Project project = new Project(true);
      String error = project.loadProject(cacheFile, false, false);
      projectsByFile.remove(cacheFile);
      if (error != null)
      {
        cacheFile.delete();
        return null;
      }
      if (project.getFileSet().size() == 0)
      {
        cacheFile.delete();
        return null;
      }
      MessageDialog.showInfo(frame, strings[65]);
      FileChooserDialog chooser = new FileChooserDialog(1, frame);
      chooser.setDialogTitle(strings[64]);
      chooser.getDialog().setModal(true);
      chooser.getDialog().setAlwaysOnTop(true);
      chooser.setupChooser();
      chooser.setCurrentDirectory(MainFrame.getStartDirectory());
      DocumentWindow.addApproval(chooser, new ChooserApproveListener(chooser, project, frame), ChooserApproveListener.expectedCommand);
      chooser.setDialogVisible(true);
      if ((pendingFile != null) && (!cacheFile.delete()))
        MessageDialog.showAlert(frame, strings[67] + cacheFile.getAbsolutePath() + strings[68] + strings[66]);
      return pendingFile;
    }
    return null;
  }

  /**
   * Picks a Dialog owner when the component's window is not a Frame, and otherwise a Frame owner,
   * which may be null. confirmed needs at least one slot and gets the dialog's checked option.
   */
  public static Project chooseProject(Component component, File file, boolean[] confirmed)
  {
    Window window = (component instanceof Window) ? (Window) component : SwingUtilities.getWindowAncestor(component);
    FileChooserDialog2 dialog;
    if ((window != null) && !(window instanceof Frame))
      dialog = new FileChooserDialog2((Dialog) window, file);
    else
      dialog = new FileChooserDialog2((Frame) window, file);
    dialog.pack();
    dialog.pack();
    dialog.setLocationRelativeTo(component);
    dialog.setVisible(true);
    confirmed[0] = dialog.isCheckedOption();
    return dialog.getSelection();
  }

  /**
   * A project start and every project event both refresh the graph view's document state and tell
   * the main frame that this project changed.
   */
  public void onStart()
  {
    if (graphView != null)
      graphView.updateForDocumentState();
    MainFrame.getInstance().projectChanged(this);
  }

  public void onStop()
  {
  }

  public void onEvent(int type, String name, String value)
  {
    if (graphView != null)
      graphView.updateForDocumentState();
    MainFrame.getInstance().projectChanged(this);
  }

  /**
   * Backup mode is on when stored text 52 contains the marker from the string table.
   */
  public boolean isBackupEnabled()
  {
    return settings.getStoredText(52, 3).indexOf(
        strings[14]) >= 0;
  }

  /**
   * Nothing opens without matching files. The dialog is created once from the pending text; its
   * list of records is synced with the current files on every call.
   */
  public void showRecordDialog()
  {
    List files = getRecordFileList();
    if (files.size() == 0)
    {
      MessageDialog.showAlert(MainFrame.getInstance(), strings[13]);
      return;
    }
    if (recordDialog == null)
    {
      String baseName = getBaseNameWithoutExtension();
      recordDialog = new RecordDialog(MainFrame.getInstance(), baseName, this);
      recordDialog.loadData(pendingRecordText);
      pendingRecordText = null;
      recordDialog.setTitle(strings[10] + displayName);
    }
    recordDialog.syncRecords(files);
    recordDialog.setVisible(true);
  }

  /**
   * Always deletes the first kind of matches for source-type entries, and also the backup kind
   * when backups are enabled. In that mode it then removes two files named after the project in a
   * fixed subfolder next to the project file, one of them being runRecord's output. Returns how
   * many deletions succeeded; a file that is already gone does not count.
   */
  public int deleteBackups()
  {
    Set baseFiles = getFilesByMask(Project.FLAG_ONE);
    Object[] util = new Object[2];
    List files = new ArrayList(baseFiles);
    Collections.sort(files);
    List allBackups = new ArrayList(baseFiles.size());
    for (int i = 0; i < files.size(); i++)
      collectMatches((File) files.get(i), false, allBackups, util);
    if (isBackupEnabled())
      for (int i = 0; i < files.size(); i++)
        collectMatches((File) files.get(i), true, allBackups, util);
    int deleteCount = 0;
    for (int i = 0; i < allBackups.size(); i++)
    {
      File f = (File) allBackups.get(i);
      if (f.delete())
        deleteCount++;
    }
    if (!isBackupEnabled())
      return deleteCount;
    File targetFile = file.getParentFile();
    if (targetFile == null)
      return deleteCount;
    String baseName = getBaseNameWithoutExtension();
    if (new File(targetFile, strings[7] + File.separator + baseName
        + strings[6]).delete())
      deleteCount++;
    if (new File(targetFile, strings[7] + File.separator + baseName
        + strings[8]).delete())
      deleteCount++;
    return deleteCount;
  }

  // cache holds the last listed folder and its sorted contents
  private void collectMatches(File source, boolean backup, Collection collection, Object[] cache)
  {
    FileContent content = FileIo.readAllBytes(source);
    if (content.data == null)
      return;
    // Treats the parsed included and excluded type names as one list of names to look for.
    FileGroup group = SourcePaths.parseClass(settings, content.data, content.length, source.getName());
    List names = group.includes;
    names.addAll(group.excludes);
    if ((names != null) && (names.size() != 0))
    {
      File parentFile = source.getParentFile();
      if (parentFile == null)
        return;
      // Per-document settings take precedence when the source has an open document state;
      // otherwise the project's settings choose the folder text.
      SettingsStore sourceSettings = DocumentWindow.findDocumentState(source.getAbsolutePath(), null, false);
      if (sourceSettings == null)
        sourceSettings = settings;
      String dirName = backup ? DocumentWindow.readFooterText(sourceSettings)
          : DocumentWindow.readHeaderText(sourceSettings);
      if ((group != null) && (group.label != null) && (group.label.length() > 0))
        parentFile = GraphView.resolveFile(parentFile, group.label, dirName);
      else if (dirName != null)
        parentFile = new File(parentFile, dirName);
      // Lists and sorts a folder only when it differs from the last one, so sorted callers pay for
      // one listing per folder.
      if (!parentFile.equals(cache[0]))
      {
        cache[0] = parentFile;
        cache[1] = parentFile.listFiles();
        if (cache[1] != null)
          Arrays.sort((File[]) cache[1]);
      }
      File[] files = (File[]) cache[1];
      if (files == null)
        return;
      Iterator it = names.iterator();
      while (it.hasNext())
      {
        String name = ((FileEntry) it.next()).name;
        int length = name.length();
        // The binary search gives the insertion point of parent/name, and the scan runs forward
        // from there while the names still begin with that type name, ignoring case.
        int start = Arrays.binarySearch(files, new File(parentFile, name));
        if (start < 0)
          start = -start - 1;
        for (int i = start; i < files.length; i++)
        {
          if (!FileChecks.isAccessibleDirectory(files[i]))
          {
            String fileName = files[i].getName();
            int fileNameLength = fileName.length();
            if ((fileNameLength < length) || (!fileName.substring(0, length).equalsIgnoreCase(name)))
              break;
            // the name itself or a nested class ('$') followed by the 6-character suffix
            if ((fileNameLength >= length + 6) && (fileName.endsWith(strings[9]))
                && ((fileNameLength == length + 6) || (fileName.charAt(length) == '$')))
              collection.add(files[i]);
          }
        }
      }
    }
  }

  /**
   * Requires a saved project; file must not be null.
   */
  public String getBaseNameWithoutExtension()
  {
    String name = file.getName();
    if (name.endsWith(fileExtension))
      name = name.substring(0, name.length() - fileExtension.length());
    return name;
  }

  private List getRecordFileList()
  {
    List list = new ArrayList();
    list.add(strings[4]);
    return FileLists.filter(getBackupFiles(), list);
  }

  /**
   * Writes the dialog's script next to the project file and builds the command line from
   * string-table parts joined by a separator. There are seven parts, with one more added when the
   * job runs in the foreground. The job records its settings and the output's timestamp, and a
   * background or foreground handler receives the result.
   */
  public void runRecord(RecordDialog dialog)
  {
    if (!CommandLauncher.checkCanProceed(0, dialog, null, strings[20], true))
      return;
    File parentFile = file.getParentFile();
    if (parentFile == null)
    {
      MessageDialog.showAlert(dialog, strings[23]);
      return;
    }
    String text = dialog.getContent();
    if (text == null)
      return;
    String baseName = getBaseNameWithoutExtension();
    File scriptFile = new File(parentFile, baseName + strings[27]);
    String error = CacheStore.writeText(scriptFile, text);
    if (error != null)
    {
      MessageDialog.showAlert(dialog, strings[22] + error);
      return;
    }
    boolean inBackground = dialog.runsInBackground();
    RecordJob job = new RecordJob(null);
    job.inBackground = inBackground;
    job.directory = parentFile;
    job.baseName = baseName;
    job.dialog = dialog;
    job.outputFile = new File(parentFile, strings[7] + File.separator + baseName + strings[6]);
    // retry while the old output is still locked
    for (int i = 0; (i < 16) && (job.outputFile.exists()) && (!job.outputFile.delete()); i++)
      Delay.sleep(250);
    if (job.outputFile.exists())
    {
      MessageDialog.showAlert(dialog, strings[28] + job.outputFile.getAbsolutePath() + strings[24] + strings[34]);
      return;
    }
    String[] args = new String[inBackground ? 7 : 8];
    int i = 0;
    args[i++] = strings[21];
    args[i++] = strings[26];
    args[i++] = job.outputFile.getAbsolutePath();
    args[i++] = scriptFile.getAbsolutePath();
    if (!inBackground)
      args[i++] = strings[29];
    args[i++] = strings[33];
    args[i++] = strings[30];
    args[i++] = "";
    StringBuffer command = new StringBuffer();
    for (int j = 0; j < args.length; j++)
      command.append(((j > 0) ? strings[25] : "") + args[j] + "");
    String extraArgs = "";
    job.classPath = settings.getStoredText(54, 3);
    job.subFolder = settings.getSettingValue(87);
    job.version = settings.getSettingValue(88);
    job.wrapPrefix = settings.getSetting(56);
    job.outputTimestamp = job.outputFile.lastModified();
    LaunchCallback handler;
    if (inBackground)
      handler = new BackgroundRecordHandler(this, job);
    else
      handler = new RecordHandler(job);
    CommandLauncher.getInstance().launch(command.toString(), strings[32], strings[31], job.subFolder, job.version,
        "", "", "", "", dialog, parentFile.getAbsolutePath(), "", "", "", "", extraArgs, "", "", job.classPath,
        1024, handler, 10, null, null, job.wrapPrefix, this, null);
  }

  /**
   * Entries are sorted so the folder listing cached by collectMatches is reused. Directory entries
   * add matching direct children, source-type files add their matches, and files already of a
   * backup or output kind are added as they are; the result is a list, so it may hold duplicates.
   */
  public List getBackupFiles()
  {
    List backupFiles = new ArrayList();
    Object[] util = new Object[2];
    List files = new ArrayList(getFileSet());
    Collections.sort(files);
    for (int i = 0; i < files.size(); i++)
    {
      File f = (File) files.get(i);
      String fileName = f.getName();
      if (FileChecks.isAccessibleDirectory(f))
      {
        File[] subfiles = f.listFiles();
        if (subfiles != null)
          for (int j = 0; j < subfiles.length; j++)
            if ((!FileChecks.isAccessibleDirectory(subfiles[j])) && (subfiles[j].getName().endsWith(strings[9])))
              backupFiles.add(subfiles[j]);
      }
      else if (fileName.endsWith(strings[5]))
        collectMatches(f, false, backupFiles, util);
      else if ((fileName.endsWith(strings[9])) || (fileName.endsWith(strings[6])))
        backupFiles.add(f);
    }
    return backupFiles;
  }

  public static Result createResult(File resultFile, long baseline,
      JDialog dialog, Component component, ResultListener listener,
      SettingsStore settings)
  {
    return new Result(resultFile, baseline, dialog, component, listener, settings);
  }

  /**
   * Only a one-character string gets an extra xor with 0x11 before the usual decoding; longer and
   * empty strings pass through unchanged.
   */
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x11;
    return chars;
  }

  /**
   * Changes the array in place by xoring each character with a key chosen by its index modulo 5,
   * so the sixth character (index 5) reuses the first key. The result is interned so equal strings
   * share one instance.
   */
  private static String xorDecode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 15;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 17;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
