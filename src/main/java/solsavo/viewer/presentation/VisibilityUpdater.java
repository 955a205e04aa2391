/*
 * Runnable that shows the view's scroll bar only when itemCount exceeds visibleItemCount; for
 * example, 12 items with 10 visible shows it.
 */
package solsavo.viewer.presentation;

class VisibilityUpdater implements Runnable {
   final BasicPresentationHashView view;

   VisibilityUpdater(BasicPresentationHashView view) {
      this.view = view;
   }

   public void run() {
      this.view.scrollBar.setVisible(this.view.itemCount > this.view.visibleItemCount);
   }
}
