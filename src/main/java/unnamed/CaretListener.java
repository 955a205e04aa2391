package unnamed;

public interface CaretListener
 {
  public void onPhase (int p);
  
  public void onBounds (int xmin, int xmax, int ymin, int ymax);
  
  public void onCursor (int x, int y);
 }
