/*
 * Holds a URL together with a width and a height in public, mutable fields.
 */
package unnamed;

import java.net.URL;

class ResourceRef {
    public int width;
    public int height;
    public URL url;

    public ResourceRef(int width, int height, URL url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }
}
