/*
 * Builds a tabbed options dialog over a SettingsStore, with tabs that depend on the store's mode
 * checks, and wires its sliders, font previews and color swatches to listeners. The panel builders
 * create each editor, then read it back from the inherited tableControls or singleControls arrays
 * and place it in GBLPanel cells. refresh pauses both previews while the superclass reloads
 * values, then redraws each preview once. The layout chooser drives a CardLayout of per-category
 * panels, and its index is written to the store's tabIndex by saveValues and compared by
 * hasChanges. Labels come from a static string table built when the class loads.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

public class StyleOptionsDialog extends OptionsDialog {

  protected JComboBox layoutChooser;
  protected JTabbedPane mainTabs;
  protected JTabbedPane subTabs;
  protected JComponent generalTab;
  protected JComponent textTab;
  protected JComponent typographyTab;
  protected JComponent colorTab;
  protected JComponent sizeTab;
  protected JComponent extraTab;
  protected JComponent sizePanel;
  protected PathListPanel fontChooser;

  protected CardLayout cardLayout;
  protected JPanel cardPanel;
  /**
   * One slot per category index; createCardPanel fills cardPanels, while onShow skips null
   * sliderEditors slots.
   */
  protected CardContentPanel[] cardPanels=new CardContentPanel[SettingsStore.categoryCount];
  protected ItemListPanel[] sliderEditors = new ItemListPanel[SettingsStore.categoryCount];

  /**
   * Index bits pick the style: bit 0 adds bold and bit 1 adds italic, so 0 is plain, 1 bold, 2
   * italic and 3 bold italic.
   */
  protected FontPreview[] fontPreviews=new FontPreview[4];
  /**
   * While true, updateFontPreview returns at once; refresh holds it during the superclass reload
   * and then redraws once.
   */
  protected boolean fontUpdatesPaused;

  protected Color[] swatchColors={
    Color.orange, Color.green, Color.yellow, Color.blue,
    Color.magenta, Color.white};
  /**
   * One swatch per color, six in all, filled by createColorPanel.
   */
  protected ColorSwatchPanel[] colorSwatches=new ColorSwatchPanel[swatchColors.length];
  protected boolean colorUpdatesPaused;

  final SettingsStore settings;

  public void showGeneralTab() {
    mainTabs.setSelectedComponent(generalTab);
  }

public void showTextTab() {
    mainTabs.setSelectedComponent(textTab);

  }
