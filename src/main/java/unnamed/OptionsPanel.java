/*
 * Options dialog built on OptionsDialog. The constructor lays out a legend, a GridChoice over
 * SettingsStore.columns and a tabbed pane whose tabs group setting editors by index ranges. The
 * menu and main tabs always appear; the extra tab appears only when isAnyMode or isThirdMode
 * returns true, and the advanced tab only when Platform.isNotWindows holds. The sample labels on
 * the main tab follow the font chosen in editor 82: refresh and loadDefaults reapply that font
 * after the base class updates the editors, and applyValues hands the changes to the store.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Font;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Options dialog.
 */
public class OptionsPanel extends OptionsDialog {

    protected GridChoice dataView;
    protected JTabbedPane tabs;
    JPanel mainTab;
    JPanel extraTab;
    /**
     * Four samples of the chosen font, which applyFont sets to plain, bold, italic and bold italic
     * in that order.
     */
    protected ParentFontLabel[] fontLabels = new ParentFontLabel[4];
    protected ItemListener fontListener = new CheckBoxChangeListener(this);
    /**
     * Set during refresh so that any applyFont call made meanwhile returns at once.
     */
    protected boolean fontUpdating;
    final SettingsStore store;
    private static String[] labels = new String[]{
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
    };

    /**
     * extraTab is null unless the extra tab was created, and JTabbedPane rejects a component it
     * does not hold, so this works only in the modes that add that tab.
     */
    public void showExtraTab() {
        this.tabs.setSelectedComponent(this.extraTab);
    }

    public void showMainTab() {
        this.tabs.setSelectedComponent(this.mainTab);
    }

    public OptionsPanel(final SettingsStore settings, final JFrame frame) {
        super(settings, frame);
        this.store = settings;
        GBLPanel panel = new GBLPanel();
        JPanel legendPanel = new JPanel(false);
        legendPanel.add(new ValueCheckBox(true));
        legendPanel.add(new JLabel(labels[11]));
        legendPanel.add(new ValueCheckBox(false));
        legendPanel.add(new JLabel(labels[9]));
        panel.add(legendPanel, 33433);
        panel.addLabel(labels[19], 32784);
        this.dataView = new GridChoice(SettingsStore.columns);
        panel.add(this.dataView, 32921);
        this.tabs = new JTabbedPane();
        this.tabs.addTab(labels[15], this.createMenuPanel());
        // The main tab's title depends on the modes and on customTitle, but its content is the
        // same in every case; the field keeps it for showMainTab.
        if (!settings.isAnyMode() && !settings.isThirdMode()) {
            if (settings.customTitle) {
                this.tabs.addTab(labels[8], this.mainTab = this.createMainPanel());
            } else {
                this.tabs.addTab(labels[16], this.mainTab = this.createMainPanel());
            }
        } else {
            this.tabs.addTab(labels[13], this.mainTab = this.createMainPanel());
        }
        if (settings.isAnyMode() || settings.isThirdMode())
            this.tabs.addTab(labels[14], this.extraTab = this.createExtraPanel());
        if (Platform.isNotWindows())
            this.tabs.addTab(labels[18], this.createAdvancedPanel());
        panel.add(this.tabs, 1127);
        SwingUtils.addAt(this.getContentPane(), panel, labels[17]);
        panel.addButtonPanel(labels[12], labels[10], 515, this);
        panel.finish();
        this.validate();
    }

    protected void applyFont() {
        // Skipped while refresh runs, or before the font editor exists.
        if (!this.fontUpdating && this.singleControls[82] != null) {
            String fontName = (String) ((EditableTarget) this.singleControls[82].asComponent()).getSettingValue();
            for (int i = 0; i < 4; ++i) {
                // Bit 0 of i adds Font.BOLD (1) and bit 1 adds Font.ITALIC (2), so i = 3 gives
                // BOLD|ITALIC; each label keeps its current size.
                this.fontLabels[i].setFont(new Font(fontName, ((i & 0x1) != 0 ? 1 : 0) | ((i & 0x2) != 0 ? 2 : 0), this.fontLabels[i].getFont().getSize()));
                this.fontLabels[i].repaint();
            }
            // Validating the container three levels up makes the surrounding panel lay out the
            // restyled labels again.
            this.fontLabels[0].getParent().getParent().getParent().validate();
        }
    }

    @Override
    protected void loadDefaults() {
        super.loadDefaults();
        // Loading defaults may change the font setting, so the samples are restyled.
        this.applyFont();
    }

