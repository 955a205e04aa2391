package unnamed;

/**
 * Told when a record run of a project ends.
 */
interface LaunchCallback extends FlagCallback {
}
