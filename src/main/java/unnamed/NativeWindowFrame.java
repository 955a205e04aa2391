/*
 * A JFrame bound to a ManagedWindow, taking its focus policy and shared window listener. On
 * Windows, once the native window exists, it passes the absolute path of a named icon file in the
 * data directory to a native call.
 */
package unnamed;

import java.io.File;

import javax.swing.JFrame;

import nativ.W32Native;

public class NativeWindowFrame extends JFrame {

	private String iconName;
	final ManagedWindow owner;

	public NativeWindowFrame(ManagedWindow owner, String iconName) {
		super();
		this.owner = owner;
		this.iconName = iconName;
		setFocusTraversalPolicy(owner.focusPolicy);
		addWindowListener(ManagedWindow.windowCloser);
	}

	@Override
	public void addNotify() {
		// Runs before the native call so that the window's native peer already exists.
		super.addNotify();
		if (Platform.isWindows() && iconName != null) {
			String absolutePath = new File(PathSetup.getDataDir(), iconName).getAbsolutePath();
			W32Native.a(this, absolutePath);
		}
	}
}
