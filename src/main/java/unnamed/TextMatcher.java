/*
 * Runs a lazily built DFA, passed in as a ParseNode and cast to Dfa, over character input. The
 * match, matchWhole and find methods load the shared forwardNode buffer, set the scan start in
 * offsets[0] and the base index in startOffset, and then call matchAt or findNext. matchAt walks
 * states from one position and returns the longest accepted length. findNext tries matchAt at each
 * candidate position and stores the first hit in result, which getMatch returns. Each call
 * overwrites these fields, so getMatch reflects only the most recent call.
 */
package unnamed;

import java.io.IOException;

public final class TextMatcher implements MatchEngine {
	private int state;
	private TextSpan result = null;
	private InputBuffer forwardNode;
	private InputBuffer currentNode;
	private Dfa matchSource;
	/**
	 * offsets[0] holds the scan start, which is also the match start after matchAt; offsets[1]
	 * holds the index of the last matched char.
	 */
	private int[] offsets = new int[2];
	/**
	 * Added to the buffer length to get the end index, so SourceText input can begin partway into
	 * its array.
	 */
	private int startOffset;

	public TextMatcher() {
		this.forwardNode = new InputBuffer();
		this.forwardNode.last = true;
	}

	public boolean matchFrom(char[] chars, ParseNode node, int from) {
		int length = -1;
		this.matchSource = (Dfa) node;
		this.forwardNode.chars = chars;
		this.forwardNode.length = chars.length;
		this.startOffset = this.forwardNode.offset = 0;
		this.forwardNode.last = true;
		this.currentNode = this.forwardNode;
		this.offsets[0] = from;

		try {
			length = this.matchAt();
		} catch (IOException e) {
			;
		}

		// Any negative length means no match.
		if (length < 0) {
			this.result = null;
			return false;
		} else {
			// Example: from 4 and length 3 give chars 4 to 6 as the text, with the span starting
			// at 4.
			this.result = new TextSpan(new String(chars, from, length), from);
			return true;
		}
	}

	public boolean match(char[] chars, ParseNode node) {
		return this.matchFrom(chars, node, 0);
	}

	public boolean match(String text, ParseNode node) {
		return this.matchFrom(text.toCharArray(), node, 0);
	}

	public boolean match(SourceText text, ParseNode node) {
		int length = -1;
		this.matchSource = (Dfa) node;
		this.forwardNode.chars = text.getChars();
		this.forwardNode.offset = this.startOffset = text.getStart();
		// The scan begins at the text's current position, while the end is the text's start plus
		// its length.
		this.offsets[0] = text.getPos();
		this.forwardNode.length = text.length();
		this.forwardNode.last = true;
		this.currentNode = this.forwardNode;

		try {
			length = this.matchAt();
		} catch (IOException e) {
			;
		}

		if (length < 0) {
			this.result = null;
			return false;
		} else {
			this.result = new TextSpan(new String(
							this.forwardNode.chars, this.offsets[0], length),
							this.offsets[0]);
			return true;
		}
	}

	public boolean matchWhole(char[] chars, ParseNode node) {
		int length = -1;
		this.matchSource = (Dfa) node;
		this.forwardNode.chars = chars;
		this.forwardNode.length = chars.length;
		this.startOffset = this.forwardNode.offset = 0;
		this.forwardNode.last = true;
		this.currentNode = this.forwardNode;
		this.offsets[0] = 0;

		try {
			length = this.matchAt();
		} catch (IOException e) {
			;
		}

		// Succeeds only when the longest match covers every char; a match on a shorter prefix
		// fails.
		if (length != chars.length) {
			this.result = null;
			return false;
		} else {
			this.result = new TextSpan(new String(chars, 0, length), 0);
			return true;
		}
	}

	public boolean matchWhole(String text, ParseNode node) {
		return this.matchWhole(text.toCharArray(), node);
	}

	public boolean matchWhole(SourceText text, ParseNode node) {
		int length = -1;
		this.matchSource = (Dfa) node;
		this.forwardNode.chars = text.getChars();
		this.forwardNode.length = text.length();
		this.forwardNode.offset = this.startOffset = text.getStart();
		this.offsets[0] = text.getStart();
		this.forwardNode.last = true;
		this.currentNode = this.forwardNode;

		try {
			length = this.matchAt();
		} catch (IOException e) {
			;
		}

		if (length != this.forwardNode.length) {
			this.result = null;
			return false;
		} else {
			this.result = new TextSpan(new String(
							this.forwardNode.chars, this.offsets[0],
							this.forwardNode.length), this.offsets[0]);
			return true;
		}
	}

	public boolean find(char[] chars, ParseNode node) {
		this.matchSource = (Dfa) node;
		// With inverted set, the search is attempted only when the first char is marked in skip.
		if (this.matchSource.inverted && !this.matchSource.skip[chars[0]]) {
			this.result = null;
			return false;
		} else {
			this.forwardNode.chars = chars;
			this.forwardNode.length = chars.length;
			this.startOffset = this.forwardNode.offset = 0;
			this.forwardNode.last = true;
			this.currentNode = this.forwardNode;
			this.state = 0;

			try {
				this.findNext();
			} catch (IOException e) {
				;
			}

			return this.result != null;
		}
	}

	public boolean find(String text, ParseNode node) {
		return this.find(text.toCharArray(), node);
	}

