package unnamed;

/**
 * A name, descriptor and array of members.
 */
class MemberInfo {
	public MemberItem[] members;
	public String name;
	public String descriptor;
	
	MemberInfo() {}

	MemberInfo(Object unused) { this(); }
}
