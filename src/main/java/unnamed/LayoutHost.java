/*
 * Dialog around an ItemSelectorPanel with a top row of a lock toggle, a label, a read-only field
 * showing the panel's name or the given root, and an icon button. The four constructors differ
 * only in owner type and in whether a name or a root is passed; each runs initialize. Window sizes
 * are remembered per type label in one static map shared by all instances: saveSize records them
 * and restoreSize applies one once per window. activate either freezes the tree, when the lock is
 * on, or closes the dialog.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;

import solsavo.viewer.jgrdi.Scope;

public class LayoutHost extends BaseDialog
    implements Selectable
{
    static {
        // Static initializers run in textual order; the later declaration of savedSizes has no
        // initializer, so this map is kept.
        savedSizes = new HashMap<String,Dimension>();
    }

    public LayoutHost(
        Frame owner, EditorCallback callback,
        ColoredTreeCellRenderer renderer, MouseListener listener,
        MessageSink sink, String name, Scope scope)
    {
        super(owner);
        initialize(callback, renderer, listener, sink, name, null, scope);
    }

    public LayoutHost(
        Dialog owner, EditorCallback callback,
        ColoredTreeCellRenderer renderer, MouseListener listener,
        MessageSink sink, String name, Scope scope)
    {
        super(owner);
        initialize(callback, renderer, listener, sink, name, null, scope);
    }

    public LayoutHost(
        Frame owner, EditorCallback callback,
        ColoredTreeCellRenderer renderer, MouseListener listener,
        String root, MessageSink sink, Scope scope)
    {
        super(owner);
        initialize(callback, renderer, listener, sink, null, root, scope);
    }

    public LayoutHost(
        Dialog owner, EditorCallback callback,
        ColoredTreeCellRenderer renderer, MouseListener listener,
        String root, MessageSink sink, Scope scope)
    {
        super(owner);
        initialize(callback, renderer, listener, sink, null, root, scope);
    }

    /**
     * From the public constructors at most one of name and root is non-null; root sets the field,
     * title and an empty label, name only extends the title.
     */
    private void initialize(
        EditorCallback callback,
        ColoredTreeCellRenderer renderer, MouseListener listener,
        MessageSink sink, String name, String root, Scope scope)
    {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);

        // Top row: lock toggle, label and read-only field
        panel.setSpacing(4);
        lockToggle = new JToggleButton(ButtonFactory.loadIcon(texts[7]), false);
        lockToggle.setToolTipText(texts[2]);
        lockToggle.setMargin(new Insets(0, 0, 0, 0));
        panel.add(lockToggle, 33280);
        panel.add(new MinSizeLabel(this, root != null ? "" : texts[6]),
            16896);
        JTextField field = new ReadOnlyTextField();
        field.setEditable(false);
        panel.add(field, 778);

        GBLPanel small = new GBLPanel();
        panel.add(small, 641);
        okButton = new JButton(ButtonFactory.loadIcon(texts[5]));
        okButton.setToolTipText(texts[1]);
        okButton.setMargin(new Insets(0, 0, 0, 0));
        okButton.addActionListener(new ButtonActionListener(this));
        small.add(okButton, 1280);

        treePanel = new ItemSelectorPanel(
            callback, renderer, listener, sink, root, scope,
            new MessageForwarder(this));
        treePanel.addChangeListener((Selectable) this);
        panel.setSpacing(0);
        panel.add(treePanel, 103);

        // Initial size
        FontMetrics fm = getFontMetrics(getFont());
        pack();
        // Still null unless restoreSize ran before packed was set, in which case the saved size
        // wins; otherwise 50 'W' widths by 25 lines, e.g. 10 and 16 pixels give 500 by 400.
        if (preferredSize == null)
        {
            preferredSize = new Dimension(
                50 * fm.charWidth('W'),
                25 * fm.getHeight());
        }
        setSize(new Dimension(preferredSize));
        // From here restoreSize resizes the window directly instead of changing preferredSize.
        packed = true;
        validate();
        // Added only after the initial size is set.
        addComponentListener(new ResizeListener(this));

        // Field text and title
        if (root == null)
        {
            // The title joins texts[8] and this name, plus texts[4] and the name argument when one
            // was given.
            String label = treePanel.getName();
            field.setText(label);
            if (name == null)
                setTitle(texts[8] + label);
            else
                setTitle(texts[8] + label + texts[4] + name);
        } else
        {
            field.setText(root);
            setTitle(texts[3] + root);
        }
    }

    public void dispose()
    {
        treePanel.dispose();
        super.dispose();
    }

    public JTree getTree()
    {
        return treePanel.getTree();
    }

    /**
     * Freezes the tree panel if the lock toggle is selected,
     * otherwise disposes of the window.
     */
    public void activate()
    {
        // With the lock on, the toggle is disabled so it can no longer be switched off, and the
        // window stays open.
        if (lockToggle.isSelected())
        {
            lockToggle.setEnabled(false);
            treePanel.freeze();
        } else
        {
            dispose();
        }
    }

    public void setActive(boolean b)
    {
        okButton.setVisible(b);
    }

    /**
     * Applies the size last saved for the given type.  Only the
     * first call has any effect.
     */
    void restoreSize(String type)
    {
        // The flag is cleared before the lookup, so a call for a type with no saved size still
        // uses up the one chance.
        if (!sizeRestorable)
            return;

        sizeRestorable = false;

        Dimension d = (Dimension)savedSizes.get(type);
        if (d == null)
            return;
        if (!packed)
            preferredSize = d;
        else
            setSize(d);
    }

    /**
     * Remembers the given size for the tree panel's current type,
     * unless that type is the excluded one.
     */
    void saveSize(Dimension d)
    {
        String type = treePanel.getCurrentLabel();
        // Sizes for the texts[0] label are never stored, so restoreSize never finds one for it.
        if (type.equals(texts[0]))
            return;
        // A later save for the same type replaces the earlier size for all future windows.
        savedSizes.put(type, d);
    }

    /**
     * Static entry points that let other classes call restoreSize and saveSize.
     */
    static void access$100(LayoutHost host, String type)
    {
        host.restoreSize(type);
    }

    static void access$300(LayoutHost host, Dimension d)
    {
        host.saveSize(d);
    }

    // **************************************************** variables
    private boolean sizeRestorable = true;
    private static Map savedSizes;
    ItemSelectorPanel treePanel;
    private JTree tree;
    private JToggleButton lockToggle;
    private JButton okButton;
    Dimension preferredSize;
    private boolean packed;

    // ************************************************** xord strings

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(final String a) {
        final char[] xs = a.toCharArray();
        if (xs.length == 1) xs[0] ^= 35;
        return xs;
    }

    private static String xorDecode(final char[] x) {
        for(int i=0, n=x.length; i < n; i++)
            x[i] ^= (i%5 == 0) ? 42 : ((i%5 == 1) ? 123
                                                  : ((i%5 == 2) ? 121
                                                                : ((i%5 == 3) ? 108
                                                                              : 35)));
        return new String(x).intern();
    }

    private static String[] texts = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

}
