/*
 * Adapts an AWT Frame to DockablePanel by mapping its window state to ItemKind values and back,
 * and by scaling its icon image to a requested height. getFlags reports only the states the
 * default Toolkit supports. The layer starts at -1, is written by setIndex and is read by
 * getCount. getTitle returns the title given at construction, while getName reads the frame's own
 * title.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FrameWindow implements DockablePanel {
	
	private Frame frame;
	private String title;
	private int layer;

	public FrameWindow(Frame frame, String title) {
		this.layer = -1;
		this.frame = frame;
		this.title = title;
	}

	public void setItemKind(ItemKind kind) {
		// ICONIFIED goes through setState, which keeps any maximized bits, while NORMAL and
		// MAXIMIZED replace the whole extended state.
		if (kind == ItemKind.NORMAL) {
			frame.setExtendedState(Frame.NORMAL);
		} else if (kind == ItemKind.MAXIMIZED) {
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		} else if (kind == ItemKind.ICONIFIED) {
			frame.setState(Frame.ICONIFIED);
		}
	}

	public ItemKind getItemKind() {
		int state = frame.getExtendedState();
		// An iconified and maximized frame carries extra bits, so it fails this exact test and is
		// reported as MAXIMIZED.
		if (state == Frame.ICONIFIED)
			return ItemKind.ICONIFIED;
		if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
			return ItemKind.MAXIMIZED;
		return ItemKind.NORMAL;
	}

	public EnumSet getFlags() {
		EnumSet set = EnumSet.of(ItemKind.NORMAL);
		Toolkit kit = Toolkit.getDefaultToolkit();
		if (kit.isFrameStateSupported(Frame.ICONIFIED))
			set.add(ItemKind.ICONIFIED);
		if (kit.isFrameStateSupported(Frame.MAXIMIZED_BOTH))
			set.add(ItemKind.MAXIMIZED);
		return set;
	}

	public Icon iconFor(int width, int height, Icon oldIcon) {
		Image image = frame.getIconImage();
		if (image == null)
			return null;
		// These return -1 while the image is still loading, and such sizes are treated as 1x1
		// below.
		int oldWidth = image.getWidth(null);
		int oldHeight = image.getHeight(null);
		// Round the height down to a whole multiple of the image height.
		if (oldHeight >= 1 && height / oldHeight > 0)
			height = height / oldHeight * oldHeight;
		if (oldWidth < 1 || oldHeight < 1)
			oldWidth = oldHeight = 1;
		// For example, a 16x16 icon at height 40 rounds to 32 and gives width 32, and a 32x16 icon
		// at height 20 rounds to 16 and gives width 32. Heights below the image height are used as
		// given.
		int imgW = height * oldWidth / oldHeight;
		int imgH = height;
		image = image.getScaledInstance(imgW, imgH, Image.SCALE_SMOOTH);
		return new ImageIcon(image);
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return frame.getTitle();
	}

	public void updateState() {
		// Updating the state hides the frame.
		frame.setVisible(false);
	}

	public void close() {
	}

	public void refresh() {
		// Restores the frame from iconified and raises it.
		frame.setState(Frame.NORMAL);
		frame.toFront();
	}

	public boolean isEnabled() {
		return false;
	}

	public int getCount() {
		return layer;
	}

	public void setIndex(int index) {
		layer = index;
	}
}
