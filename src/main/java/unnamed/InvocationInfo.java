package unnamed;

/**
 * What Globals remembers of one invocation run in the target VM: whether its result is shown, and
 * the names offered for it.
 */
class InvocationInfo {
	final boolean quiet;
	final String[] names;

	InvocationInfo(boolean quiet, String[] names) {
		this.quiet = quiet;
		this.names = names;
	}
}
