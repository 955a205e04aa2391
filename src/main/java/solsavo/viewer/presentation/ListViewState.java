/*
 * Holds a snapshot of a linked-list view's names, flags and selections. It also keeps the previous
 * snapshot's arrays as alternates, so that while the view's animation is still running the older
 * names and flags are shown instead.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

class ListViewState
{
	public String[] names, altNames;
	public boolean[] flags, altFlags;
	public boolean enabled = true;
	public Value value;
	public Value[] values;
	public int count, offset;
	public boolean[] selections, altSelections;
	public NodeLocation owner;

	public ListViewState(final SimpleLinkedListView view, String[] names, boolean[] flags, boolean enabled, NodeLocation owner, ListViewState prevState, Value value, Value[] values)
	{
		this.view = view;
		this.names = names;
		this.flags = flags;
		this.enabled = enabled;
		this.owner = owner;
		// The selections array is sized from the view's value count at construction time.
		selections = new boolean[view.valueCount];
		if (prevState != null) {
			altNames = prevState.names;
			altFlags = prevState.flags;
			// The new state's offset starts at the previous state's count, and stays 0 when there
			// is no previous state.
			offset = prevState.count;
			altSelections = prevState.selections;
		}
		this.value = value;
		this.values = values;
	}

	public boolean isFlagged(int index)
	{
		// Relies on altFlags having been filled from a previous state whenever animationRemaining
		// is positive. The same rule holds for altNames below.
		if (view.animationRemaining > 0) return altFlags[index];
		else return flags[index];
	}

	public String getDisplayName(int index)
	{
		if (view.animationRemaining > 0) return altNames[index];
		else return names[index];
	}
	final SimpleLinkedListView view;
}
