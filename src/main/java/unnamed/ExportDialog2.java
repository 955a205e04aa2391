/*
 * Builds a two-card Swing dialog that gathers files and writes them into a jar through JarWriter.
 * The first card joins a candidate list with a user-managed selected list of PathFile entries;
 * refreshCandidates rebuilds the candidate list from the project's files and six check boxes. The
 * second card holds the jar path, the output directory and the main class. goToOutput checks the
 * combined selection, fills the main class choices and proposes an output directory before it
 * flips cards, and exportJar repeats the file checks before writing. loadSettings and
 * getSettingsString move the state to and from a tab-delimited string, and loadProjectState must
 * run before refreshCandidates can list anything.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Two-page dialog: the first page picks the files, the second the output settings.
 */
public class ExportDialog2 extends AutoPositionDialog implements ActionListener {
  /**
   * Rebuilt in full by refreshCandidates; it holds plain File objects, which collectSelected casts
   * back.
   */
  private JList candidateList;
  /**
   * Holds PathFile entries added by the user or restored by loadSettings; setBaseDir rebases them
   * in place.
   */
  JList selectedList;
  
  // Page one.
  
  JCheckBox classFilesBox;
  JCheckBox jarFilesBox;
  JCheckBox projectDirBox;
  JCheckBox extraDirsBox;
  JCheckBox allFilesBox;
  JCheckBox extraRootsBox;
  
  // Page two.
  
  private FilePathPanel jarField;
  private FilePathPanel outputDirField;
  private JComboBox mainClassBox;
  
  private int lastIndex;
  
  private CardLayout cardLayout;
  /**
   * Project files filled by loadProjectState; null until it first runs, and refreshCandidates does
   * nothing while it is null.
   */
  private Set sourceFiles;
  /**
   * Directory files from the project, appended to the candidates when extraDirsBox or
   * extraRootsBox is checked.
   */
  private Set extraFiles;
  private File projectDir;
  
  private static FileExtensionFilter fileFilter;
  private JButton nextButton;
  private JButton exportButton;
  FileChooser2 fileChooser;
  private Project project;
  /** This directory is used to resolve relative paths. */
  File baseDir;

  /**
   * Adds the file page to the card layout before the output page, so cardLayout.first and previous
   * always mean the file page. The given base may be a file, in which case its parent directory is
   * used.
   */
  public ExportDialog2(JFrame parent, File baseDirUntransformed, Project project) {
    super(parent);
    this.project = project;
    File baseDir = FileIo.parentIfFile(baseDirUntransformed);
    this.baseDir = baseDir;
    cardLayout = new CardLayout();
    Container contentPane = getContentPane();
    contentPane.setLayout(cardLayout);
    
    GBLPanel p = new GBLPanel();
    
    // Top: check boxes and file lists.
    
    p.addLabel(strings[31], 1563);
    Box chk = new Box(BoxLayout.X_AXIS);
    chk.add(projectDirBox = new JCheckBox(strings[25]));
    chk.add(jarFilesBox = new JCheckBox(strings[37]));
    chk.add(classFilesBox = new JCheckBox(strings[35]));
    chk.add(extraDirsBox = new JCheckBox(strings[34]));
    chk.add(allFilesBox = new JCheckBox(strings[28]));
    chk.add(extraRootsBox = new JCheckBox(strings[29]));
    // Every box shares one ModelChangeRelay, so a change to any of the six boxes goes through the
    // same listener; extraRootsBox also gets its own CheckboxEnabler.
    extraRootsBox.addChangeListener(new CheckboxEnabler(this));
    ModelChangeRelay listenerE = new ModelChangeRelay(this);
    classFilesBox.addChangeListener(listenerE);
    jarFilesBox.addChangeListener(listenerE);
    projectDirBox.addChangeListener(listenerE);
    extraDirsBox.addChangeListener(listenerE);
    allFilesBox.addChangeListener(listenerE);
    extraRootsBox.addChangeListener(listenerE);
    p.add(chk, 35865);
    
    candidateList = new FileList(new DefaultListModel());
    JScrollPane scroll = new JScrollPane(candidateList);
    // A zero preferred size keeps long file lists from inflating the packed dialog, so the panel's
    // constraints decide the list's share of the space.
    scroll.setPreferredSize(new Dimension(0, 0));
    p.add(scroll, 79);
    
    p.addLabel(strings[39], 1051);
    selectedList = new FileList(new DefaultListModel());
    JScrollPane selectedScroll = new JScrollPane(selectedList);
    p.setFlags(1102);
    // Cuts the vertical weight set by the flags, so the selected list gets a smaller share of
    // spare height than the candidate list.
    p.constraints.weighty /= 3.5;
    p.addConstrained(selectedScroll);
    selectedScroll.setPreferredSize(new java.awt.Dimension(0, 0));
    
    p.addButtonBox(strings[38], 1, this, 16401);
    p.addSpacer(1);
    
    contentPane.add(p, strings[33]);
    // The button found here uses the same command string that actionPerformed tests to call
    // goToOutput.
    nextButton = p.addButtonPanel(strings[24], null, 515, this).getButton(strings[27]);
    p.finish();
    
    // Second page: output settings.

    p = new GBLPanel();
    
    p.addLabel(strings[26], 1563);
    p.add(jarField = new FilePathPanel(strings[26], 0, true, fileFilter), 2103);
    jarField.setBaseDir(baseDir);
    
    p.addLabel(strings[30], 1563);
    p.add(outputDirField = new FilePathPanel(strings[30], 1, true), 2103);
    outputDirField.setBaseDir(baseDir);
    
    p.addLabel(strings[36], 1563);
    p.add(mainClassBox = new BaseComponent(), 2103);
    p.addSpacer(97);
    contentPane.add(p, strings[23]);
    
    // This button's command string is the one actionPerformed maps to exportJar.
    exportButton = p.addButtonPanel(strings[32], null, 515, this)
        .getButton(strings[8]);
    p.finish();
    pack();
  }
  
