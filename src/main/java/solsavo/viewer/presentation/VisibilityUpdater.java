package solsavo.viewer.presentation;

class VisibilityUpdater implements Runnable {
   final BasicPresentationHashView view;

   VisibilityUpdater(BasicPresentationHashView view) {
      this.view = view;
   }

   public void run() {
      this.view.indicator.setVisible(this.view.count > this.view.limit);
   }
}
