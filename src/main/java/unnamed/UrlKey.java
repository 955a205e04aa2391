/*
 * Hash key under which two entries are equal only when both the URL and the count match.
 */
package unnamed;

import java.net.URL;

class UrlKey {
    public URL url;
    public int count;
    public UrlKey(URL u, int n) {
	url = u;
	count = n;
    }
    public boolean equals(Object o) {
	if (!(o instanceof UrlKey))
	    return false;
	UrlKey key = (UrlKey) o;
	return (count == key.count && url.equals(key.url));
    }
    public int hashCode() {
	return url.hashCode() + count * 793047;
    }
};
