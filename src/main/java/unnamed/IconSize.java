package unnamed;

/** What the tool bars show on their buttons (icons, text or both), chosen from the style menu by its label. */
public enum IconSize {
    ICON(""), TEXT(""), ICON_AND_TEXT("");

    private final String label;

    IconSize(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** Whether buttons show their text. */
    public static boolean isTextShown(IconSize size) {
        // Only ICON hides the text; ICON_AND_TEXT shows both.
        return size != ICON;
    }

    /** Whether buttons show their icon. */
    public static boolean isIconShown(IconSize size) {
        return size != TEXT;
    }

    /** The size whose label the menu item text starts with; the default if none. */
    public static IconSize forLabel(String text) {
        IconSize[] sizes = values();
        for (int i = 0; i < sizes.length; i++) {
            // A label of length 0 is skipped, because every text starts with the empty string and
            // would match.
            if (sizes[i].label.length() > 0 && text.startsWith(sizes[i].label)) {
                return sizes[i];
            }
        }
        return ICON;
    }
}
