/*
 * Drives a table-based shift-reduce parse in which states and semantic frames sit on two parallel
 * stacks. ParseTables supplies the action, check, default and goto tables, the scanner that fills
 * the lookahead, and performAction, which runs for each reduction. Each pass pushes the current
 * state, looks up an action for it and the lookahead, and then shifts, reduces, accepts or stops
 * with an error. Both stacks start at 200 entries and double up to 10000. Errors go to the
 * scanner's reportError through report, with one of two strings built by decodeString at class
 * load.
 */
package unnamed;

public class Decompressor {

  public static final int RESULT_OK = 1;
  public static final int RESULT_EOF  = 2;

  /**
   * NO_MATCH in bitLen means no lookahead is held, so the scanner must be asked for the next
   * token.
   */
  private static final int NO_MATCH = -2, START_STATE = 0;

  private static final boolean DEBUG_ENABLED = false;
  private static final int WINDOW_SIZE = 200;
  private static final int MAX_WINDOW_SIZE = 10000;

  private static final int INITIAL_CODE = 1;
  private static final int TABLE_SIZE = 256;

  /**
   * Marks an empty slot in actionBase; as a table entry it means error.
   */
  private static final short NO_VALUE = Short.MIN_VALUE;

  /**
   * FLAG_ONE takes the state's default reduction, FLAG_TWO reduces by a rule read from table, and
   * FLAG_THREE is an error.
   */
  private static final int
          FLAG_ONE = 1, FLAG_TWO = 2, FLAG_THREE = 3;

  private static String[] strings = {

    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };

