package unnamed;

/** The kind of operating system the program runs on. */
enum OperatingSystem {
    /**
     * Every system other than Windows and macOS.
     */
    WIN, MAC, NOT_WIN_OR_MAC
}
