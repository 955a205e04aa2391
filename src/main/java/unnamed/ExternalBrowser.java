package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** Opens a page in the system's web browser, where the desktop offers one. */
class ExternalBrowser {
    static void open(String url) throws IOException {
        // Fails up front with the URL as message where browsing is unsupported.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            throw new IOException(url);
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (URISyntaxException e) {
            throw new IOException(e.getMessage());
        }
    }
}
