/*
 * Describes a linked list by expressions for the first node, the next node, an optional previous
 * node and the values of a node, and builds a CustomLinkedListView from them. The value expression
 * is split into words in items when the instance is built, so several values can be given in one
 * text. The first call to getSettingsPanel builds five combo boxes, and every call refreshes them
 * from the fields. createFromSettings reads the boxes into a new instance, so it needs that panel
 * to have been built first.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;

/**
 * A linked list structure type of a {@link GenericLinkedView}: the first node, the next (and
 * optionally previous) node and the values of a node are given as expressions, shown by a
 * {@link CustomLinkedListView}.
 */
class LabeledLinkedPresentation extends PresentationType {
   /** The expression of the node that follows a node. */
   public String sourceName;
   /** The expression of the node before a node, or null. */
   public String targetName;
   /** The expressions of the values of a node, separated by blanks. */
   public String linkName;
   /**
    * Both constructors set this: the empty one to a zero-length array, the full one to the words
    * of linkName.
    */
   public String[] items;
   /**
    * Starts with zero-based labels, taken from SimpleLinkedListView.
    */
   public int labelMode = SimpleLinkedListView.LABELS_ZERO_INDEXED;
   public boolean hasTargetName;
   public boolean showLabels;
   final GenericLinkedView view;

   private JPanel settingsPanel;
   private JComboBox firstBox;
   private JComboBox nextBox;
   private JComboBox previousBox;
   private JComboBox valueBox;
   private JComboBox handlerBox;

   /** Creates an empty structure type, to be filled in from the settings. */
   LabeledLinkedPresentation(GenericLinkedView view) {
      this.view = view;
      this.items = new String[0];
   }

   LabeledLinkedPresentation(GenericLinkedView view, String firstExpression, String sourceName,
                             String targetName, String linkName, String typeOverride,
                             boolean qualify, String[] extraNames) {
      super(firstExpression, qualify, extraNames);
      this.view = view;
      this.sourceName = sourceName;
      this.targetName = targetName;
      this.linkName = linkName;
      // Split once here, so a later change to linkName does not update items.
      this.items = GenericLinkedView.splitWords(linkName);
      this.typeOverride = typeOverride;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof LabeledLinkedPresentation) || !super.equals(other)) {
         return false;
      }
      LabeledLinkedPresentation that = (LabeledLinkedPresentation) other;
      // items is derived from linkName, so equality compares only the three expression strings on
      // top of the base class's fields.
      return GenericLinkedView.isSame_(sourceName, that.sourceName)
         && GenericLinkedView.isSame_(targetName, that.targetName)
         && GenericLinkedView.isSame_(linkName, that.linkName);
   }

   @Override
   public int hashCode() {
      return (sourceName == null ? 0 : sourceName.hashCode())
         + 457 * (targetName == null ? 0 : targetName.hashCode())
         + 323 * (linkName == null ? 0 : linkName.hashCode()) + 79931 * super.hashCode();
   }

   @Override
   protected String getTypeName() {
      if (firstBox == null) {
         return null;
      }
      return (String) firstBox.getEditor().getItem();
   }

   @Override
   protected String getDescription() {
      return null;
   }

   @Override
   public String getFullDescription() {
      // Leaves the previous-node expression out when isBlank reports it missing. First "head",
      // next "next" and a blank previous give "head next".
      return expression + " " + sourceName + (GenericLinkedView.isBlank(targetName) ? "" : " " + targetName);
   }

   @Override
   public PresentationView createViewer(Type type, DebugContext context) {
      // Passes both the type's own name and resolveTypeName's result for the same type and
      // context, together with the extra names.
      return new CustomLinkedListView(this, type.getName(context), resolveTypeName(type, context), extraNames);
   }

   @Override
   public JPanel getSettingsPanel() {
      if (settingsPanel == null) {
         GBLPanel panel = new GBLPanel();
         firstBox = GenericLinkedView.createLabelAndCombo(panel, "", null, true);
         nextBox = GenericLinkedView.createLabelAndCombo(panel, "", null, false);
         previousBox = GenericLinkedView.createLabelAndCombo(panel, "", null, false);
         valueBox = GenericLinkedView.createLabelAndCombo(panel, "", null, false);
         handlerBox = GenericLinkedView.createLabelAndCombo(panel, "", null, false);
         panel.addSpacer(97);
         settingsPanel = panel;
      }
      firstBox.setSelectedItem(expression);
      nextBox.setSelectedItem(sourceName);
      previousBox.setSelectedItem(targetName);
      valueBox.setSelectedItem(linkName);
      // The fifth box edits typeOverride, which the full constructor takes as its own argument.
      handlerBox.setSelectedItem(typeOverride);
      return settingsPanel;
   }

   @Override
   public PresentationType createFromSettings() {
      // qualify is false for every instance made here, whatever the edited instance was given.
      return new LabeledLinkedPresentation(view, (String) firstBox.getSelectedItem(),
         (String) nextBox.getSelectedItem(), (String) previousBox.getSelectedItem(),
         (String) valueBox.getSelectedItem(), (String) handlerBox.getSelectedItem(), false, extraNames);
   }

   @Override
   public String getThis() {
      return "";
   }

   @Override
   public PresentationTypeOption getHandler() {
      // Uses the view's defaultHandler, whereas the array structure type uses listHandler.
      return view.defaultHandler;
   }
}
