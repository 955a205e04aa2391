/*
 * Pairs a name with an int priority and sorts by ascending priority; the name plays no part in the
 * comparison.
 */
package unnamed;

/**
 * 功能：优先级别项目
 */

class PriorityItem implements Comparable {
	public String name;
	public int priority;

	public PriorityItem(String name, int priority){
		this.name = name;
		this.priority = priority;
	}

	public int compareTo(Object obj){
		return Integer.compare(priority, ((PriorityItem) obj).priority);
	}
}
