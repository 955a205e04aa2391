/*
 * Builds a modal, always-on-top dialog with an optional icon, a wrapped message, an optional input
 * field, an optional check box and two buttons. The static helpers all go through createDialog,
 * which picks a Frame or Dialog owner from the parent component. showDialog and askInput then pack
 * the dialog and show it. Because the dialog is modal, setVisible blocks until it closes, so
 * getResult reads the final state afterwards. selection starts at noValue and stays there unless
 * the button listener changes it. The wrappers map the returned option to booleans or SaveChoice,
 * often with a title prefix from StringRegistry.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MessageDialog extends BaseDialog
{
	private JTextField inputField;
	/**
	 * Sentinel meaning no button choice was recorded. Callers such as chooseSaveAction compare
	 * against it.
	 */
	public static int noValue = 65535;
	int selection = noValue;
	GBLPanel.ButtonPanel buttons;
	private JCheckBox dontShowCheck;
	/**
	 * Fallback parent for getDefaultParent when no window is active; may be null.
	 */
	private static Window defaultOwner;
	private static String[] strings = 
	{ decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
	
	public MessageDialog(Frame owner, String message, String affButton, String negButton, MessageType messageType, EnumSet<DialogOption> opts)
	{
		super(owner);
		buildContent(message, affButton, negButton, messageType, opts);
	}

	public MessageDialog(Dialog owner, String message, String affButton, String negButton, MessageType messageType, EnumSet<DialogOption> opts)
	{
		super(owner);
		buildContent(message, affButton, negButton, messageType, opts);
	}

	private boolean isCheckBoxChecked()
	{
		// False when the dialog was built without ADD_DONT_SHOW_AGAIN_CHECK, since the box then
		// never exists.
		return dontShowCheck != null && dontShowCheck.isSelected();
	}

	private String getInputText()
	{
		// Returns null when the dialog was built without WANTS_INPUT.
		if(inputField == null) return null;
		return inputField.getText();
	}
	
	private void buildContent(String message, String affButton, String negButton, MessageType messageType, EnumSet<DialogOption> opts)
	{
		Component comp;
		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
		
		boolean wantsInput = opts.contains(DialogOption.WANTS_INPUT);
		Icon icon = MessageType.getIcon(messageType);
		if(icon != null)
		{
			// With an input field present, the icon spans two grid rows so it sits beside both the
			// message and the field; the height is reset to 1 right after so later rows are
			// unaffected.
			if(wantsInput) panel.setGridHeight(2);
			panel.add(new JLabel(icon), 4608);
			if(wantsInput) panel.setGridHeight(1);
		}
		comp = new WrappedTextPanel(message);
		comp = panel.add(comp, 1567);
		comp.setBackground(Color.green);

		if(wantsInput)
		{
			inputField = new InputField(20);
			panel.add(inputField, 11, 1, 1);
		}
		
		if(opts.contains(DialogOption.ADD_DONT_SHOW_AGAIN_CHECK))
		{
			dontShowCheck = new JCheckBox(strings[10]);
			panel.add(dontShowCheck, 537);
		}

		// Both buttons report to a TabSelectListener on this dialog, which is where selection can
		// be changed.
		buttons = panel.addButtonPanel(affButton, negButton, 515, new TabSelectListener(this));

		panel.finish();
		validate();
	}
	
	public DialogResult getResult()
	{
		// Input text is reported only when a selection was recorded; a dialog closed without a
		// choice yields null text even if the field was typed into.
		return new DialogResult(selection, isCheckBoxChecked(), selection == MessageDialog.noValue ? null : getInputText());
	}
	
	private static MessageDialog createDialog(Component parent, String title, String message, String affButton, String negButton, MessageType messageType, EnumSet<DialogOption> opts)
	{
		Window owner;
		// A Window parent is used as the owner directly; any other component is resolved to its
		// window ancestor.
		if(parent == null || parent instanceof Window)
			owner = (Window)parent;
		else owner = SwingUtilities.getWindowAncestor(parent);
		MessageDialog md;
		// Frame and Dialog owners use the matching constructor; a null owner or another Window
		// type ends up with a null Frame owner.
		if(owner == null || owner instanceof Frame)
			md = new MessageDialog((Frame)owner, message, affButton, negButton, messageType, opts);
		else if(owner instanceof Dialog)
			md = new MessageDialog((Dialog)owner, message, affButton, negButton, messageType, opts);
		else md = new MessageDialog((Frame)null, message, affButton, negButton, messageType, opts);

		// Modality is what makes setVisible block in showDialog and askInput until the user closes
		// the dialog.
		md.setModal(true);
		md.setAlwaysOnTop(true);
		md.setTitle(title);
		return md;
	}
	
	public static DialogResult askQuestion(Component parent, String message, String title, String affButton, String negButton)
	{
		return showDialog(parent, message, title, affButton, negButton, MessageType.QUESTION, EnumSet.noneOf(DialogOption.class));
	}
	
	public static DialogResult showDialog(Component parent, String message, String title, String affButton, String negButton, MessageType messageType, EnumSet<DialogOption> opts)
	{
		MessageDialog dlg = createDialog(parent, title, message, affButton, negButton, messageType, opts);
		// pack is called twice before positioning; the dialog is centred on parent, or on the
		// screen when parent is null.
		dlg.pack();
		dlg.pack();
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
		return dlg.getResult();
	}
	
	public static DialogResult askInput(Component parent, String message, String title, EnumSet<DialogOption> opts)
	{
		// Adds WANTS_INPUT to the caller's own set, so opts must be mutable and is left changed
		// after the call.
		opts.add(DialogOption.WANTS_INPUT);
		MessageDialog dlg = createDialog(parent, title, message, strings[17], strings[0], MessageType.QUESTION, opts);
		dlg.pack();
		dlg.pack();
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
		return dlg.getResult();
	}

	public static void showAlert(Component parent, String text)
	{
		String title = strings[14];
		showError(parent, withTitlePrefix(title), text);
	}
	
	private static String withTitlePrefix(String title)
	{
		String prefixValue;
		
		prefixValue = StringRegistry.getValue(null);
		// Without a registered prefix value the title is returned unchanged; otherwise it becomes
		// prefix, strings[7], then title.
		if(prefixValue == null) return title;
		return prefixValue + strings[7] + title;
	}

	public static void showError(Component parent, String title, String message)
	{
		// A null parent is replaced by the active window or defaultOwner, so the dialog is
		// positioned relative to an existing window when there is one.
		if(parent == null)
			parent = getDefaultParent();
		showDialog(parent, message, title, strings[0], strings[0], MessageType.ERROR, EnumSet.noneOf(DialogOption.class));
	}

	public static void showInfo(Component parent, String msg)
	{
		if(parent == null)
			parent = getDefaultParent();
		showDialog(parent, msg, withTitlePrefix(strings[4]), strings[0], strings[0], MessageType.INFORMATION, EnumSet.noneOf(DialogOption.class));
	}
	
	public static void showWarning(Component parent, String msg)
	{
		String title = strings[11];
		showInfoTitled(parent, withTitlePrefix(title), msg);
	}

	public static void showInfoTitled(Component parent, String title, String msg)
	{
		if(parent == null)
			parent = getDefaultParent();
		showDialog(parent, msg, title, strings[0], strings[0], MessageType.INFORMATION, EnumSet.noneOf(DialogOption.class));
	}
	
	public static Window getDefaultParent()
	{
		// Prefers the window that currently has keyboard focus activity; falls back to
		// defaultOwner, which may also be null.
		Window topWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if(topWindow == null) topWindow = defaultOwner;
		return topWindow;
	}

	public static void setDefaultOwner(Window window)
	{
		MessageDialog.defaultOwner = window;
	}

	public static boolean confirm(Component parent, String message)
	{
		String title = strings[5];
		String yes, no;
		
		yes = strings[6];
		no = strings[2];
		// True only for option 0; closing the dialog gives noValue and so counts as false.
		return askQuestion(parent, message, withTitlePrefix(title), yes, no).getOption() == 0;
	}

	public static boolean confirmFileAction(Component parent, File file)
	{
		String path = file.getPath();
		// The file's path is placed between two fixed strings to form the message.
		String message = strings[9] + path + strings[8];
		return confirmAction(parent, message);
	}

	public static boolean confirmAction(Component parent, String message)
	{
		String title = strings[16];
		return askQuestion(parent, message, withTitlePrefix(title), strings[15], strings[2]).getOption() == 0;
	}

	public static SaveChoice chooseSaveAction(Component parent, String message, String id)
	{
		String title = strings[13];
		DialogResult dr = askQuestion(parent, message, withTitlePrefix(title), id + strings[12], strings[2]);
		int opt = dr.getOption();
		// Option 2 or noValue gives CANCEL, 1 gives DISCARD, and any other value, including 0,
		// gives SAVE.
		if(opt == 2 || opt == noValue)
			return SaveChoice.CANCEL;
		else if(opt == 1)
			return SaveChoice.DISCARD;
		
		return SaveChoice.SAVE;
	}

	public static boolean askYesNo(Component parent, String message, String itemName)
	{
		String title = strings[3];
		DialogResult dr = askQuestion(parent, message, withTitlePrefix(title), itemName + strings[1], strings[2]);
		// Returns true for every option except 0, including noValue when the dialog is closed.
		return dr.getOption() != 0;
	}

	public static boolean confirmWithOption(Component parent, String message, String title, String firstOption, String secondOption, boolean defaultSecond)
	{
		// The first option is concatenated with the second to form the affirmative argument; the
		// negative argument is chosen by defaultSecond.
		DialogResult dr = askQuestion(parent, message, withTitlePrefix(title), firstOption + "" + secondOption, defaultSecond ? secondOption : firstOption);
		int option = dr.getOption();
		if(0 == option) return true;
		if(1 == option) return false;
		// Any other result (e.g. the dialog was closed) depends on defaultSecond
		return !defaultSecond;
	}

	// Strings are stored XOR-obfuscated
	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		// A single-character input is XORed with a fixed constant; longer inputs are left for
		// decodeString.
		if(chars.length == 1)
			chars[0] ^= 0x37;
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			// Each character is XORed with one of five keys chosen by i % 5, and the resulting
			// string is interned.
			switch(i % 5)
			{
				case 0:
					key = 13;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
