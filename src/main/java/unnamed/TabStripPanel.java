/*
 * A raised-bevel panel that lays its children out left to right in equal-width cells and can
 * collapse to a strip of minimal height. Items are EventSource wrappers around DockablePanel
 * objects: they are added through addItem, found by identity in findItem, and renumbered in x
 * order by renumberItems. setSelected and setExpanded keep the popup menu items in step with the
 * flags, and setSelected also pushes the new selection to the registered Toggleable listeners.
 * Both the layout and the preferred size consult isHeightSuppressed, which keeps full height while
 * either menu is visible or a corner component is set. scheduleHide and scheduleShow cancel each
 * other's pending flag before they arm their lazily created timers.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.MouseInputListener;

// Strip of fixed-width tabs, one per item
public class TabStripPanel
        extends JPanel
        implements ComponentSource
{
    /**
     * Created on the first scheduleHide, together with hideAction, by passing 500 and that
     * listener to CaretState.
     */
    private CaretState hideTimer;
    private ActionListener hideAction;

    /**
     * Created on the first scheduleShow, mirroring hideTimer.
     */
    private CaretState showTimer;
    private ActionListener showAction;

    boolean expanded;
    boolean selected;
    /**
     * While true, scheduleHide returns without arming a timer, and isHeightSuppressed does not
     * collapse the panel.
     */
    boolean pinned;
    /**
     * The corner component is sized during layout but never moved, and getComponent reports it at
     * index 0.
     */
    JComponent cornerComponent;
    int index;
    boolean active;

    private MouseInputListener dragListener = new ComponentDragHandler(this);
    /**
     * Used by doLayout and by renumberItems. descendingOrder is used only by relayoutDescending.
     */
    private static Comparator ascendingOrder = new XPositionComparator();

    public static Comparator descendingOrder = new ReverseXPositionComparator();
    private static final int minimumHeight = 1;
    private ActionListener menuAction = new PopupMenuActionListener(this);

    static MaskedMenuItem firstButton;
    static MaskedMenuItem secondButton;
    static MaskedMenuItem thirdButton;

    private MaskedCheckBoxMenuItem stateBox;
    MaskedMenuItem labelButton;

    /**
     * The static button fields are assigned inside this instance initializer, so each new panel
     * overwrites firstButton, secondButton and thirdButton with its own items. labels is static,
     * so it is already filled when this runs even though it is declared further down.
     */
    ComboPopupWrapper overflowBar = new ComboPopupWrapper(this, new Object[] {
         "",
        firstButton = new MaskedMenuItem(labels[3]),
        secondButton = new MaskedMenuItem(labels[1]),
        thirdButton = new MaskedMenuItem(labels[7]),
        labels[5],
        stateBox = new MaskedCheckBoxMenuItem(labels[4], false),
        labelButton = new MaskedMenuItem(labels[0]),
    }, menuAction);

    MouseListener mouseHandler = new MenuPopupHandler(this);
    static ActionListener sharedAction = new SourceActionListener();

    private ActionListener popupAction = new MenuCheckListener(this);

    /**
     * Field initializers run in text order, before the constructor body, so expanded is still
     * false here and the item starts with labels[8].
     */
    JMenuItem expandItem = new MaskedMenuItem(expanded ? labels[6] : labels[8]);
    private JCheckBoxMenuItem pinItem = new MaskedCheckBoxMenuItem(labels[2], selected);
    /**
     * pinItem and expandItem must be declared above this line, because they are read while this
     * initializer runs.
     */
    JPopupMenu contextMenu = new RevalidatingPanel(this, new JMenuItem[] { pinItem, expandItem }, popupAction);

    boolean hidePending;
    boolean showPending;

    private List listeners;

    private static String[] labels = {
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
    };

    /**
     * super(false) turns off double buffering for this panel.
     */
    public TabStripPanel()
    {
        // Not double buffered
        super(false);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        addMouseListener(new PopupListener(this));
    }

    /**
     * Every child, including each wrapper that addItem adds, gets dragListener for both mouse and
     * motion events before it joins the container.
     */
    public Component add(Component component)
    {
        // Listen to this component's mouse and drag events
        component.addMouseListener(dragListener);
        component.addMouseMotionListener(dragListener);

        return super.add(component);
    }

    // Layout children as fixed width units using ascending position order
    public void doLayout()
    {
        layoutChildren(ascendingOrder);
    }

    // Layout children as fixed width units using descending position order
    public void relayoutDescending()
    {
        layoutChildren(descendingOrder);
    }

    // Layout children as fixed width units using custom position order
    private void layoutChildren(Comparator comparator)
    {
        Component[] children = getComponents();

        if (children.length == 0)
            return;

        Arrays.sort(children, comparator);

        // The default cell is eight times the font size. If the cells do not fit, the width
        // shrinks to an integer share and the remainder becomes slack. Example: font 12 and 100
        // usable pixels across 3 children: 96 times 3 is 288, which is more than 100, so the width
        // becomes 33 and the slack is 1. The first child in sort order then gets 34 pixels and the
        // others get 33.
        int columnWidth = getFont().getSize() * 8;

        Insets insets = getInsets();
        int columnSpace = getWidth() - insets.left - insets.right;

        int slack = 0;

        if (columnWidth * children.length > columnSpace)
        {
           columnWidth = columnSpace / children.length;
           slack = columnSpace - columnWidth * children.length;
        }

        int offset = insets.left;

        for (int i = 0; i < children.length; ++i)
        {
            JComponent child = (JComponent)children[i];
            Dimension preferredSize = child.getPreferredSize();
            preferredSize.width = columnWidth;

            // Spread slack as 1-pixel width additions, leading children first
            if (slack > 0)
            {
                ++preferredSize.width;
                --slack;
            }

            // In the collapsed state children get zero height but keep their widths.
            if (isHeightSuppressed())
                preferredSize.height = 0;

            child.setSize(preferredSize);

            // Corner components retain location from last layout
            if (child == cornerComponent)
                ;
            else
                child.setLocation(offset, insets.top);

            offset += preferredSize.width;
        }
    }

    /**
     * Returns the collapsed height (insets plus one) whenever selected is true, even when the
     * panel is pinned. Otherwise it returns the full preferred height.
     */
    public int getIndex()
    {
        if (selected)
        {
            Insets insets = getInsets();
            return insets.top + insets.bottom + 1;
        }

        else
            return getPreferredSize().height;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public Component getComponent2()
    {
        return this;
    }

    /**
     * The width is always 0, so the container decides the width. The height is the tallest child's
     * preferred height, at least 1, plus the top and bottom insets. In the collapsed state it is 1
     * plus the insets.
     */
    public Dimension getPreferredSize()
    {
        Insets insets = getInsets();

        if (isHeightSuppressed())
            return new Dimension(0, 1 + insets.top + insets.bottom);

        Component[] children = getComponents();

        int height = 1;

        for (int i = 0; i < children.length; ++i)
        {
            Dimension preferredSize = ((JComponent)children[i]).getPreferredSize();

            if (preferredSize.height > height)
                height = preferredSize.height;
        }

        return new Dimension(0, height + insets.top + insets.bottom);
    }

    // Whether to collapse to unit height
    private boolean isHeightSuppressed()
    {
        // Keep full height while a menu shows or a corner component is set
        if (overflowBar.isVisible() || contextMenu.isVisible() || cornerComponent != null)
            return false;

        // Collapse while selected and not pinned
        return selected && !pinned;
    }

    public Dimension getMinimumSize()
    {
        // No minimum size
        return new Dimension(0, 0);
    }

    /**
     * Swaps the corner component with the child at index 0. Example: with the corner at index 2,
     * getComponent(2) returns child 0 and getComponent(0) returns the corner component.
     */
    public Component getComponent(int index)
    {
        Component component = super.getComponent(index);

        // Corner component is reported at index 0, swapped with the first child
        if (component == cornerComponent)
            return super.getComponent(0);

        else if (index == 0 && cornerComponent != null)
            return cornerComponent;

        else
            return component;
    }

    /**
     * JPanel's constructor calls updateUI before this class's field initializers run, so
     * overflowBar and contextMenu can still be null here. At that point doLayout finds no children
     * and returns at once.
     */
    public void updateUI()
    {
        super.updateUI();
        doLayout();
        if (overflowBar != null)
            SwingUtilities.updateComponentTreeUI(overflowBar);
        if (contextMenu != null)
            SwingUtilities.updateComponentTreeUI(contextMenu);
    }

    // Insert a new component and retile
    public void addItem(DockablePanel panel)
    {
        EventSource wrapper = new EventSource(this, panel);

        add(wrapper);
        // Placed at the largest possible x, so an ordering by x position puts the new item after
        // the existing ones.
        wrapper.setLocation(Integer.MAX_VALUE, 0);

        revalidate();
        repaint();
    }

    // Remove an existing component and retile
    public void removeItem(DockablePanel panel)
    {
        EventSource wrapper = findItem(panel);

        if (wrapper != null)
        {
            remove(wrapper);

            revalidate();
            repaint();
        }
    }

    public void repaintItem(DockablePanel panel)
    {
        EventSource wrapper = findItem(panel);

        if (wrapper != null)
            wrapper.repaint();
    }

    /**
     * A linear scan that compares each wrapper's action to panel by identity. It returns the first
     * match, or null when there is none, and removeItem and repaintItem then do nothing.
     */
    private EventSource findItem(DockablePanel panel)
    {
        Component[] children = getComponents();

        int i = 0;

        for (; i < children.length; ++i)
            if (children[i] instanceof EventSource &&
              ((EventSource)children[i]).action == panel)
                return (EventSource)children[i];

        return null;
    }

    /**
     * A pending show is cancelled even when the panel is pinned and no hide is scheduled.
     */
    final void scheduleHide()
    {
        // Nothing to hide
        if (!selected)
            return;

        // Abort other pending actions
        if (showPending)
            showPending = false;

        // Already pinned against hiding
        if (pinned)
            return;

        if (hideTimer == null)
        {
            hideAction = new RepaintTimerListener(this);
            hideTimer = new CaretState(500, hideAction);
        }

        hidePending = true;
        hideTimer.schedule();
    }

    /**
     * The mirror of scheduleHide: it cancels a pending hide first, then proceeds only while
     * pinned.
     */
    final void scheduleShow()
    {
        // Nothing to show
        if (!selected)
            return;

        // Abort other pending actions
        if (hidePending)
            hidePending = false;

        // Only acts while pinned
        if (!pinned)
            return;

        if (showTimer == null)
        {
            showAction = new RefreshListener(this);
            showTimer = new CaretState(500, showAction);
        }

        showPending = true;
        showTimer.schedule();
    }

    /**
     * The two menu check states follow selected. Listeners are told in the order they were
     * registered, and revalidate lets the layout re-check the collapsed state.
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;

        if (stateBox != null)
            stateBox.setState(this.selected);

        if (pinItem != null)
            pinItem.setState(this.selected);

        // Notify listeners
        if (listeners != null)
            for (int i = 0; i < listeners.size(); ++i)
                ((Toggleable)listeners.get(i)).setActive(this.selected);

        revalidate();
        repaint();
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;

        // labelButton switches between labels[9] and labels[0], and expandItem switches between
        // labels[6] and labels[8].
        if (labelButton != null)
            labelButton.setText(this.expanded ? labels[9] : labels[0]);

        if (expandItem != null)
            expandItem.setText(this.expanded ? labels[6] : labels[8]);

        revalidate();
        repaint();
    }

    // Renumber items in ascending position order
    public void renumberItems()
    {
        Component[] children = getComponents();

        if (children.length == 0)
            return;

        Arrays.sort(children, ascendingOrder);

        int index = 0;

        for (int i = 0; i < children.length; ++i)
        {
            if (!(children[i] instanceof EventSource))
                continue;

            ((EventSource)children[i]).action.setIndex(index++);
        }
    }

    // Register for notification on selection state change
    public void addListener(Toggleable toggle)
    {
        // The list is created on first use. Adding the same listener twice makes it notified
        // twice, and removeListener takes out one occurrence per call.
        if (listeners == null)
            listeners = new ArrayList();

        listeners.add(toggle);
    }

    // Remove selection state change notifiee
    public void removeListener(Toggleable toggle)
    {
        if (listeners == null)
            return;

        listeners.remove(toggle);
    }

    private static char[] scrambleChars(String value)
    {
        char[] charArray = value.toCharArray();

        if (charArray.length == 1)
            charArray[0] ^= 0x44;

        return charArray;
    }

    /**
     * Each char is XORed with a key chosen by its position modulo five, and the result is
     * interned.
     */
    private static String unscrambleString(char[] charArray)
    {
        int length = charArray.length;

        for (int i = 0; i < length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 68;
                    break;
            }

            charArray[i] ^= key;
        }

        return new String(charArray).intern();
    }
}
