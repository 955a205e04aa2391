package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

import unnamed.AutoPositionDialog;
import unnamed.Choice;
import unnamed.MainFrame;
import unnamed.NoWidthComponent;

/**
 * Panel to configure structure type handlers.
 */
class StructureTypeDialogPanel extends GBLPanel implements ActionListener
{

	/** Dialog for the panel. */
	private JDialog dialog;

	/** Current handler. */
	PresentationType currentHandler;

	/** Container of settings panel. */
	JPanel settingsContainer;

	/** Structure type chooser combo. */
	JComboBox typeCombo;

	/** Structure handler chooser combo. */
	JComboBox handlerCombo;

	/** Options panel. */
	CheckBoxListPane optionsPanel;

	/** True if updating the handler. */
	boolean updatingHandler;

	/** True if updating the type. */
	boolean updatingType;

	/** Parent view. */
	final GenericLinkedView view;

	/** Resource strings. */
	private static String[] texts = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
	};

	/**
	 * Shows the dialog.
	 */
	public void show(Component parent)
	{
		if(dialog==null){
			dialog = AutoPositionDialog.createFor(parent,false);

			dialog.setContentPane(this);
		}

		dialog.setTitle(texts[0]+view.initData.getExpression());

		dialog.pack();

		dialog.setLocationRelativeTo(parent);

		dialog.setVisible(true);
	}

	/**
	 * Creates the panel.
	 *
	 * @param parent
	 * The parent view.
	 */
	public StructureTypeDialogPanel(GenericLinkedView parent)
	{
		super();

		this.view = parent;

		JTabbedPane tabs = new JTabbedPane();

		JPanel typePanel = createTypePanel();
		JPanel optPanel = createOptionsPanel();

		tabs.add(texts[2],typePanel);
		tabs.add(texts[1],optPanel);

		add(tabs,615);

		addButtonPanel(texts[3],null,515,this);

		tabs.addChangeListener(new TabChangeListener(this,tabs,optPanel,parent));
	}

	/**
	 * Sets a number of structure types.
	 *
	 * @param types
	 * The types.
	 *
	 * @param selected
	 * The initially selected one.
	 *
	 * @param options
	 * The current options to configure.
	 */
	public void setStructureTypes(List types, PresentationType selected, CheckItem[] options)
	{
		//Store the types.
		view.options = types;

		//Holds the selected index.
		int selectedIndex = -1;

		//Add to the combo box.
		for(int i=0;i<view.options.size();i++){

			GenericLinkedView.StructureTypeOption sto =
				(GenericLinkedView.StructureTypeOption)view.options.get(i);

			if(sto.structureType_.equals(selected))
				selectedIndex = i;

			typeCombo.addItem(sto.structureType_.getFullDescription());
		}

		if(selectedIndex>=0)
			typeCombo.setSelectedIndex(selectedIndex);
		else{
			if(selected!=null)
				setCurrentHandler(selected,true);
			else
				setCurrentHandler(new GenericLinkedPresentation(view),true);
		}

		optionsPanel.setItems(options);
	}

	/**
	 * Sets the active handler.
	 */
	void setCurrentHandler(PresentationType h, boolean sel)
	{
		//Register the old one.
		if(currentHandler!=null) currentHandler.register();

		//Use the new one.
		currentHandler = h;

		settingsContainer.removeAll();

		//Handle possible recursion update.
		if(sel){
			updatingHandler = true;

			//Select the handler.
			handlerCombo.setSelectedItem(currentHandler.getHandler());

			updatingHandler = false;
		}

		//Add the new panel.
		settingsContainer.add(currentHandler.getSettingsPanel());

		settingsContainer.revalidate();
		settingsContainer.repaint();
	}

	/**
	 * Creates the type panel.
	 */
	private JPanel createTypePanel()
	{
		GBLPanel pnl = new GBLPanel();

		typeCombo = new NoWidthComponent();

		pnl.addLabel(texts[2],34305);
		pnl.add(typeCombo,3);

		handlerCombo = new Choice();

		handlerCombo.addItem(view.defaultHandler);
		handlerCombo.addItem(view.binaryTreeHandler);
		handlerCombo.addItem(view.hashTableHandler);
		handlerCombo.addItem(view.listHandler);

		GBLPanel settings = new GBLPanel();

		JScrollPane sp = new JScrollPane(settings);

		sp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		settings.addLabel(texts[4],33536);
		settings.add(handlerCombo,33289);

		settingsContainer = new JPanel(false);
		settingsContainer.setLayout(new BorderLayout());

		settings.add(settingsContainer,4127);

		pnl.add(sp,31);

		handlerCombo.addItemListener(new StructureTypeItemListener(this));
		typeCombo.addActionListener(new StructureTypeActionListener(this));

		return pnl;
	}

	/**
	 * Creates the options panel.
	 */
	private JPanel createOptionsPanel()
	{
		GBLPanel panel = new GBLPanel();

		panel.addLabel(texts[11],34305);

		optionsPanel = new CheckBoxListPane();

		panel.add(optionsPanel,31);

		return panel;
	}

	/** {@inheritDoc}


	From interface: java.awt.event.ActionListener*/
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		//Apply the current settings.
		if(cmd.equals(texts[5])||cmd.equals(texts[9])){
			view.pendingStructureType = currentHandler.createFromSettings();

			view.pendingStructureType.extraNames = optionsPanel.getSelectedItemsExcept(
				currentHandler.getDisplayName());

			//Hide.
			if(cmd.equals(texts[5])) dialog.setVisible(false);

			//Update the view.
			view.initData.update();
		}

		//Select the default.
		else if(cmd.equals(texts[7])){

			if(view.options.size()>0){

				updatingType = true;

				typeCombo.setSelectedIndex(0);

				updatingType = false;

				setCurrentHandler(
					((GenericLinkedView.StructureTypeOption)view.options.get(0)).structureType_,true);
			}else
				setCurrentHandler(
					new GenericLinkedPresentation(view),true);
		}

		//Close the panel.
		else if(cmd.equals(texts[10])) dialog.setVisible(false);

		else if(cmd.equals(texts[6])){
			MainFrame.showHelpPage(texts[8],view);
		}
	}

	/**
*
* Returns the characters of a string, with the first one XORed
* if the string is shorter than two characters.
*
* @param s
* the string to convert
*
* @return the char array
*/
private static char[] decodeChars(String s){
char c[] = null;
int cl = 0;
c = s.toCharArray();
cl = c.length;
if (cl == 1){
c[0] = (char)(c[0] ^ 'w');
}
return c;
}

/**
*
* XORs the characters with a repeating key and returns the interned string.
*
* @param c
* the char array to translate
*
* @return the resulting string
*/
private static String decodeString(char[] c){
int i = 0;
int l = 0;

i = 0;
l = c.length;

for (; i < l; i++){
switch(i % 5){
case 0: c[i] ^= 127;
break;
case 1: c[i] ^= 101;
break;
case 2: c[i] ^= 84;
break;
case 3: c[i] ^= 5;
break;
default: c[i] ^= 119;
break;
}
}

return new String(c).intern();
}
}
