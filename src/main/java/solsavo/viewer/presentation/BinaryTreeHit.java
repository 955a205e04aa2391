package solsavo.viewer.presentation;

import java.awt.Color;

import solsavo.viewer.jgrdi.Value;

/**
 * BinaryTreeHit holds the information needed for painting, selection,
 * positioning, and animation of a tree node.
 * <p>
 * Some fields have a "raw" field and another field starting with "display"
 * used during animation.
 * <p>
 * This struct also provides convenience methods for determining the node
 * value to use.
 */
class BinaryTreeHit {
	/** The value displayed in the node */
	public Value value;

	/** The array of displayed values */
	public Value[] values;

	/** The color to paint the background */
	public Color color;

	/** The row of this node */
	public int row;

	/** The column of this node */
	public int column;

	/** The labels for the node */
	public String[] labels;

	/** The properties for the node */
	public SimpleBinaryTreeView.NodeProperties properties;

	/** The left child, or null */
	public NodeRef leftChild;

	/** The right child, or null */
	public NodeRef rightChild;

	/** The raw flags for this node. */
	public boolean[] rawFlags;

	/** The raw flag for this node. */
	public boolean rawFlag;

	/** The offset of this node */
	public int offset;

	/** The previous column of this node */
	public int lastColumn;

	/** The previous row of this node, -1 if new */
	public int lastRow;

	/** The previous offset of this node */
	public int lastOffset;

	/** The labels used during animation. */
	public String[] displayLabels;

	/** The properties used during animation. */
	public SimpleBinaryTreeView.NodeProperties displayProperties;

	/** The flags used during animation. */
	public boolean[] displayFlags;

	/** The flag used during animation. */
	public boolean displayFlag;


	BinaryTreeHit parent;

	// Linked fields
	NodeRef left;
	NodeRef right;
	BinaryTreeHit previous;
	BinaryTreeHit next;
	BinaryTreeHit first;
	BinaryTreeHit last;

	double xPos;
	double yPos;

	public int width;

	public int height;

	public boolean[] showLeft;

	public boolean[] showRight;


	/** Creates a new node with no previous position.  */
	BinaryTreeHit(SimpleBinaryTreeView view) {
		this.view = view;
		lastRow = -1;
	}

	/** The depth of the node in its tree, and its position across the tree */
	public int depth;
	public int center;
	/** What the node shows: the texts and which values are null */
	public String[] texts;
	public boolean[] nullFlags;
	/** Whether this is the dummy node, whose links are not shown */
	public boolean isDummy;
	/** 1 inserted, 2 replaced, 0 unchanged */
	public int changeType;
	/** Which values changed since the previous update */
	public boolean[] columnChanged;
	/** The state of the node at the previous update; prevRow is -1 for a new node */
	public int prevRow = -1;
	public int prevDepth;
	public int prevCenter;
	public String[] prevTexts;
	public SimpleBinaryTreeView.NodeProperties prevProperties;
	public boolean[] prevNullFlags;
	public boolean prevIsDummy;
	public int prevChangeType;
	public boolean[] prevColumnChanged;
	// Tree layout state
	BinaryTreeHit firstChild;
	BinaryTreeHit lastChild;
	BinaryTreeHit prevSibling;
	BinaryTreeHit nextSibling;
	BinaryTreeHit prevInRow;
	BinaryTreeHit nextInRow;
	double prelim;
	double modifier;

	/** Returns the text of the i'th value, as shown at the current animation step */
	public String getText(int i) {
		if (view.animationStep > 0) {
			return prevTexts[i];
		}
		return texts[i];
	}

	/** Returns whether the i'th value is null, as shown at the current animation step */
	public boolean isNullValue(int i) {
		if (view.animationStep > 0) {
			return prevNullFlags[i];
		}
		return nullFlags[i];
	}

	/** A node that did not exist at the previous update is hidden while an update is animated */
	public boolean isHidden() {
		return prevRow == -1;
	}

	/** Checks whether the node moves from its previous place while an update is animated */
	public boolean isGrowing() {
		return prevRow != -1 && (prevRow != row || prevDepth != depth || prevCenter != center);
	}

	/** Checks whether this node is laid out as a child of the given node */
	public boolean isLinkedTo(BinaryTreeHit node) {
		return parent == node;
	}

	/** Checks whether the node differs from what it was at the previous update */
	public boolean hasChanges() {
		if (prevRow == -1 || isGrowing() || prevIsDummy != isDummy) {
			return true;
		}
		for (int i = 0; i < texts.length; i++) {
			if (prevNullFlags[i] != nullFlags[i]
				|| (texts[i] == null ? prevTexts[i] != null : !texts[i].equals(prevTexts[i]))) {
				return true;
			}
		}
		return false;
	}

	// The view that owns this node.
	final SimpleBinaryTreeView view;

	/** Check if this node has moved */
	public boolean isMoved() {
		if (lastRow == -1) return false; // just created
		return (row != lastRow || column != lastColumn || offset != lastOffset);
	}

	/** Check if this node has moved a significant distance with respect to the last update. */
	public boolean isSignificantlyMoved() {
		if (lastRow == -1) return false; // just created
		if (row != lastRow || column != lastColumn) return true;

		if (view.showVertical()) {
			return Math.abs(offset-lastOffset) > view.layout.getElementWidth()/3;
		}

		return Math.abs(offset-lastOffset) > view.layout.getElementHeight()/3;
	}

	/** Check if this node is new with respect to the last update */
	public boolean isNew() {
		return (lastRow == -1);
	}

	/** Checks whether 'that' node was last on the same row as this node. */
	public boolean isSameRowAs(BinaryTreeHit that) {
		return (that.lastRow == lastRow);
	}

	/** Returns the raw or display label for the i'th */
	public String labelAt(int i) {
		if (view.animationStep > 0) {
			return displayLabels[i];
		}
		return labels[i];
	}

	/** Returns the raw or display flag value for the i'th */
	public boolean isFlagged(int i) {
		if (view.animationStep > 0) {
			return displayFlags[i];
		}
		return rawFlags[i];
	}


	/** Returns the raw or display flag value. */
	public boolean isFlagSet() {
		if (view.animationStep > 0) {
			return displayFlag;
		}
		return rawFlag;
	}
}
