/*
 * Builds a deterministic automaton one transition at a time from a ByteMapBuilder's position sets,
 * where each state is a BitSet of positions and the start state is the root's included positions.
 * The constructor registers the start state at index 1 and records, for each of the 256 byte
 * values, the leaf nodes that match it. computeTransition then fills one entry of a row for a
 * given state and byte, creating and numbering new states as they appear. Index 0 of rows and
 * states repeats the start state so indices line up with START_STATE, and a state is final when
 * its set contains endBit.
 */
package unnamed;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

public final class Dfa implements ParseNode, Serializable
{
    String name;

    int endBit;
    int stateCount;

    Hashtable stateMap;
    Vector rows;
    Vector states;

    Vector[] charClasses;

    BitSet current;
    BitSet empty;
    BitSet[] transitions;
    BitSet finals;

    int code;

    boolean startsFinal;
    boolean[] skip;

    boolean inverted = false;
    boolean reversed = false;

    static final int NO_STATE = -1;
    static final int START_STATE = 1;

    Dfa(String name, ByteMapBuilder lexer)
    {
        this.name = name;
        // The last position is the end marker; any set containing it is accepting.
        endBit = lexer.positionCount - 1;
        transitions = lexer.followPos;
        rows = new Vector();
        states = new Vector();

        finals = new BitSet();

        current = new BitSet(lexer.positionCount);
        current.or(lexer.root.getIncluded());

        // The same array is added twice, so rows 0 and 1 are one shared object.
        int row[] = new int[256];
        rows.addElement(row);
        rows.addElement(row);

        stateCount = 1;
        if(current.get(endBit))
            finals.set(stateCount);

        // The stored set is a clone, so later clearing of current leaves the start state intact.
        IndexedBits start = new IndexedBits((BitSet)current.clone(), stateCount);

        stateMap = new Hashtable();
        stateMap.put(start.bits, start);
        states.addElement(start);
        states.addElement(start);

        stateCount++;
        // XOR with itself clears every bit, reusing the BitSet instead of allocating one.
        current.xor(current);

        empty = new BitSet(lexer.positionCount);

        // For each byte value, collect the leaf positions that accept it
        charClasses = new Vector[256];
        for(int i = 0; i < 256; i++)
        {
            char ch = (char)i;
            charClasses[i] = new Vector();
            for(int j = 0; j < lexer.positionCount; j++)
                if(lexer.leaves[j].matches(ch))
                    charClasses[i].addElement(lexer.leaves[j]);
        }

        skip = lexer.skipTable();
        startsFinal = finals.get(START_STATE);
    }

    void computeTransition(int src, int i, int dest[])
    {
        IndexedBits state = (IndexedBits)states.elementAt(src);

        // Reset the working set before collecting the follow positions
        current.xor(current);

        for(int j = charClasses[i].size(); j-- > 0;)
        {
            CharSetNode clazz = (CharSetNode)charClasses[i].elementAt(j);
            // The leaf's maxChar is used as its position index into both the state set and the
            // follow-position table.
            int c = clazz.maxChar;
            if(state.bits.get(c))
                current.or(transitions[c]);
        }

        // The lookup compares sets by content; a new set is stored as a clone so current can be
        // reused. The empty set also becomes a numbered state with its own row the first time it
        // appears, yet every transition to it is recorded as NO_STATE.
        if(!stateMap.containsKey(current))
        {
            IndexedBits mark = new IndexedBits((BitSet)current.clone(), stateCount++);
            states.addElement(mark);
            stateMap.put(mark.bits, mark);
            rows.addElement(new int[256]);

            if(!current.equals(empty))
            {
                dest[i] = stateCount - 1;
                if(current.get(endBit))
                    finals.set(stateCount - 1);
            } else
            {
                dest[i] = NO_STATE;
            }
        } else
        if(current.equals(empty))
            dest[i] = NO_STATE;
        else
            dest[i] = ((IndexedBits)stateMap.get(current)).bitIndex;
    }

    int[] getRow(int state)
    {
        return (int[])rows.elementAt(state);
    }

    public String getName()
    {
        return name;
    }

    public int getCode()
    {
        return code;
    }
}
