package unnamed;

/** Thrown by VersionInfo when a version text cannot be parsed. */
class Link extends Exception {
    /**
     * Only a message is carried, with no cause attached.
     */
    Link(String message) {
        super(message);
    }
}
