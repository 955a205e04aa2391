/*
 * Name resolver that hands every lookup to TokenCategory.indexForName.
 */
package unnamed;

class HashFunctionImpl implements NameResolver {
	public int lookup(String name) {
		return TokenCategory.indexForName(name);
	}
}
