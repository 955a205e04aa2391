/*
 * Plain holder that pairs a Swing text Element with a base URL and a URL.
 */
package unnamed;

import java.net.URL;

import javax.swing.text.Element;

class ElementInfo {
    public Element element;
    public URL baseUrl;
    public URL url;
}