	public boolean find(SourceText text, ParseNode node) {
		this.matchSource = (Dfa) node;
		this.forwardNode.chars = text.getChars();
		this.forwardNode.offset = this.startOffset = text.getStart();
		this.state = text.getPos();
		// For SourceText with inverted set, the current position must also equal the start.
		if (this.matchSource.inverted && (this.startOffset != this.state
				|| !this.matchSource.skip[this.forwardNode.chars[this.startOffset]])) {
			this.result = null;
			return false;
		} else {
			this.forwardNode.length = text.length();
			this.forwardNode.last = true;
			this.currentNode = this.forwardNode;

			try {
				this.findNext();
			} catch (IOException e) {
				;
			}

			// Writes the scan position back, so the next find on the same text continues after
			// this match.
			text.setPos(this.state);
			if (this.result == null) {
				return false;
			} else {
				text.setMark(this.result.start(0),
						this.result.end(0));
				return true;
			}
		}
	}

	public boolean resume(InputBuffer buffer, ParseNode node)
			throws IOException {
		this.matchSource = (Dfa) node;
		// With inverted set, resuming requires buffer offset 0, and when refill returns true the
		// first char must be marked in skip.
		if (this.matchSource.inverted) {
			if (buffer.offset != 0) {
				this.result = null;
				return false;
			}

			if (buffer.refill()
					&& !this.matchSource.skip[buffer.chars[0]]) {
				this.result = null;
				return false;
			}
		}

		// The scan position is read from buffer.mark and stored back there, so successive resume
		// calls continue where the previous one ended.
		this.state = buffer.mark;
		this.currentNode = buffer;
		this.startOffset = 0;
		this.findNext();
		buffer.mark = this.state;
		if (this.result != null) {
			this.result.advance(buffer.offset);
			return true;
		} else {
			return false;
		}
	}

	private int matchAt() throws IOException {
		// State 1 is the start state. In a row, 0 marks a transition not yet computed and -1 marks
		// a dead state.
		int dfaState = 1;
		int lastAccept = -1;
		int start;
		int position = start = this.offsets[0];
		int end = this.currentNode.length + this.startOffset;

		while (position < end) {
			char current = this.currentNode.chars[position++];
			if (dfaState >= this.matchSource.stateCount) {
				break;
			}

			int previousState = dfaState;
			int[] row = this.matchSource.getRow(dfaState);
			if (current >= row.length) {
				break;
			}
			// A zero entry makes computeTransition fill in the row, and the entry is then read
			// again.
			dfaState = row[current];
			if (dfaState == 0) {
				this.matchSource.computeTransition(previousState, current, row);
				dfaState = row[current];
			}

			if (dfaState == -1) {
				break;
			}

			// lastAccept is one past the last char of the longest accepted prefix so far.
			if (this.matchSource.finals.get(dfaState)) {
				lastAccept = position;
			}

			// When the buffered chars run out, the buffer is shifted from start; if more chars
			// became available, start and lastAccept are rebased to 0.
			if (position == end) {
				position = this.currentNode.shiftTo(start) + this.startOffset;
				end = this.currentNode.length + this.startOffset;
				if (position != end) {
					if (lastAccept != -1) {
						lastAccept -= start;
					}

					start = 0;
				}
			}
		}

		this.offsets[0] = start;
		this.offsets[1] = lastAccept - 1;
		// Example: with start 2, if the state after reading char 4 is final, lastAccept is 5,
		// offsets[1] is 4 and the result is 3. With no final state reached, a final start state
		// gives an empty match of length 0.
		if (lastAccept == -1 && this.matchSource.startsFinal) {
			return 0;
		} else {
			// In reversed mode, a match counts only if it reaches the end of the last buffer.
			return !this.matchSource.reversed
					|| this.currentNode.last
					&& lastAccept >= this.currentNode.length + this.startOffset
					? lastAccept - start : -1;
		}
	}

	void findNext() throws IOException {
		this.result = null;

		while (true) {
			// At the end of the buffered input, the last buffer ends the search with result null;
			// otherwise the buffer is refilled and scanning restarts at 0, and a failed refill
			// also ends the search.
			if (this.state >= this.currentNode.length
					+ this.startOffset) {
				if (this.currentNode.last) {
					this.currentNode = null;
					return;
				}

				if (!this.currentNode.refill()) {
					return;
				}

				this.state = 0;
			}

			int position;
			for (position = this.state; position < this.currentNode.length
					+ this.startOffset; position = this.offsets[0] + 1) {
				this.offsets[0] = position;
				// Only positions whose char is marked in skip run matchAt.
				if (this.matchSource.skip[this.currentNode.chars[position]]) {
					int length = this.matchAt();
					if (length > -1) {
						this.result = new TextSpan(new String(
										this.currentNode.chars,
										this.offsets[0], length),
										this.offsets[0]);
						// The next search resumes after the match's last char; an empty match
						// moves one past its start so the scan keeps advancing.
						this.state = length > 0 ? this.offsets[1] + 1
								: this.offsets[0] + 1;
						return;
					}
				}

				// A final start state yields an empty match at the current position when no longer
				// match was returned above.
				if (this.matchSource.startsFinal) {
					this.result = new TextSpan(new String(), position);
					this.state = position + 1;
					return;
				}
			}

			this.state = position;
		}
	}

	public MatchResult getMatch() {
		return this.result;
	}
}