  /**
   * Encodes the current dialog settings as one string.
   */
  public String getSettingsString() {
    // Ten tab-joined fields: boolean fields take one of two fixed strings by box state, and the
    // path, main class and list fields are escaped text.
    String[] r = new String[10];
    r[0] = classFilesBox.isSelected() ? strings[51] : strings[40];
    r[1] = jarFilesBox.isSelected() ? strings[50] : strings[49];
    r[2] = extraRootsBox.isSelected() ? strings[44] : strings[41];
    r[3] = "" + TabDelimitedText.escape(jarField.getResolvedPath());
    r[4] = "" + TabDelimitedText.escape(outputDirField.getResolvedPath());
    String main = (String)(mainClassBox.getSelectedItem());
    // An empty combo box gives a null selection, stored as an empty main class so escape gets a
    // string.
    if (main == null) main = "";
    r[5] = "" + TabDelimitedText.escape(main);
    DefaultListModel m = (DefaultListModel)selectedList.getModel();
    String[] s = new String[m.getSize()];
    for (int i = 0; i < m.getSize(); i++)
      s[i] = ((PathFile)m.getElementAt(i)).getUri();
    // The selected URIs are joined, then escaped once more as a whole, so the tabs inside this
    // field do not split the outer record.
    r[6] = "" + TabDelimitedText.escape(TabDelimitedText.joinEscaped(s));
    r[7] = allFilesBox.isSelected() ? strings[43] : strings[48];
    r[8] = extraDirsBox.isSelected() ? strings[42] : strings[47];
    r[9] = projectDirBox.isSelected() ? strings[46] : strings[45];
    return TabDelimitedText.join(r);
  }
  
