package unnamed;

import flgl.graph.Node;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Popup menu that carries the node, component, file and texts it was opened for.
 */
class ViewerMenu extends ObjectPopupMenu {
  public Component component;

  public String description;

  public String label;
  public Node node;
  public String title;
  public File file;
  public boolean enabled;
  /** The line the node's file opens at. */
  public int line;

  /**
   * Constructor
   * 
   * @param items - the menu items
   * @param listener - the action listener
   */
  public ViewerMenu(Object[] items, ActionListener listener) {
    super(items, listener);
  }
}
