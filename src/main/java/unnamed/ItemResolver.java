/*
 * Interface for a service that saves entries with options, asks the user to pick among options,
 * lists and searches entries, reports errors and answers status checks.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

public interface ItemResolver
 {
  /**
   * Interface fields are implicitly public, static and final, so these are constants.
   */
  public int ACTION_OK = 0;
  public int ACTION_CANCEL = 1;
  public int ACTION_SAVE = 2;
  
  /**
   * This second group reuses 1 and 2, the values of CANCEL and SAVE, so a code means nothing
   * without knowing which group it belongs to.
   */
  public int ACTION_PREVIEW = 1;
  public int ACTION_OPEN = 2;
  public int ACTION_CLOSE = 3;
  public int ACTION_HELP = 4;
  
  public boolean saveWithOptions (ItemRecord entry, String[] names, String[] constants, Object context, boolean showAll,
   boolean loadNew, String title, Component dialogTarget, String displayName);
  
  public int askChoice (String message, String[] options, boolean hasCancel, Component dialogTarget);
  
  public List listEntries (ItemRecord rec, int flgGet);
  
  public List findMatches (String descr, int context);
  
  public boolean isReady ();
  
  public boolean isBusy ();
  
  public void showError (String message, Component dialogTarget);
 }
