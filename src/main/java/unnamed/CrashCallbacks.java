package unnamed;

import java.awt.Component;

/** Hooks through which the program customises the crash reporter's handling and messages. */
public interface CrashCallbacks {
    Component getParentComponent();

    /**
     * Decides how this throwable is reported.
     */
    ReportAction getReportAction(Throwable ex);

    String getOutOfMemoryMessage();

    String getKnownErrorMessage();

    String getKnownHarmlessMessage();

    String getUnknownErrorMessage();

    String getExpiredMessage();

    String getCustomReportContent();
}
