/*
 * Shows help pages either in the external browser or in a single HelpBrowserFrame kept in a static
 * field. openFile and openLocation turn their input into a URL and hand it to openUrl, and bad
 * input is reported through MessageDialog alerts built from the class's string table. openUrl
 * creates the frame on first use and reuses it after that, while hideViewer only hides it.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class HelpLauncher
{
  /**
   * Created lazily by openUrl and never discarded, so later calls load into the same window.
   */
  private static HelpBrowserFrame viewer;
  private static String[] strings = {
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")) };
  


  public static void openFile(File file, boolean showStatusBar, Component parent)
  {
    // A missing file is reported with an alert, and no URL is built.
    if (!file.exists()) {
      MessageDialog.showAlert(parent, strings[7]);
      
      return;
    }
    try {
      openUrl(file.toURI().toURL(), showStatusBar, parent);
    }
    catch (MalformedURLException mue) {
      String message = mue.getMessage();
      MessageDialog.showAlert(parent, strings[6] + message);
    }
    catch (IllegalArgumentException iae) {
      String message = iae.getMessage();
      MessageDialog.showAlert(parent, strings[6] + message);
    }
  }
  


  public static void openLocation(String location, boolean showStatusBar, Component parent)
  {
    try {
      openUrl(new URL(location), showStatusBar, parent);
    }
    catch (MalformedURLException mue) {
      String s = mue.getMessage();
      MessageDialog.showAlert(parent, strings[6] + s);
    }
  }
  


  public static void openUrl(URL url, boolean showStatusBar, Component parent)
  {
    MainFrame mainFrame = MainFrame.getInstance();
    // When the external browser is preferred and opening succeeds, the method returns at once; if
    // opening throws, the error is shown and control falls through to the internal viewer.
    if (mainFrame.useExternalBrowser()) {
      try {
        ExternalBrowser.open(url.toString());
        return;
      }
      catch (IOException ioe) {
        String message = ioe.getMessage();
        MessageDialog.showAlert(parent, strings[3] + message);
      }
    }
    

    // An existing viewer simply loads the new URL, and the creation branch below is skipped
    // because viewer is no longer null.
    if (viewer != null) {
      if (showStatusBar) {
        viewer.loadUrlQuietly(url);
      } else
        viewer.loadUrl(url);
    }
    if (viewer == null)
      try {
        // The new frame is built already pointing at url, so the first use needs no separate load
        // call.
        viewer = new HelpBrowserFrame(null, url, strings[2], strings[5]);
        

        IconLoader.setFrameIcons(viewer, strings[4]);
        
        viewer.setDefaultCloseOperation(1);
        viewer.setTitle(strings[1]);
      } catch (MalformedURLException mue) { String message = mue.getMessage();
        // If the frame cannot be built, viewer stays null and the method returns before showing
        // anything, so the next call tries again.
        MessageDialog.showAlert(parent, strings[0] + message);
        
        return;
      }
    // Both the reuse path and the creation path end here and make the frame visible.
    viewer.setState(0);
    viewer.setVisible(true);
  }
  
  public static void hideViewer() {
    if (viewer != null) viewer.setVisible(false);
  }
  

  /**
   * A one-character string is XORed with 0x6E; other lengths pass through unchanged.
   */
  private static char[] toChars(String str)
  {
    char[] ch = str.toCharArray();
    if (ch.length == 1)
      ch[0] = ((char)(ch[0] ^ 0x6E));
    return ch;
  }
  
  /**
   * XORs each character in place with one of five keys chosen by index modulo 5 (for example,
   * index 3 uses 71), then interns the result.
   */
  private static String decode(char[] str)
  {
    int n = str.length;
    int k = 0;
    for (;;) { char c; char[] d; int i = k; if (i >= n) break;
      int key ;
      switch (k % 5)
      {
      case 0: 
        key = 37;
        break;
      case 1: 
        key = 80;
        break;
      case 2: 
        key = 27;
        break;
      case 3: 
        key = 71;
        break;
      default: 
        key = 110;
      }
      
      d = str;
      c = d[k];
      d[k] = ((char)(c ^ key));
      k++;
    }
    return new String(str).intern();
  }
}