  // Table-driven loop over a state stack; returns 0 when accepted, 1 on error and 2 when the stack limit is reached.
  public static int decode(ParseTables v) {
    // states[num] and frames[top] stay level: right after each push num equals top, and frames[0]
    // is a blank frame under the start state.
    short[] states = new short[WINDOW_SIZE];
    IntTriple[] frames = new IntTriple[WINDOW_SIZE];
    frames[0] = new IntTriple();
    int windowLimit = WINDOW_SIZE;
    IntTriple reading = new IntTriple();
    int value = 0;
    IntHolder output = new IntHolder();
    int x = START_STATE, skip = 0, badCount = 0;
    int bitLen = NO_MATCH;
    int num = -1, top = 0;
    while (true) {
      states[++num] = (short)x;
      // Both stacks grow when their last slot is reached. 200 doubles to 400, 800 and so on up to
      // 6400, which doubles to 12800 and is capped at 10000. Once the limit already stands at
      // 10000, the first string is reported and 2 is returned.
      if (num >= windowLimit - 1) {
        short[] statesOld = states;
        IntTriple[] framesOld = frames;
        int length = num + 1;
        if (windowLimit >= MAX_WINDOW_SIZE) {
          report(strings[0], null, v.scanner);
          return 2;
        }
        windowLimit *= 2;
        if (windowLimit > MAX_WINDOW_SIZE) {
          windowLimit = MAX_WINDOW_SIZE;
        }
        states = new short[windowLimit];
        System.arraycopy(statesOld, 0, states, 0, length);
        frames = new IntTriple[windowLimit];
        System.arraycopy(framesOld, 0, frames, 0, length);
        num = length - 1;
        top = length - 1;
        if (num >= windowLimit - 1) {
          return 1;
        }
      }
      int actionType;
      // NO_VALUE in actionBase means the state's action does not depend on the lookahead.
      int ref = v.actionBase[x];
      if (ref == NO_VALUE) {
        actionType = FLAG_ONE;
      } else {
        // A token is read only when none is held, so it survives reductions until a shift consumes
        // it.
        if (bitLen == NO_MATCH) {
          bitLen = v.scanner.nextToken(reading);
        }
        int item;
        // A scanner result of 0 or less is end of input, looked up as item 0. bitLen stays 0 so
        // the end is not read again.
        if (bitLen <= 0) {
          item = 0;
          bitLen = 0;
        } else {
          item = v.translateToken(bitLen);
        }
        ref += item;
        // An index outside 0..tableMax, or one whose check entry is not this item, means the
        // packed row has no entry here, so the default is used.
        if (ref < 0 ||
            ref > v.tableMax ||
            v.check[ref] != item) {
          actionType = FLAG_ONE;
        } else {
          ref = v.table[ref];
          // Negative entries reduce by the negated rule number, NO_VALUE and 0 are errors,
          // finalState accepts, and other positive values shift to that state.
          if (ref < 0) {
            if (ref == NO_VALUE) {
              actionType = FLAG_THREE;
            } else {
              ref = -ref;
              actionType = FLAG_TWO;
            }
          } else {
            if (ref == 0) {
              actionType = FLAG_THREE;
            } else if (ref == v.finalState) {
              return 0;
            } else {
              // A shift drops the lookahead so the next pass reads a new one, except at end of
              // input.
              if (bitLen != 0) {
                bitLen = NO_MATCH;
              }
              // Frames are reused when present, and the new frame copies the three fields of the
              // shifted token.
              top++;
              if (frames[top] == null) {
                frames[top] = new IntTriple();
              }
              frames[top].second = reading.second;
              frames[top].third = reading.third;
              frames[top].first = reading.first;
              if (skip != 0) {
                skip--;
              }
              x = ref;
              continue;
            }
          }
        }
      }
      if (actionType == FLAG_ONE) {
        ref = v.defaultReductions[x];
        if (ref == 0) {
          actionType = FLAG_THREE;
        }
      }
      if (actionType == FLAG_TWO || actionType == FLAG_ONE) {
        // By default the result is the first field of the frame of the rule's first right-hand
        // symbol; with top 5 and length 3 that is frames[3]. An empty rule keeps the previous
        // value.
        short len = v.ruleLength[ref];
        if (len > 0) {
          value = frames[(top + 1) - len].first;
        }
        output.value = value;
        int action;
        try {
          // Any exception from the action is wrapped in ActionException, which ends the parse.
          action = v.performAction(ref, frames, top, output);
        } catch (Exception ex) {
          throw new ActionException(ex);
        }
        // The action result OR-ed with the scanner status decides: 1 accepts and returns 0, 2
        // stops and returns 1, and other values carry on.
        if (action != 0 ||
            v.scanner.getStatus() != 0) {
          switch (action | v.scanner.getStatus()) {
            case 1:
              return 0;
            case 2:
              return 1;
            default:
              break;
          }
        }
        value = output.value;
        // Pops the rule's symbols and pushes its result. With top 5 and length 3, top becomes 3,
        // the frame of the first right-hand symbol, which keeps its second field and takes third
        // from frames[5], the last one.
        num -= len;
        top -= len;
        top++;
        if (frames[top] == null) {
          frames[top] = new IntTriple();
        }
        frames[top].first = value;
        // An empty rule has no frames of its own, so it takes second from the lookahead and third
        // from the frame below.
        if (len == 0) {
          frames[top].second = reading.second;
          frames[top].third = frames[top - 1].third;
        } else {
          frames[top].third = frames[(top + len) - 1].third;
        }
        int symbol = v.ruleLhs[ref];
        // The goto for the left-hand symbol is found from the state now on top, checked the same
        // way as actions, with defaultGotos as the fallback.
        int strRef = v.gotoBase[symbol - v.firstNonterminal] + states[num];
        if (strRef < 0 ||
            strRef > v.tableMax ||
            v.check[strRef] != states[num]) {
          x = v.defaultGotos[symbol - v.firstNonterminal];
        } else {
          x = v.table[strRef];
        }
      } else if (actionType == FLAG_THREE) {
        // Reports only while skip is 0, then returns 1.
        if (skip == 0) {
          badCount++;
          report(strings[1], reading, v.scanner);
        }
        return 1;
      }
    }
  }

  public static void report(String type, IntTriple triple, IconFactory factory) {
    // Forwards to reportError on the given factory; triple is null in the stack-limit case.
    factory.reportError(type, triple);
  }

  private static char[] decodeChars(String s) {
    // A one-character input is XOR-ed with 0x6a before decodeString runs.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6a;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i, length = chars.length;
    for (i = 0 ; i < length; i++) {
      // Each char is XOR-ed with a key picked by its index mod 5, and the result is interned.
      chars[i] ^= (int) ((i % 5 == 0) ? 0x5b :
                         (i % 5 == 1) ? 0x25 :
                         (i % 5 == 2) ? 0x31 :
                         (i % 5 == 3) ? 0x18 :
                         0x6a);
    }
    return new String(chars).intern();
  }

}
