package unnamed;

/**
 * An entry of the debugger's cast list (TypeEntry).
 */
interface ValueEntry {
}
