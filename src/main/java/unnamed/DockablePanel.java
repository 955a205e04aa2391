/*
 * Declares what a dockable panel offers its host: identifying data such as kind, flags, title and
 * name, an icon lookup by position, and calls for refreshing, updating state, indexing and
 * closing.
 */
package unnamed;

import java.util.EnumSet;

import javax.swing.Icon;

public interface DockablePanel {
    public abstract void setItemKind(ItemKind paramItemKind);

    public abstract ItemKind getItemKind();

    public abstract EnumSet getFlags();

    public abstract Icon iconFor(int x, int y, Icon icon);

    public abstract String getTitle();

    public abstract String getName();

    public abstract void refresh();

    public abstract boolean isEnabled();

    public abstract void updateState();

    public abstract int getCount();

    public abstract void setIndex(int newIndex);

    public abstract void close();
}
