/*
 * Describes an array-like structure by four expressions: the array, its size, each element and
 * whether an element is in use. It builds a CustomArrayPresentationView from them. The first call
 * to getSettingsPanel builds four combo boxes, and every call reloads them from the fields.
 * createFromSettings reads the boxes back into a new instance, so it needs getSettingsPanel to
 * have run first. equals and hashCode add the three expression fields to the base class's
 * comparison.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;

/**
 * An array-like structure type of a {@link GenericLinkedView}: the size, each element and
 * whether an element is in use are given as expressions, shown by a
 * {@link CustomArrayPresentationView}.
 */
class GenericLinkedPresentation extends PresentationType {
   /** The expression of whether an element is in use, or null for all. */
   public String targetName;
   /** The expression of an element. */
   public String linkName;
   /** The expression of the number of elements. */
   public String sourceName;
   final GenericLinkedView view;

   private JPanel settingsPanel;
   private JComboBox arrayBox;
   private JComboBox usedBox;
   private JComboBox elementBox;
   private JComboBox sizeBox;

   /** Creates an empty structure type, to be filled in from the settings. */
   GenericLinkedPresentation(GenericLinkedView view) {
      this.view = view;
   }

   GenericLinkedPresentation(GenericLinkedView view, String expression, String sourceName,
                             String linkName, String[] extraNames) {
      super(expression, false, extraNames);
      this.view = view;
      this.sourceName = sourceName;
      this.linkName = linkName;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof GenericLinkedPresentation) || !super.equals(other)) {
         return false;
      }
      GenericLinkedPresentation that = (GenericLinkedPresentation) other;
      return GenericLinkedView.isSame_(targetName, that.targetName)
         && GenericLinkedView.isSame_(linkName, that.linkName)
         && GenericLinkedView.isSame_(sourceName, that.sourceName);
   }

   @Override
   public int hashCode() {
      // A null name counts as 0, and the multipliers weight each field and the base hash
      // differently, so the same strings placed in different fields usually hash differently.
      return (targetName == null ? 0 : targetName.hashCode())
         + 457 * (linkName == null ? 0 : linkName.hashCode())
         + 323 * (sourceName == null ? 0 : sourceName.hashCode()) + 79931 * super.hashCode();
   }

   @Override
   protected String getTypeName() {
      if (arrayBox == null) {
         return null;
      }
      // Reads the editor's text rather than the committed selection, so text still being typed
      // counts; this is null until the settings panel exists.
      return (String) arrayBox.getEditor().getItem();
   }

   @Override
   protected String getDescription() {
      return null;
   }

   @Override
   public String getFullDescription() {
      // A null field shows up as the word null, because string concatenation turns it into text.
      return expression + " " + sourceName + " " + linkName;
   }

   @Override
   public PresentationView createViewer(Type type, DebugContext context) {
      return new CustomArrayPresentationView(this, type.getName(context), extraNames);
   }

   @Override
   public JPanel getSettingsPanel() {
      if (settingsPanel == null) {
         GBLPanel panel = new GBLPanel();
         arrayBox = GenericLinkedView.createLabelAndCombo(panel, "", null, true);
         sizeBox = GenericLinkedView.createLabelAndCombo(panel, "", null, false);
         elementBox = GenericLinkedView.createLabelAndCombo(panel, "", null, false);
         usedBox = GenericLinkedView.createLabelAndCombo(panel, "", null, false);
         panel.addSpacer(97);
         settingsPanel = panel;
      }
      // Runs on every call, not only the first, so each time the panel opens it shows this
      // instance's values instead of earlier unsaved edits.
      arrayBox.setSelectedItem(expression);
      sizeBox.setSelectedItem(sourceName);
      elementBox.setSelectedItem(linkName);
      usedBox.setSelectedItem(targetName);
      return settingsPanel;
   }

   @Override
   public PresentationType createFromSettings() {
      // The constructor takes the array, size and element expressions; the in-use expression has
      // no constructor parameter, so it is set afterwards.
      GenericLinkedPresentation option = new GenericLinkedPresentation(view, (String) arrayBox.getSelectedItem(),
         (String) sizeBox.getSelectedItem(), (String) elementBox.getSelectedItem(), extraNames);
      option.targetName = (String) usedBox.getSelectedItem();
      return option;
   }

   @Override
   public String getThis() {
      return "";
   }

   @Override
   public PresentationTypeOption getHandler() {
      return view.listHandler;
   }
}