    protected JPanel createMenuPanel() {
        GBLPanel panel = new GBLPanel();
        JMenuBar menuBar = new JMenuBar();
        menuBar.setBorder(BorderFactory.createLineBorder(this.getBackground().darker()));
        menuBar.add(new LayoutConstants(65535, labels[5], 'S', null, false, new JMenuItem[]{
                new MaskedMenuItem(65535, labels[7], 'L', null, 0, 0, null),
                new MaskedMenuItem(65535, labels[6], 'A', null, 0, 0, null)}, new PaperSizeListener(this)));
        // Minimum size equals preferred size, so the layout cannot squeeze the menu bar.
        menuBar.setMinimumSize(menuBar.getPreferredSize());
        panel.add(menuBar, 33289);
        this.addRange(panel, 20, 24, false, this.dataView);
        panel.add(new JPanel(false), 1055);
        panel.finish();
        return panel;
    }

    protected JPanel createMainPanel() {
        GBLPanel panel = new GBLPanel();
        this.addRange(panel, 9, 16, true, null);
        this.addRange(panel, 24, 29, false, this.dataView);
        this.addRows(panel, new int[]{29, 38}, false, this.dataView);
        this.addRows(panel, new int[]{30}, false, this.dataView);
        GBLPanel fontPanel = new GBLPanel();
        int i;
        int flags;
        // Settings 81 and 82 each get a label, an editor component and its companion control, and
        // 82 carries the extra 1024 flag. createEditor must run first, because singleControls[i]
        // is read right after it.
        for (i = 81; i < 83; ++i) {
            flags = i == 82 ? 1024 : 0;
            fontPanel.addLabel(SettingsStore.settings[i].label, 0x4000 | flags);
            this.createEditor(i);
            fontPanel.add(this.singleControls[i].asComponent(), 0x418A | flags);
            fontPanel.add(this.singleControls[i], 0x81 | flags);
        }
        GBLPanel samplePanel = new GBLPanel();
        samplePanel.addLabel(labels[0], 1536);
        // Each sample starts with the text of buttonLabels[i]; only the last sample gets bit 1 in
        // its constraint.
        for (i = 0; i < 4; ++i)
            this.fontLabels[i] = (ParentFontLabel) samplePanel.add(new ParentFontLabel(this.buttonLabels[i]), (i == 3 ? 1 : 0) | 8 | 2 | 0x400 | 0x80 | 0x200);
        samplePanel.finish();
        fontPanel.add(samplePanel, 387);
        ((ListChoice) this.singleControls[82].asComponent()).addItemListener(this.fontListener);
        fontPanel.finish();
        panel.add(fontPanel, 1923);
        panel.add(new JPanel(false), 1439);
        panel.finish();
        return panel;
    }

    protected JPanel createExtraPanel() {
        GBLPanel panel = new GBLPanel();
        this.addRows(panel, new int[]{31, 32, 19}, true, this.dataView);
        panel.addLabel(labels[3], 33801);
        this.addRange(panel, 33, 35, false, this.dataView);
        panel.addLabel(labels[4], 33801);
        this.addRange(panel, 79, 81, false, this.dataView);
        panel.add(new JPanel(false), 1439);
        panel.finish();
        return panel;
    }

    protected JPanel createAdvancedPanel() {
        GBLPanel panel = new GBLPanel();
        panel.addLabel(labels[2], 33281);
        panel.addLabel(SettingsStore.settings[85].label, 17408);
        this.createEditor(85);
        panel.add(this.singleControls[85].asComponent(), 34186);
        panel.add(this.singleControls[85], 1153);
        panel.add(new JPanel(false), 1439);
        panel.finish();
        return panel;
    }

    @Override
    protected void refresh(final boolean flag) {
        // Font updates are held back during the base refresh and applied once afterwards.
        this.fontUpdating = true;
        super.refresh(flag);
        this.fontUpdating = false;
        this.applyFont();
    }

    @Override
    protected void applyValues() {
        this.store.applyChanges(SettingsStore.refreshUserFlag);
    }

    @Override
    protected void save() {
        MainFrame.getInstance();
        // Saving shows the help page given by labels[1], with this dialog as parent.
        MainFrame.showHelpPage(labels[1], this);
    }

    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x26;
        return chars;
    }

    /**
     * Builds a string by XORing each character with a key that repeats every five positions,
     * changing the array in place, then interns the result; toChars first XORs a one-character
     * input with a single extra constant.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; length > i; i += 1) {
            char[] target = result;
            int pos = i;
            char c = target[pos];
            int key;
            switch (i % 5) {
                case 0: key = 73;break;
                case 1: key = 85;break;
                case 2: key = 121;break;
                case 3: key = 40;break;
                default: key = 38;
            }
            target[pos] = (char)(c ^ key);
        }
        return new String(result).intern();
    }
}