  /**
   * @param s      null if not given.
   */
  public void loadSettings(String s) {
    // Resets the dialog to the file page and to default box states before parsing, so fields
    // missing from the string keep these defaults.
    cardLayout.first(getContentPane());
    getRootPane().setDefaultButton(nextButton);
    nextButton.requestFocusInWindow();
    
    classFilesBox.setSelected(true);
    jarFilesBox.setSelected(false);
    extraDirsBox.setSelected(false);
    allFilesBox.setSelected(true);
    extraRootsBox.setSelected(false);
    projectDirBox.setSelected(true);
    projectDirBox.setEnabled(true);
    
    jarField.setPath("");
    outputDirField.setPath("");
    mainClassBox.setSelectedItem("");
    DefaultListModel m = (DefaultListModel)selectedList.getModel();
    m.clear();
    
    // With no saved string, the defaults stand and no project state is loaded here; setVisible
    // loads it when the dialog is shown.
    if (s == null)
      return;
   String[] b = TabDelimitedText.splitRaw(s, 0, s.length());
   // Each entry is a one-letter key followed by its value.
   for (int i = 0; i < b.length; i++) {
     String a = b[i];
     // Entries shorter than two characters are skipped, which also keeps v non-empty for the
     // charAt(0) below.
     if (a.length() < 2)
       continue;
     char c = a.charAt(0);
     String v = a.substring(1);
     if (c == 'a' || c == 'b' || c == 'c' || c == 'h' || c == 'i' ||
         c == 'j') {
       // Any first character other than '0' counts as checked; "1", "y" and "t" all select the
       // box.
       boolean b2 = (v.charAt(0) != '0');
       if (c == 'a')
         classFilesBox.setSelected(b2); 
       else if (c == 'b')
         jarFilesBox.setSelected(b2);  
       else if (c == 'h') 
         allFilesBox.setSelected(b2);
       else if (c == 'i') 
         extraDirsBox.setSelected(b2);
       else if (c == 'c') 
         extraRootsBox.setSelected(b2);
       else if (c == 'j') 
         projectDirBox.setSelected(b2);
     }
     else if (c == 'd' || c == 'e' || c == 'f') {
       String s1 = TabDelimitedText.unescape(v, 0, v.length());
       if (c == 'd')
         jarField.setRelativePath(s1);
       else if (c == 'e')
         outputDirField.setRelativePath(s1);
       else if (c == 'f') {
         // The saved main class is added as an item so it can be selected before goToOutput
         // rebuilds the list; each 'f' entry adds another item.
         mainClassBox.addItem(s1);
         mainClassBox.setSelectedItem(s1);
       }
     }
     else if (c == 'g') {
       String v2 = TabDelimitedText.unescape(v, 0, v.length());
       String[] ar = TabDelimitedText.splitRange(v2, 0, v2.length());
       // setSize replaces the whole selected list, so if 'g' appears twice only the last one is
       // kept; each URI is resolved against the current baseDir.
       m.setSize(ar.length);
       for (int i2 = 0; i2 < ar.length; i2++) {
         m.set(i2, PathFile.resolve(ar[i2], baseDir));
       }
     }
   }

    // Project state is loaded before refreshCandidates, which returns early while sourceFiles is
    // null.
    loadProjectState();
    
    refreshCandidates();
  }
  
  /**
   * Rebuilds the candidate list from the project files and the check boxes.
   */
  final void refreshCandidates() {
    if (sourceFiles == null)
      return;
    List files = new ArrayList(sourceFiles);
    
    boolean classFiles = classFilesBox.isSelected();
    boolean jarFiles = jarFilesBox.isSelected();
    boolean projectDir = projectDirBox.isSelected();
    boolean extraDirs = extraDirsBox.isSelected();
    boolean allFiles = allFilesBox.isSelected();
    boolean extraRoots = extraRootsBox.isSelected();
    
    DefaultListModel m = (DefaultListModel)candidateList.getModel();
    // The list is cleared before the no-box check, so unchecking all six boxes leaves it empty.
    m.clear();
    
    if (!(classFiles || jarFiles || projectDir || allFiles || extraDirs || 
        extraRoots))
      return;
    
    List v;
    
    // When the box is checked and the project file is known, the project file leads the list,
    // ahead of the sorted files.
    if (projectDir && this.projectDir != null) {
      v = new ArrayList(); v.add(this.projectDir);
    }
    else
      v = new ArrayList();
    
    // Sorting a copy orders candidates by File's natural path order without touching the project's
    // set.
    Collections.sort(files);
    for (Iterator i = files.iterator(); i.hasNext(); ) {
      File file = (File)i.next();
      String name = file.getName();
      // extraRootsBox admits every file; otherwise a file passes if it has the class-box suffix,
      // has the jar-box suffix, or, with allFilesBox, has neither suffix. For example, with only
      // jarFilesBox checked, a file ending in the jar-box suffix passes and all others are left
      // out.
      if (extraRoots || (classFiles && name.endsWith(strings[53]
          )) || (jarFiles && name.endsWith(strings[52])) ||
            (allFiles && !name.endsWith(strings[53]) && 
                !name.endsWith(strings[52])))
        v.add(new File(file.getAbsolutePath()));
    }
    
    if (extraDirs || extraRoots) {
      List t = new ArrayList(extraFiles);
      Collections.sort(t);
      for (Iterator j = t.iterator(); j.hasNext(); ) {
        File f2 = (File)j.next();
        v.add(new File(f2.getAbsolutePath()));
      }
    }
    
    // Sizing the model once and filling by index replaces the contents in one pass, after the
    // earlier clear.
    m.setSize(v.size());
    for (int i2 = 0; i2 < v.size(); i2++)
      m.set(i2, v.get(i2));
  }
  
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    
    // Commands are matched against fixed strings; the two checked at 8 and 27 match the export and
    // next buttons set up in the constructor.
    if (cmd.equals(strings[66]))
      setVisible(false);
    
