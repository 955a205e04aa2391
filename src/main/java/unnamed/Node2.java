/*
 * Mutable node record whose fields start at zero, false and null, since the constructor sets none.
 */
package unnamed;

final class Node2
{
	int start;
	int end;
	int min;
	int max;
	boolean leaf;
	int depth;
	int height;
	int count;
	Node2 parent;

	Node2()
	{
	}
}
