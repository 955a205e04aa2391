package unnamed;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader whose class path can be extended.
 */
class PluginClassLoader extends java.net.URLClassLoader {
  public PluginClassLoader() {
    super(new java.net.URL[] {
    });
  }

  public void addClasspathUrl(java.net.URL url) {
    addURL(url);
  }
};
