/*
 * Key listener for the console panel. It passes find, F9, copy, arrow, page up, page down, home
 * and end keys to the grid cell listener it extends. For C held with the menu shortcut modifier,
 * it copies the console selection.
 */
package unnamed;

import java.awt.event.KeyEvent;

public class NavigationKeyListener extends GridCellMouseListener {
    final ConsolePanel consolePanel;

    public NavigationKeyListener(ConsolePanel baseDN, boolean traverseTab) {
        super(baseDN, traverseTab);
        this.consolePanel = baseDN;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.VK_FIND
        || keyCode == KeyEvent.VK_F9
        || keyCode == KeyEvent.VK_COPY
        || keyCode == KeyEvent.VK_UP
        || keyCode == KeyEvent.VK_DOWN
        || keyCode == KeyEvent.VK_LEFT
        || keyCode == KeyEvent.VK_RIGHT
        || keyCode == KeyEvent.VK_PAGE_UP
        || keyCode == KeyEvent.VK_PAGE_DOWN
        || keyCode == KeyEvent.VK_HOME
        || keyCode == KeyEvent.VK_END) {
            super.keyPressed(event);
        } else {
            if((event.getModifiers() & ResourceUtil.menuShortcutKeyMask) != 0) {
                if(keyCode == KeyEvent.VK_C) {
                    consolePanel.copySelection();
                }
            }
        }
    }

    /**
     * Empty override, so the inherited typed-key handling never runs.
     */
    @Override
    public void keyTyped(KeyEvent event) {
    }
}
