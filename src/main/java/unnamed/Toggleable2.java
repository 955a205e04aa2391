/*
 * An on/off state with a getter and setter, plus labels looked up by index.
 */
package unnamed;

public interface Toggleable2 {
	void setState(boolean state);

	boolean getState();

	String getLabel(int i);
}
