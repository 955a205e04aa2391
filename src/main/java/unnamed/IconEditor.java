/*
 * Routes the setting value through a GridChoice binder once setParent supplies one, otherwise
 * through the inherited ButtonEditor storage. The display text is the component's own text, shown
 * from its start.
 */
package unnamed;

public class IconEditor extends ButtonEditor implements HtmlView {
   protected GridChoice binder;

   public IconEditor(int columns) {
      super(columns);
   }

   public void setParent(GridChoice binder) {
      this.binder = binder;
   }

   public void setSettingValue(Object value) {
      if (this.binder != null) {
         // The value must be a Double here or the cast throws ClassCastException; the editor
         // passes itself along with the number.
         this.binder.setValue(((Double) value).doubleValue(), this);
      } else {
         super.setSettingValue(value);
      }

   }

   public Object getSettingValue() {
      return this.binder != null ? this.binder.getValue(this)
            : super.getSettingValue();
   }

   public String getDisplayText() {
      return this.getText();
   }

   public void setDisplayText(String text) {
      this.setText(text);
      this.setCaretPosition(0);
   }
}
