/*
 * Validates a name against a parent component and looks up items by a suffix or key.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

public interface ItemProvider
{
	public boolean validateWith(String name, Component parent);

	public List lookupAll(String suffixOrKey);
}
