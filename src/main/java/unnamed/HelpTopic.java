package unnamed;

import java.util.EventObject;

/** A help page chosen in the search panel: page, anchor and the words to highlight on it. */
public class HelpTopic extends EventObject {
    private final String page;
    private final String anchor;
    /**
     * The highlight words are kept as given. The array is not copied, so later changes to it show
     * through getTitle.
     */
    private final String[] title;

    public HelpTopic(Object source, String page, String anchor, String[] title) {
        super(source);
        this.page = page;
        this.anchor = anchor;
        this.title = title;
    }

    public String getPage() {
        return page;
    }

    public String getAnchor() {
        return anchor;
    }

    public String[] getTitle() {
        return title;
    }
}
