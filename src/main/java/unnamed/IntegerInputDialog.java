/*
 * Dialog asking for a whole number from 0 to a given maximum. prompt creates it over the nearest
 * visible window of a component, falling back to the main window, shows it and returns the
 * accepted number or -1. actionPerformed validates the typed text and keeps the dialog open with
 * an alert on a parse failure or a negative or too-large value. It disposes the dialog once a
 * value is accepted or the cancel command arrives.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class IntegerInputDialog extends AutoPositionDialog
	implements ActionListener
{
	private JTextField input;
	private int value = -1;
	private int max;

	public static int prompt(Component c, int max)
	{
		Window window = SwingUtils.getVisibleOwnerWindow(c);
		if(window == null)
			window = MainFrame.getMainWindow();
		IntegerInputDialog dialog;
		// Any owner that is not a JFrame is cast to JDialog, so it must be one of the two.
		if(window instanceof JFrame)
			dialog = new IntegerInputDialog((JFrame) window, max);
		else
			dialog = new IntegerInputDialog((JDialog) window, max);
		dialog.setLocationRelativeTo(c);
		dialog.setVisible(true);
		// value is read after setVisible returns and stays -1 unless a number was accepted.
		return dialog.value;
	}

	private IntegerInputDialog(JFrame parent, int max)
	{
		super(parent, true);
		setup(max);
	}

	private IntegerInputDialog(JDialog parent, int max)
	{
		super(parent, true);
		setup(max);
	}

	private void setup(int max)
	{
		this.max = max;
		setTitle(strings[1]);
		// Closing the window disposes it without touching value, so prompt returns -1.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
		// The maximum is shown inside the label, between two table strings.
		panel.addLabel(strings[4] + this.max + strings[2], 34305);
		input = new InputField();
		panel.add(input, 3);
		panel.addButtonPanel(strings[3], strings[0], 515, this);
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();
		if(action.equals(strings[0]))
		{
			String text = input.getText();
			int number;
			try
			{
				// Blank or non-numeric text, such as "12a", fails here, and the alert repeats the
				// text.
				number = Integer.parseInt(text);
			} catch(NumberFormatException ex)
			{
				MessageDialog.showAlert(this, strings[8] + text + strings[6]);
				return;
			}
			if(number < 0)
			{
				MessageDialog.showAlert(this, strings[9]);
				return;
			}
			// Bounds are inclusive: with max 10, both 0 and 10 are accepted and 11 is rejected.
			if(number > max)
			{
				MessageDialog.showAlert(this, strings[7]);
				return;
			}
			value = number;
			dispose();
		} else
		if (action.equals(strings[5]))
		{
			// Resets to -1, so the caller sees the same result as closing the window.
			value = -1;
			dispose();
		}
	}

	private static char[] toCipherChars(String s)
	{
		char chars[] = s.toCharArray();
		// Only a one-character string gets this extra XOR before xorChars runs.
		if(chars.length == 1)
			chars[0] ^= '^';
		return chars;
	}

	// XORs every character with a key that cycles over five values
	private static String xorChars(char s[])
	{
		int i = s.length;
		for(int j = 0; j < i; j++)
		{
			// This initial key applies where j % 5 is 4, since no case overrides it.
			char check = 94;
			switch(j%5)
			{
			case 0:
				check = '\f';
				break;

			case 1:
				check = 'Z';
				break;

			case 2:
				check = '\026';
				break;

			case 3:
				check = '0';
				break;
			}
			s[j] = (char)(s[j] ^ check);
		}

		// Interned, so equal messages share one String instance.
		return (new String(s)).intern();
	}

	/**
	 * Ten labels and messages, addressed by index from setup and actionPerformed.
	 */
	private static String strings[] = {
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
		xorChars(toCipherChars("")),
	};
}
