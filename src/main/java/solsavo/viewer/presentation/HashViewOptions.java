/*
 * Plain holder of label, index and value display flags plus a 40-pixel default cell size.
 */
package solsavo.viewer.presentation;

class HashViewOptions {
	public boolean showLabels;
	public boolean showIndices;
	public boolean showValues;
	public int cellWidth=40;
	public int cellHeight=40;
	
	HashViewOptions() {}
	
	HashViewOptions(ShownDividerListener accessTag) {
		this();}
}