public void showTypographyTab() {
    mainTabs.setSelectedComponent(typographyTab);

  }

  public void showColorTab() {
    mainTabs.setSelectedComponent(colorTab);
  }

  public void showSizeTab() {
    mainTabs.setSelectedComponent(sizeTab);
  }

  /**
   * sizeTab exists only in any or third mode, and sizePanel only when createSubTabs was built with
   * third false.
   */
  public void showExtraTab() {
    mainTabs.setSelectedComponent(sizeTab);
    subTabs.setSelectedComponent(sizePanel);
  }

  public StyleOptionsDialog(SettingsStore store, JFrame parent) {
    super(store, parent);
    this.settings=store;

    updating = true;

    GBLPanel p=new GBLPanel();

    // Two checkboxes with labels 10 and 9 sit above the tabs in the outer panel.
    p.add(new ValueCheckBox(true), 33536);
    p.addLabel(encodedLabels[10], 33280);
    p.add(new ValueCheckBox(false), 33536);
    p.addLabel(encodedLabels[9], 32779);

    // General and text tabs are always added, color only in any mode, typography in second mode
    // and the simple panel otherwise, plus style and sub tabs in any or third mode, so there are
    // three to six tabs.
    mainTabs=new JTabbedPane();
    mainTabs.addTab(encodedLabels[15], generalTab=createGeneralPanel());

    mainTabs.addTab(encodedLabels[7], textTab=createSizePanel());

    if (store.isAnyMode()) {
      mainTabs.addTab(encodedLabels[6], colorTab=createColorPanel());
    }
    if (store.isSecondMode()) {
      mainTabs.addTab(encodedLabels[8],
          typographyTab = createTypographyPanel());
    } else {
      extraTab = createSimplePanel();
      mainTabs.addTab(encodedLabels[17],extraTab);
    }

    if (store.isAnyMode() || store.isThirdMode()) {
      mainTabs.addTab(encodedLabels[11],
          createStylePanel());
      mainTabs.addTab(encodedLabels[14], sizeTab=createSubTabs(store.isThirdMode()));
    }

    p.add(mainTabs, 33895);

    SwingUtils.addAt(getContentPane(), p, encodedLabels[16]);
    // The button panel goes after the tabs, and finish runs last, once every cell has been added.
    p.addButtonPanel(encodedLabels[13], encodedLabels[12], 515, this);
    p.finish();
  }

  @Override
  protected void createTableEditorSized(int row, int layout, int columns) {
    IndexedTextField editor=null;
    // Rows of type 3 get an IndexedTextField that is reached only through the ValueCheckBox stored
    // in the table; any other type uses the superclass editor.
    if (SettingsStore.entryTypes[row].type==3) {
      editor=new IndexedTextField(this, columns, false, layout);
      tableControls[layout][row]=new ValueCheckBox(editor);
    } else {
      super.createTableEditorSized(row, layout, columns);
    }
  }

  @Override
  protected void applyValues() {
    // Changes are applied before the font preview is redrawn, so it reads the applied values.
    applyAction();

    updateFontPreview();
  }

  protected JPanel createGeneralPanel() {
    GBLPanel p = new GBLPanel();
    p.addLabel(encodedLabels[4], 33296);

    // The chooser lists one entry per category, in index order, so its selected index doubles as
    // the category index stored in tabIndex.
    layoutChooser=new ChoiceBox();
    for (int i=0; i < SettingsStore.categoryCount; i++) {
      layoutChooser.addItem(new StringBuffer(TokenCategory.getLabel(i))); // told apart by identity: labels may be equal
    }

    p.add(layoutChooser, 33433);
    p.add(createCardPanel(layoutChooser),
        34279);

    p.finish();
    return p;
  }

  protected void applyValue(String key, int mode) {
    // Parses the stored setting for key into the controls of the given mode's row.
    settings.parseSettingsInto(key, tableControls[mode]);
  }

  protected JPanel createCardPanel(JComboBox layoutChooser) {
    cardPanel=new JPanel(false);
    cardLayout=new CardLayout();
    cardPanel.setLayout(cardLayout);
    // The listener is registered on the chooser; the cards below are named by their index string,
    // which refresh also uses when it shows a card.
    layoutChooser.addItemListener(new HistoryPanelAction(this, cardPanel,
        cardLayout));

    for (int i=0; i < SettingsStore.categoryCount; i++) {
      cardPanels[i] = new CardContentPanel(this, i);
      cardPanel.add(cardPanels[i], String.valueOf(i));
    }

    return cardPanel;
  }

  protected JPanel createMiscPanel(int mode) {
    GBLPanel p = new GBLPanel();

    p.addLabel(encodedLabels[5], 523);
    // The editor is created first because tableControls[mode][49] is read right after; every
    // builder here follows this order.
    createTableEditor(49, mode);
    p.add(tableControls[mode][49].asComponent(),
        33034);
    // The editing component and the control itself go into two separate cells.
    p.add(tableControls[mode][49],
        32897);

    p.add(new JPanel(false), 1433);
    p.finish();

    return p;
  }


  protected JPanel createTextPanel(int mode) {
    GBLPanel p=new GBLPanel();

    p.addLabel(encodedLabels[18], 523);
    p.addLabel(SettingsStore.entryTypes[48].label,
        34048);
    createTableEditor(48, mode);
    p.add(tableControls[mode][48],
        33929);
    // The row-48 editor is placed inside a scroll pane.
    p.add(new JScrollPane(tableControls[
        mode][48].asComponent()),
        32799);

    p.finish();

    return p;
  }

  protected JPanel createStylePanel() {
    GBLPanel p = new GBLPanel();
    p.add(new TextLabel(encodedLabels[32]),
      523);
    p.add(new TextLabel(encodedLabels[33]),
    11);

    p.addLabel(SettingsStore.settings[86].label,
             34048);
  // Same create-then-read order for single setting 86, whose component is wrapped in a
  // ListScrollPanel.
  createEditor(86);
  p.add(singleControls[86],
      33929);
  p.add(new ListScrollPanel(
        singleControls[86].asComponent()),
      32799);

    p.finish();

  return p;
}

  /**
   * Always adds two sub tabs; a third, kept as sizePanel, is added only when third is false, and
   * the header texts also depend on third.
   */
  protected JComponent createSubTabs(boolean third)
  {

    JPanel pan = new JPanel(new BorderLayout());
    subTabs = new JTabbedPane();

    pan.add(subTabs);

    GBLPanel p = new GBLPanel();
    String header = third
         ? encodedLabels[26]
         : encodedLabels[20];
    p.add(new TextLabel(header), 523);
    createEditor(87);
    p.add(singleControls[87].asComponent(),
        32799);
    p.finish();
    subTabs.addTab(encodedLabels[23], p);

    p = new GBLPanel();
    header = third
        ? encodedLabels[24]
        : encodedLabels[22];

    p.add(new TextLabel(header), 523);
    createEditor(88);
    // The component for setting 88 is cast to PathListPanel, so a different editor type there
    // throws ClassCastException.
    fontChooser=(PathListPanel)singleControls[88].asComponent();
    p.add(singleControls[88].asComponent(),
        32799);

    p.finish();
    subTabs.addTab(encodedLabels[27], p);
    if (!third) {
      p = new GBLPanel();
      sizePanel = p;

      header = encodedLabels[25];

      p.add(new TextLabel(header), 523);
      createEditor(89);
      p.add(singleControls[89].asComponent(),
            32799);

      p.finish();
      subTabs.addTab(encodedLabels[21], p);
    }
    return pan;
  }

  @Override
  protected void onShow() {
    if (sliderEditors==null) {
      return;
    }
    for (int i=0; i<sliderEditors.length; i++) {
      // Each existing slider editor reselects its stored item whenever the dialog is shown.
      if (sliderEditors[i]!=null)
        sliderEditors[i].selectStoredItem();
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    // The superclass disposes first, then every category slot is removed as a global listener.
    for (int i=0; i < SettingsStore.categoryCount; i++) {
      SettingsStore.removeGlobalListener(sliderEditors[i]);
    }
  }

  protected JComponent createGridPanel(int mode) {
    GBLPanel p = new GBLPanel();

    p.addLabel(SettingsStore.entryTypes[55].label,
        17152);
    createTableEditorSized(55, mode, 10);
    p.add(tableControls[mode][55].asComponent(),
      33674, 3);
    p.add(tableControls[mode][55],
          17025);

    p.addLabel("", 17664);
    p.addLabel(encodedLabels[34],
                1152, 2);
    p.addLabel(encodedLabels[35],
                1153);

    for (int i=0; i < SettingsStore.categoryIds.length; i++) {
      // Operator-type modes show every category; other modes skip ids 28 and 38.
      if (TokenCategory.isOperatorType(mode) ||
          SettingsStore.categoryIds[i]!=28 && SettingsStore.categoryIds[i]!=38) {
        // Every row but the last gets the 1024 bit.
        int flags=(i < SettingsStore.categoryIds.length - 1 ? 1024 : 0);
        p.addLabel(SettingsStore.categoryNames[i],
            0x4100|flags);
        int key = SettingsStore.categoryIds[i];
        // Each category row edits rows key+3 and key+4; for id 10 these are rows 13 and 14.
        createTableEditorSized(key+3, mode, 10);
        p.add(tableControls[mode][key+3].asComponent(),
            0x818a|flags);
        p.add(tableControls[mode][key+3],
              0x4080|flags);

        createTableEditorSized(key+4, mode, 10);
        p.add(tableControls[mode][key+4].asComponent(),
            0x818a|flags);
        p.add(tableControls[mode][key+4],
              0x4081|flags);
      }
    }

    p.add(new JPanel(false), 1439);
    p.finish();

    return p;
  }


  protected JPanel createSizePanel() {
    GBLPanel p = new GBLPanel();

    // Plain rows 0 to 9 come first, with the slider for setting 37 below them.
    addRange(p, 0, 9, true, null);

    GBLPanel q = new GBLPanel();
    q.addLabel(SettingsStore.settings[37].label,
        34048);
    createSingleEditor(37);
    q.add(singleControls[37].asComponent(),
        34058);
    // The label starts at the setting's startOffset, and the ValueLabelListener is attached to the
    // slider to keep it current.
    JLabel labelValue=new JLabel(String.valueOf(
        ((SpanToken)SettingsStore.settings[37]).startOffset));
    q.add(labelValue, 33921);
    ((JSlider)singleControls[37].asComponent()).addChangeListener(
      new ValueLabelListener(this, labelValue));

    q.finish();

    p.add(q, 16770, 6);
    p.add(singleControls[37], 32897);

    p.add(new JPanel(false), 1439);
    p.finish();
    return p;
  }

  protected void updateFontPreview() {
    // Editor 83 is built only in createTypographyPanel, which runs only in second mode, so
    // elsewhere this returns early.
    if (fontUpdatesPaused ||
        singleControls[83]==null) {
      return;
    }
    String newName=(String)((EditableTarget)
                   singleControls[83].
                   asComponent()).getSettingValue();
    // The antialias flag comes from the checkbox for setting 18, read as a BooleanValue.
    boolean state=((BooleanValue)((BooleanCheckBox)
                   singleControls[18].
                   asComponent()).getSettingValue()).getValue();
    for (int i=0; i < 4; i++) {
      fontPreviews[i].antialias=state;
      // Every preview keeps its own font size and takes the chosen family; for i = 3 both bits are
      // set, giving BOLD | ITALIC.
      fontPreviews[i].setFont(
          new Font(newName,
                   ((i&1)==0 ? Font.PLAIN : Font.BOLD) |
                   ((i&2)==0 ? Font.PLAIN : Font.ITALIC),
                   fontPreviews[i].getFont().getSize()));
      fontPreviews[i].repaint();
    }
    // validate is called three containers above the first preview so that the new font sizes are
    // laid out again.
    fontPreviews[0].getParent().getParent().getParent().validate();
  }


  protected void updateColorPreview() {
    // Editor 60 exists only when the color panel was built, which happens only in any mode.
    if (colorUpdatesPaused ||
        singleControls[60]==null) {
      return;
    }
    Integer color = (Integer)((EditableTarget)
      singleControls[60].
              asComponent()).getSettingValue();

    // The slider's Integer value is passed to each swatch as its mode.
    for (int i=0; i<colorSwatches.length; i++) {
      colorSwatches[i].setMode(color);
      colorSwatches[i].repaint();
    }
  }

  protected JPanel createColorPanel() {
    GBLPanel p = new GBLPanel();

    p.addLabel(encodedLabels[30],
        34313);
    // Ranges 39-52 and 58-60 sit under heading 30, and range 52-58 under heading 28.
    addRange(p,39,52,
            false, null);
    addRange(p,58,60,
        false, null);
    p.addLabel(encodedLabels[28],
        34313);
    addRange(p,52,58,
        false, null);

    GBLPanel q = new GBLPanel();

    q.addLabel(SettingsStore.settings[60].label,
        34048);
    createSingleEditor(60);
    q.add(singleControls[60].asComponent(),
        34058);
    JLabel label=new JLabel(String.valueOf(
        ((SpanToken)SettingsStore.settings[60]).
      startOffset));

    q.add(label, 33921);

    ((JSlider)singleControls[60].asComponent()).addChangeListener(
      new ValueLabelListener(this, label, false));
    ((JSlider)singleControls[60].asComponent()).addChangeListener(
      new ColorSliderListener(this));

    p.add(q, 1930,5,0);
    p.add(singleControls[60], 34433);

    q.finish();

    q = new GBLPanel();

    q.addLabel(encodedLabels[29], 1536);

    for (int i=0; i < swatchColors.length; i++) {
      colorSwatches[i]=(ColorSwatchPanel)q.add(new ColorSwatchPanel(swatchColors[i]),
          (i == swatchColors.length - 1 ? 1 : 0)|0x4000|8|2|0x80|0x400|0x200);
    }

    q.finish();
    p.add(q, 34185);
    p.add(new JPanel(false), 1433);
    p.finish();
    return p;
  }

  protected JPanel createTypographyPanel() {
    GBLPanel p = new GBLPanel();
    GBLPanel q = new GBLPanel();

    addSliderRow(78, q, true, true);
    q.finish();
    p.add(q, 16771);

    p.addLabel(encodedLabels[1],
                34313);
    addRange(p,61,72,
        false, null);
    p.addLabel(encodedLabels[0],
                 33801);
    addRange(p,72,78,
        false, null);

    GBLPanel r = new GBLPanel();

    //create FontName
    r.addLabel(SettingsStore.settings[83].label,
                     17936);
    createEditor(83);

    r.add(singleControls[83].asComponent(),
            18402);

    r.add(singleControls[83],
                           18064);

    createLabelCell(18);
    r.add(singleControls[18].asComponent(),
            17816);
    r.add(singleControls[18],
          17553);

    GBLPanel sub = new GBLPanel();
    sub.addLabel(encodedLabels[2],
              1536);

    for (int i=0; i < 4; i++) {
      fontPreviews[i]=(FontPreview)
          sub.add(new FontPreview(this, buttonLabels[i]),
          (i == 3 ? 1 : 0)|0x4000|8|2|0x80|0x400|0x200);
    }
    sub.finish();
    r.add(sub, 395);

    r.addLabel(SettingsStore.settings[84].label,
                           17936);
    createEditor(84);
    r.add(singleControls[84].asComponent(),
            18330, 3);
    r.add(singleControls[84],
                18065);

    // A single listener instance is attached to both the font-name choice and the antialias
    // checkbox.
    final PreviewUpdateListener l=new PreviewUpdateListener(this);
    ((ListChoice)singleControls[83].asComponent()).
                           addItemListener(l);
    ((BooleanCheckBox)singleControls[18].asComponent()).
                           addItemListener(l);
    r.finish();
    p.add(r, 16771);
    r = new GBLPanel();

    addSliderRow(35, r, false, true);
    addSliderRow(36, r, false, true);

    r.finish();
    p.add(r, 16771);

    p.add(new JPanel(false), 1433);

    p.finish();
    return p;
  }

  protected JPanel createSimplePanel() {
    GBLPanel p = new GBLPanel();

    p.add(new TextLabel(encodedLabels[31]),
        523);
    addSliderRow(35, p, false, true);
    p.add(new JPanel(false), 31);
    p.finish();
    return p;
  }

  /**
   * Places a row with label, slider and value label; reversed is passed on to the value listener,
   * and last sets bit 1 in the slider control's cell flags.
   */
  protected void addSliderRow(int key, GBLPanel contentPanel, boolean reversed, boolean last) {
    GBLPanel sub = new GBLPanel();

    sub.addLabel(SettingsStore.settings[key].label,
               34048);
    createSingleEditor(key);
    sub.add(singleControls[key].asComponent(),
           34058);
    JLabel label=new JLabel(String.valueOf(
        ((SpanToken)SettingsStore.settings[key]).startOffset));
    sub.add(label, 33921);
    ((JSlider)singleControls[key].asComponent()).addChangeListener(
      new ValueLabelListener(this, label, reversed));

    contentPanel.add(sub, 1930);
    contentPanel.add(singleControls[key],
        (last ? 1 : 0)|0x8000|0x80|0x400|0x200);
    sub.finish();
  }

  @Override
  protected void saveValues() {
    // The chosen category is recorded before the superclass saves.
    settings.tabIndex=layoutChooser.getSelectedIndex();
    super.saveValues();
  }

  @Override
  protected boolean hasChanges() {
    if(super.hasChanges()) return true;
    // In any or third mode the chooser index is not compared, so only superclass changes count.
    if(settings.isAnyMode() || settings.isThirdMode())
       return false;
    return layoutChooser.getSelectedIndex() != settings.tabIndex;
  }

  @Override
  protected void refresh(boolean first) {
    // On first refresh, the chooser and its card are synced to the stored tabIndex before values
    // load.
    if (first && layoutChooser!=null) {
      layoutChooser.setSelectedIndex(settings.tabIndex);
      cardLayout.show(cardPanel, String.valueOf(settings.tabIndex));
    }
    // Both previews are paused while the superclass reloads values, and each is redrawn once
    // afterwards.
    fontUpdatesPaused=true;
    colorUpdatesPaused=true;

    super.refresh(first);

    fontUpdatesPaused=false;
    colorUpdatesPaused=false;

    updateFontPreview();
    updateColorPreview();
  }

  protected void applyAction() {
    settings.applyChanges(SettingsStore.refreshGlobalFlag);
  }

  @Override
  protected void save() {
    MainFrame.getInstance();
    MainFrame.showHelpPage(encodedLabels[19], this);
  }

  boolean isSpecialLayout() {
    // Outside third mode this is always false; otherwise it reads the row-52 editor of the
    // selected category and checks whether its value contains label 3.
    if(!settings.isThirdMode()) return false;
    int mode = layoutChooser.getSelectedIndex();
    EditableTarget target = (EditableTarget) tableControls[mode][52].asComponent();
    String activeLayout = (String) target.getSettingValue();
    return activeLayout != null &&
        activeLayout.indexOf(encodedLabels[3]) >= 0;
  }
  /**
   * Built once when the class loads; each trailing number is the index used in the code above.
   */
  private static String[] encodedLabels={
     decode(toChars("")), //0
     decode(toChars("")), //1
     decode(toChars("")), //2
     decode(toChars("")), //3
     decode(toChars("")), //4
     decode(toChars("")), //5
     decode(toChars("")), //6
     decode(toChars("")), //7
     decode(toChars("")), //8
     decode(toChars("")), //9
     decode(toChars("")), //10
     decode(toChars("")), //11
     decode(toChars("")), //12
     decode(toChars("")), //13
     decode(toChars("")), //14
     decode(toChars("")), //15
     decode(toChars("")), //16
     decode(toChars("")), //17
     decode(toChars("")), //18
     decode(toChars("")), //19
     decode(toChars("")), //20
     decode(toChars("")), //21
     decode(toChars("")), //22
     decode(toChars("")), //23
     decode(toChars("")), //24
     decode(toChars("")), //25
     decode(toChars("")), //26
     decode(toChars("")), //27
     decode(toChars("")), //28
     decode(toChars("")), //29
     decode(toChars("")), //30
     decode(toChars("")), //31
     decode(toChars("")), //32
     decode(toChars("")), //33
     decode(toChars("")), //34
     decode(toChars(""))//35
        };
  private static char[] toChars(String str) {
    char[] r = str.toCharArray();
    // A one-character input has its char XORed with 50 + 23 before decode runs; longer inputs are
    // only copied.
    if (r.length == 1) r[0]^=( 50 + 23 );
    return r;
  }

 // XORs each char with a key that cycles every five positions
 private static String decode(char[] val) {
   for (int i=0,n=val.length; i<n; i++) {
     int key;
     switch (i % 5) {
       case 0: key=88; break;
       case 1: key=58; break;
       case 2: key=75; break;
       case 3: key=59; break;
       default: key=73; break;
     }
     val[i]^=key;
   }
   // intern returns the canonical instance, so equal labels share one String.
   return new String(val).intern();
 }

}
