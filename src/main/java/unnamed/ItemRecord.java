/*
 * Comparable record that can be asked about per-column selection and editing, status flags, its
 * type and names, signature and description, direct and inherited children, and two orderings
 * against another record, by rank and by name.
 */
package unnamed;

public interface ItemRecord
extends Comparable
{
	public boolean isSelectableAt(int column);

	public boolean isEditableAt(int column);

	public boolean isReadOnly();

	public boolean isHidden();

	public boolean isRequired();

	public boolean isDefault();

	public boolean isArray();

	public String getTypeName();

	public ExpressionKind getChildAt(int index);

	public String getDisplayName();

	public String getLabel();

	public Describable [] getChildren();
	public Describable [] getInheritedChildren();

	public String getSignature();

	public String getDescription();

	public String getDeclaringName();

	public String getFullName();

	public String getShortName();

	public int compareByRank(ItemRecord one);

	public int compareByName(ItemRecord one);
}
