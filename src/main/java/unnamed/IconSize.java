package unnamed;

/** Tool bar icon size, chosen from the icon size menu by its label. */
public enum IconSize {
    ICON(""), SMALL(""), LARGE("");

    private final String label;

    IconSize(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The size whose label the menu item text starts with; the default size if none. */
    public static IconSize forLabel(String text) {
        IconSize[] sizes = values();
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].label.length() > 0 && text.startsWith(sizes[i].label)) {
                return sizes[i];
            }
        }
        return ICON;
    }
}
