/*
 * On start, syncs the font cache with the global settings. The font name and anti-alias flag are
 * copied when they differ, and a color change reported by refreshColors also counts. Any such
 * change disposes and clears the cached fonts. Registered listeners are then told whether fonts
 * changed, and they are reset afterwards if the main frame's layout setup returns false.
 */
package unnamed;

class SettingsListener2 implements MenuListener {

    public void onStart() {
        SettingsStore store = SettingsStore.getGlobalStore();
        boolean needsUpdate = false;
        String fontName = store.getString(83);
        if (!FontCache.defaultFontName.equals(fontName)) {
            needsUpdate = true;
            FontCache.defaultFontName = fontName;
        }
        boolean antiAlias = store.getBoolean(18);
        if (FontCache.antiAlias != antiAlias) {
            needsUpdate = true;
            FontCache.antiAlias = antiAlias;
        }
        int result = FontCache.refreshColors();
        boolean colorChanged = (result & 2) != 0;
        if (colorChanged) {
            needsUpdate = true;
        }
        if (needsUpdate) {
            FontCache.markAllDisposed();
            FontCache.cache.clear();
        }
        // For example, result 1 with unchanged font settings still notifies listeners, but with
        // setActive(false), and leaves the cache intact.
        if (needsUpdate || result != 0) {
            int i = 0;
            while (i < FontCache.listeners.size()) {
                StateListener listener = (StateListener)FontCache.listeners.get(i);
                listener.setActive(needsUpdate);
                i++;
            }
        }
        boolean layoutChanged = MainFrame.getInstance().setupLayout(false, false);
        if (!layoutChanged && (needsUpdate || result != 0)) {
            int i = 0;
            while (i < FontCache.listeners.size()) {
                StateListener listener = (StateListener)FontCache.listeners.get(i);
                listener.reset();
                i++;
            }
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onEvent(int code, String eventData, String extra) {
    }

}
