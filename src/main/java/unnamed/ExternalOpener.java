/*
 * Hands a URL to the desktop's default browser, turning a malformed URI or an unsupported browse
 * action into an IOException.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the system's browser.
 */
public class ExternalOpener {
  public static void open(String url) throws IOException {
    try {
      Desktop.getDesktop().browse(new URI(url));
    } catch (URISyntaxException | UnsupportedOperationException e) {
      throw new IOException(e.getMessage());
    }
  }
}
