package unnamed;

/** What the crash reporter does with an uncaught error. */
public enum ReportAction {
    /**
     * Reordering the constants changes their ordinal values.
     */
    SEND, DO_NOTHING, REPORT_KNOWN, REPORT_KNOWN_HARMLESS, REPORT_UNKNOWN, REPORT_EXPIRED
}
