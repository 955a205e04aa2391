/*
 * Shows a fixed string read-only in a scrolling UndoableTextArea, as a Viewer with the name given
 * to the constructor. The text is set once at construction. Of the Viewer methods, only
 * getComponent and getViewName return data, and getPriority always returns 0. build, destroy,
 * update, setFrozen and getInfo do nothing, so update calls never change the content.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import solsavo.Viewer;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class TextViewer extends JScrollPane implements Viewer {
   private JTextArea textArea;
   private String viewName;
   final Globals globals;

   public TextViewer(Globals globals, String text, String viewName) {
      super();
      this.globals = globals;
      this.viewName = viewName;
      this.textArea = new UndoableTextArea();
      this.textArea.setEditable(false);
      this.setViewportView(this.textArea);
      this.textArea.setText(text);
   }

   public void build(ViewerInitData data) {
   }

   public void destroy() {
   }

   public JComponent getComponent() {
      return this;
   }

   public String getViewName() {
      return this.viewName;
   }

   public int getPriority() {
      return 0;
   }

   public void update(Value value, ViewerUpdateData data, DebugContext context) {
   }

   public void setFrozen() {
   }

   public void getInfo(ViewerInfo info) {
   }
}