    else if (cmd.equals(strings[68])) {
      // Add files to list.
      showFileChooser();
    }
    
    else if (cmd.equals(strings[67])) {
      // Remove files from list.
      removeSelected();
    }
    
    else if (cmd.equals(strings[8])) {
      exportJar();
    }
    else if (cmd.equals(strings[27])) {
      goToOutput();
    }
    else if (cmd.equals(strings[65])) {
      // Closes any open path choosers on the output page before going back to the file page, and
      // moves the default button back to Next.
      resetPaths();
      cardLayout.previous(getContentPane());
      getRootPane().setDefaultButton(nextButton);
      nextButton.requestFocusInWindow();
    }
  }

  private void exportJar() {
    // Checks run in order and each failure shows an alert and returns: the proceed check, the
    // project setting, a non-empty selection, an existing and accessible output directory, each
    // file existing under it, a non-empty jar path, the root check and the overwrite confirmation.
    if (!CommandLauncher.checkCanProceed(0, this, 
        strings[11], strings[8], false)) {
      return;
    }
    
    SettingsStore settings = project.getSettings();
    if (!settings.isEnabled(3))
    {
      MessageDialog.showAlert(this, 
          strings[14]
          + project.getBaseName()
          + strings[21]
              + settings.getValue(52)
          + strings[10]
          + strings[18]);
      return;
    }
    
    List files = collectSelected();
    if (files.size() == 0) {
      MessageDialog.showAlert(this, strings[16]);
      return;
    }

    File extraPathDir = outputDirField.getResolvedFile();
    String extraPath = extraPathDir.getAbsolutePath();
    if (!extraPathDir.exists()) {
      MessageDialog.showAlert(this, strings[9] + extraPath
          + strings[19]
          + strings[17]);
      return;
    }
    if (!FileChecks.isAccessibleDirectory(extraPathDir)) {
      MessageDialog.showAlert(this, strings[9] + extraPath
          + strings[15]);
      return;
    }
    
    // The output path always ends with a separator before it reaches JarWriter; for example,
    // "/out" becomes "/out/" and the index goes from 4 to 5.
    int extraIndex = extraPath.length();
    if (!extraPath.endsWith(File.separator)) {
      extraPath += File.separator;
      extraIndex++;
    }
    for (Iterator i = files.iterator(); i.hasNext(); ) {
      File f = (File)(i.next());
      if (!f.exists()) {
        MessageDialog.showAlert(this, 
            strings[5] + f + strings[7]);
        return;
      }
      // Every file must lie under the output directory, so a path relative to it can be formed for
      // each entry.
      if (!FileIo.isAncestorFile(extraPathDir, f)) {
        MessageDialog.showAlert(this, 
            strings[5] + f + strings[13]
            + extraPath + strings[6]);
        return;
      }
    }
    
    if (jarField.getPath().length() == 0) {
      MessageDialog.showAlert(this, strings[12]);
      return;
    }
    PathFile jarFile = jarField.getResolvedFile();
    if (!ProjectFileGuard.confirmInsideRoot(this, jarFile))
      return;
    if (jarFile.exists())
    {
    	if (!MessageDialog.confirmFileAction(this, jarFile))
              return;
    }
    String mainClass = (String)(mainClassBox.getSelectedItem());
    
    // The empty item and the second fixed item that goToOutput adds both mean no main class,
    // passed to JarWriter as null.
    if (mainClass.equals("") || mainClass.equals(strings[20]))
      mainClass = null;
    
    // A non-null result is an error message; on success the dialog hides and the written jar is
    // shown.
    String error = JarWriter.write(jarFile, files, extraPath, mainClass);
    if (error != null) {
      MessageDialog.showAlert(this, error);
    }
    else {
      MainFrame.printToConsole(strings[4]
          + jarFile.getAbsolutePath() + strings[22], 
          0);
      setVisible(false);
      MainFrame.showFile(jarFile);
    }
  }
  
  /**
   * This goes to the output page.
   */
  private void goToOutput() {
    // Takes both lists together, candidates first, so the checks below cover every file the export
    // will use.
    List files = collectSelected();
    // Verify that something is chosen.
    if (files.size() == 0) {
      MessageDialog.showAlert(this, strings[16]);
      return;
    }
    
    // Collect the main class candidates from the class files.
    
    Iterator i = files.iterator();
    List classNames = new ArrayList();

    while (i.hasNext
    ()) {
      File f = (File)(i.next());
      if (f.getAbsolutePath().endsWith(strings[53]
          )) {
        boolean[] yes = new boolean[1];
        // A name counts as a main class candidate only when readClassName returns it and sets
        // yes[0]; internal slashes become dots, as in "a/b/C" to "a.b.C".
        String name = ClassFileScanner.readClassName(f, yes,
            null,
            true);
        if (name != null && yes[0]) {
        	classNames.add(name.replace('/', '.'));
        }
      }
    }
    
    
    // Indices 0 and 1 are always the two fixed entries, so index 2 is the first class name. With
    // one candidate it is selected; with several, the sorted first is selected unless a non-empty
    // earlier choice is reselected.
    String prevMainClass = (String)(mainClassBox.getSelectedItem());
    mainClassBox.removeAllItems();
    mainClassBox.addItem("");
    mainClassBox.addItem(strings[20]);
    if (classNames.size() != 0) {
      if (classNames.size() == 1) {
        mainClassBox.addItem(classNames.get(0));
        mainClassBox.setSelectedIndex(2);
      }
      else {
        Collections.sort(classNames);
        for (int i_ = 0; i_ < classNames.size(); i_++) {
          mainClassBox.addItem(classNames.get(i_));
        }
        mainClassBox.setSelectedIndex(2);
          if (prevMainClass != null && !prevMainClass.equals(""))
            mainClassBox.setSelectedItem(prevMainClass);
      }
    }

    // For the output directory, use the package root of the files.
    
    String classDir = null;
    String prevClassFile = null;
    for (Iterator i_ = files.iterator(); i_.hasNext();) {
      File f = (File)(i_.next());
      String absolutePath = f.getAbsolutePath();
      
      String classPackageDir = null;
      if (absolutePath.endsWith(strings[52]))
      {
        // Files with the jar-box suffix get their root from SourcePaths; class files get it from
        // their own recorded class name below.
        classPackageDir = SourcePaths.classNameOf(f);
      }
      else if (absolutePath.endsWith(strings[53]
          ))
      {
        String className =
          ClassFileScanner.readClassName(f, null, null, true);

        if (className != null)
        {
          String fileSepClassName = className;
          boolean isDifferent = (File.separatorChar != '/');
          if (isDifferent)
            fileSepClassName = className.replace('/', File.separatorChar);
          // The package root is the absolute path minus the class path. For example, class "a/b/C"
          // on a '/' system gives "/a/b/C" plus the suffix, so "/w/out/a/b/C" plus the suffix
          // yields "/w/out". If the path does not end that way, no root is taken from this file.
          fileSepClassName = File.separatorChar + fileSepClassName + strings[53];

          if (absolutePath.endsWith(fileSepClassName)) {
            classPackageDir = absolutePath.substring(0, absolutePath.length() - fileSepClassName.length());
          }
        }
      }
        
        // Two files that yield different roots stop the process with an alert naming both files
        // and both roots.
        if (classPackageDir != null && classDir != null && !classPackageDir.equals(classDir))
        {
          MessageDialog.showAlert(this, 
              strings[54]
              + classDir
              + strings[63]
              + prevClassFile
              + strings[61]
              + classPackageDir
              + strings[63]
              + absolutePath
              + strings[59]
              + strings[56]);
          return;
        }
        
        if (classPackageDir != null) {
          classDir = classPackageDir;
          prevClassFile = absolutePath;
        }
      }
    // All files must lie under the package root directory.
    if (classDir != null)
  {
      i = files.iterator();
      File classDirFile = new File(classDir);
    while (i.hasNext
    ()) {
      File prevClassFile_2 = (File)(i.next());
      if (!prevClassFile_2.exists())
      {
        MessageDialog.showAlert(this, 
            strings[5] + prevClassFile_2 + strings[7]);
        return;
      }
      if (!FileIo.isAncestorFile(classDirFile, prevClassFile_2))
      {
        MessageDialog.showAlert(this, 
            strings[5] + prevClassFile_2 + strings[62]
            + classDir + strings[6]);
        return;
      }
    }
  }
    
    String outDir = classDir;
    // With no package root, the output directory becomes the common ancestor of all parent
    // directories; a file with no parent makes the method return with no alert.
    if (outDir == null) {
        // Use the common ancestor of the files' directories.
        File i_ = null;
        Iterator i2 = files.iterator();
        String prevClassFile_ = null;
        while (i2.hasNext()) {
          File cls = (File)(i2.next());
          File p = cls.getParentFile();
          if (p == null) {
            return;
          }
          else if (i_ == null) {
          	i_ = p;
          }
          else {
            i_ = FileIo.commonAncestor(i_, p);
            if (i_ == null) {
              MessageDialog.showAlert(this,
                  strings[58]
                  + prevClassFile_
                  + strings[55]
                  + cls.getAbsolutePath()
                  + strings[57]);
              return;
            }
          }
        }
        outDir = i_.getAbsolutePath();
    }
      
    PathFile extraPathFile = outputDirField.getResolvedFile();
    PathFile proposedExtraPathFile =
        new PathFile(new File(outDir), baseDir);
    // An output directory that already contains the proposed one is kept; any other is replaced
    // with the proposed directory.
    if (!FileIo.isAncestorFile(extraPathFile, proposedExtraPathFile))
    {
    	outputDirField.setPath(proposedExtraPathFile.toString());
    }
    
    // Derive a default jar path from the project file.
  if (jarField.getPath().equals("")) {
    String projectFile = project.getFile().getAbsolutePath();
    if (projectFile.endsWith(strings[60]))
    {
      projectFile = projectFile.substring(0,projectFile.length() - 3) + 
      strings[64];
      jarField.setPathFile(projectFile);
    }
  }

  // The card flips only after every check above has passed, and Enter then triggers the export
  // button.
  cardLayout.next(getContentPane());
  getRootPane().setDefaultButton(exportButton);
  exportButton.requestFocusInWindow();
  }
  
  /**
   * Candidate entries are plain Files, and selected entries are copied into new Files from their
   * absolute paths, so the result holds only absolute File objects.
   */
  private List collectSelected() {
    List files = new ArrayList();
    DefaultListModel m = (DefaultListModel)candidateList.getModel();
    for (int i = 0; i < m.getSize(); i++)
      files.add((File)(m.getElementAt(i)));
    m = (DefaultListModel)selectedList.getModel();
    for (int i = 0; i < m.getSize(); i++)
    {
      PathFile f = (PathFile)m.getElementAt(i);
      files.add(new File(f.getAbsolutePath()));
    }
    return files;
  }
  
  private void showFileChooser() {
    // The chooser is built once and reused; its listener adds the chosen files to the selected
    // list.
    if (fileChooser == null) {
      fileChooser = new FileChooser2(3, this, 
          new String[] {
          strings[1], strings[3]
          }, strings[1],
          strings[0]    , false);
      fileChooser.setupChooser();
      fileChooser.setDialogTitle(strings[2]);
      fileChooser.setMultiSelectionEnabled(true);
      fileChooser.setCurrentDirectory(MainFrame.getCurrentDirectory());
      fileChooser.addActionListener(new AddSelectedFilesAction(this));
    }
    fileChooser.setDialogVisible(true);
  }
  
  private void removeSelected() {
    DefaultListModel m = (DefaultListModel)selectedList.getModel();
    // The loop relies on the indices being ascending, as JList returns them. For example, items
    // [A,B,C,D] with r=[1,2] give size 2; i=0 writes A at 0, i=1 and i=2 step cInd past the
    // removed entries, and i=3 writes D at 1, leaving [A,D].
    int[] r = selectedList.getSelectedIndices();
    // A snapshot is taken first because setSize drops the tail of the model, which the copy still
    // needs to read.
    Object[] o = m.toArray();
    // Clear the selection before shrinking the list.
    selectedList.setSelectedIndices(new int[0]);
    m.setSize(o.length - r.length);
    
    // Copy the unselected items down over the removed ones.
    int cInd = 0;
    int i2 = 0;
    // When every item is selected the new size is 0 and nothing is copied.
    if (o.length > r.length) {
      for (int i = 0; i < o.length; i++) {
        if (cInd < r.length && (i >= r[cInd])) {
          if (i == r[cInd]) cInd++;
          continue;
        }
        m.set(i2++, o[i]);
      }
    }
  }
  
  /**
   * Shows the first page and reloads the project state each time
   * the dialog is set visible.
   */
  @Override
  public void setVisible(boolean b) {
    if (b) {
      // Layout and sizing happen only when a hidden dialog is being shown; a repeat call on a
      // visible dialog just reloads state and recenters it.
      if (!isVisible()) {
    	cardLayout.first(getContentPane());
        getRootPane().setDefaultButton(nextButton);
        nextButton.requestFocusInWindow();
        
        pack();
        
        // At least half the screen in each direction.
        Dimension size_ = getToolkit().getScreenSize();
        // Each dimension grows to at least half the screen. For example, a 1920x1080 screen and a
        // packed 700x600 dialog give 960 by max(600,540), which is 960x600.
        if (size_.width / 2 > getWidth() || size_.height / 2 > 
            getHeight()) {
          setSize(Math.max(getWidth(), size_.width / 2), Math.max(getHeight(), 
              size_.height / 2));
        }
      }

      // Runs on every show, so project files added since the last show appear in the candidates.
      loadProjectState();
      refreshCandidates();
      
      setLocationRelativeTo(getOwner());
    }
    super.setVisible(b);
  }
  
  private void loadProjectState() {
    // Replaces all three fields on each call; refreshCandidates reads them but never changes them.
    sourceFiles = project.getFilesByMask(16);
    extraFiles = project.getDirectoryFiles();
    
    projectDir = project.getFile();
  }

  private void resetPaths() {
    jarField.closeChooser();
    outputDirField.closeChooser();
  }
  
  /**
   * A file argument is replaced by its parent directory, as in the constructor.
   */
  public void setBaseDir(File pathToStore) {
    File dir = FileIo.parentIfFile(pathToStore);
    baseDir = dir;
    jarField.setBaseDir(dir);
    outputDirField.setBaseDir(dir);
    
    // Rebase the entries of the selected list.
    DefaultListModel m = (DefaultListModel)selectedList.getModel();
    for (int i = 0; i < m.getSize(); i++)
    {
      PathFile pf = (PathFile)(m.getElementAt(i));
      // Entries are changed in place without a model event, so the list is repainted to show their
      // new relative form.
      pf.relativize(dir);
    }
    selectedList.repaint();
  }
  
  /**
   * Only a one-character string has its character changed, by an XOR with a constant; longer
   * strings are returned as plain character arrays.
   */
  private static char[] encodeChars(String s) {
    char[] c = s.toCharArray();
    if (c.length == 1) {
      c[0] ^= '\036';
    }
    return c;
  }
  
  /**
   * XORs each character in place with one of five fixed keys chosen by its index modulo 5, then
   * interns the result, so equal texts share one instance.
   */
  private static String decodeString(char[] s) {
    int length = s.length;
    for (int i = 0; length > i; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 111;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 55;
          break;
        default:
          key = 30;
          break;
      }
      s[i] = (char)(s[i] ^ key);
    }
    return new String(s).intern();
  }
  
  /**
   * Built once when the class loads, in textual order; the constructor, the static block below and
   * every alert and command check index into it.
   */
  private static String[] strings = {
    decodeString(encodeChars("")), /* 0 */
    decodeString(encodeChars("")), /* 1 */
    decodeString(encodeChars("")), /* 2 */
    decodeString(encodeChars("")), /* 3 */
    decodeString(encodeChars("")), /* 4 */
    decodeString(encodeChars("")), /* 5 */
    decodeString(encodeChars("")), /* 6 */
    decodeString(encodeChars("")), /* 7 */
    decodeString(encodeChars("")), /* 8 */
    decodeString(encodeChars("")), /* 9 */
    decodeString(encodeChars("")), /* 10 */
    decodeString(encodeChars("")), /* 11 */
    decodeString(encodeChars("")), /* 12 */
    decodeString(encodeChars("")), /* 13 */
    decodeString(encodeChars("")), /* 14 */
    decodeString(encodeChars("")), /* 15 */
    decodeString(encodeChars("")), /* 16 */
    decodeString(encodeChars("")), /* 17 */
    decodeString(encodeChars("")), /* 18 */
    decodeString(encodeChars("")), /* 19 */
    decodeString(encodeChars("")), /* 20 */
    decodeString(encodeChars("")), /* 21 */
    decodeString(encodeChars("")), /* 22 */
    decodeString(encodeChars("")), /* 23 */
    decodeString(encodeChars("")), /* 24 */
    decodeString(encodeChars("")), /* 25 */
    decodeString(encodeChars("")), /* 26 */
    decodeString(encodeChars("")), /* 27 */
    decodeString(encodeChars("")), /* 28 */
    decodeString(encodeChars("")), /* 29 */
    decodeString(encodeChars("")), /* 30 */
    decodeString(encodeChars("")), /* 31 */
    decodeString(encodeChars("")), /* 32 */
    decodeString(encodeChars("")), /* 33 */
    decodeString(encodeChars("")), /* 34 */
    decodeString(encodeChars("")), /* 35 */
    decodeString(encodeChars("")), /* 36 */
    decodeString(encodeChars("")), /* 37 */
    decodeString(encodeChars("")), /* 38 */
    decodeString(encodeChars("")), /* 39 */
    decodeString(encodeChars("")), /* 40 */
    decodeString(encodeChars("")), /* 41 */
    decodeString(encodeChars("")), /* 42 */
    decodeString(encodeChars("")), /* 43 */
    decodeString(encodeChars("")), /* 44 */
    decodeString(encodeChars("")), /* 45 */
    decodeString(encodeChars("")), /* 46 */
    decodeString(encodeChars("")), /* 47 */
    decodeString(encodeChars("")), /* 48 */
    decodeString(encodeChars("")), /* 49 */
    decodeString(encodeChars("")), /* 50 */
    decodeString(encodeChars("")), /* 51 */
    decodeString(encodeChars("")), /* 52 */
    decodeString(encodeChars("")), /* 53 */
    decodeString(encodeChars("")), /* 54 */
    decodeString(encodeChars("")), /* 55 */
    decodeString(encodeChars("")), /* 56 */
    decodeString(encodeChars("")), /* 57 */
    decodeString(encodeChars("")), /* 58 */
    decodeString(encodeChars("")), /* 59 */
    decodeString(encodeChars("")), /* 60 */
    decodeString(encodeChars("")), /* 61 */
    decodeString(encodeChars("")), /* 62 */
    decodeString(encodeChars("")), /* 63 */
    decodeString(encodeChars("")), /* 64 */
    decodeString(encodeChars("")), /* 65 */
    decodeString(encodeChars("")), /* 66 */
    decodeString(encodeChars("")), /* 67 */
    decodeString(encodeChars("")), /* 68 */
  };
  
  static {
    // This static block comes after the strings initializer in the source, so the array is already
    // filled when the filter reads from it.
    fileFilter = new FileExtensionFilter(strings[64], decodeString(encodeChars("")));
  }
}
