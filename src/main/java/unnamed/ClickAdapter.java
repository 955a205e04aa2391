/*
 * Empty MouseAdapter subclass; every mouse callback keeps the inherited no-op behaviour.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class ClickAdapter extends MouseAdapter
{
}
