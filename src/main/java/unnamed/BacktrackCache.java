package unnamed;

/**
 * A static cache of links and of frame and text stacks.
 */
public class BacktrackCache {
  public static final int FLAG_NONE = 0;
  public static final int FLAG_ANY = 1;
  private static boolean enabled;
  
  /**
   * High bit marking a link entry.
   */
  public static final int FLAG_MARK = 0x80000000;
  /**
   * The links structure.
   */
  private static int[] links;
  
  /** top offset of the links array */
  private static int top;
  
  /** Depth of the current frames cache */
  private static int depth;
  
  /** Max. depth of the frames cache */
  private static final int MAX_DEPTH = 50;
  
  /** Frames cache */
  private static ByteBlock[] frames;
  
  /** Depth of the text cache */
  private static int textDepth;
  
  /** Max. depth of the text cache */
  private static final int MAX_TEXT = 50;
  
  private static String[] texts;
  
  /**
   * Enable the backtrack cache.
   */
  public static void enable(int capacity) {
    enabled = true;
    links = new int[capacity *2];
    top = capacity;
    frames = new ByteBlock[MAX_DEPTH];
    texts = new String[MAX_TEXT];
  }
  
  public static void disable() {
    enabled = false;
    links = null;
    frames = null;
    texts = null;
    depth = 0;
    textDepth = 0;
  }
  

  
  /**
   * Adds a marked entry in front of the links chained at the passed position.
   */
  public static void addBackLink(IntTriple cachePos, int nextIndex) {
    if (enabled && (cachePos.second >= 0)) {
      if (top+2 >= links.length) {
        int[] oldl = links;
        links =
          new int[top*2];
        System.arraycopy(oldl, 0, links, 0, oldl.length);
      }
      links[top] = nextIndex |= FLAG_MARK;
      links[top+1] = links[cachePos.second];
      links[cachePos.second] = top;
      top += 2;
    }
  } // addBackLink
  
  /**
   * Add a forward link entry..
   */
  public static void addForwardLink(IntTriple cachePos, int nextIndex) {
    // add in successors..
    if (enabled && (cachePos.third >= 0)) {
      if (top+2 >= links.length) {
        int[] oldl = links;
        links =
          new int[top*2];
        System.arraycopy(oldl, 0, links, 0, oldl.length);
      }
      links[top] = nextIndex;
      links[top+1] = 0; // no next.. yet..
      // add at end..
      int where = cachePos.third-1;
      while ((links[where+1] != 0))
        where = links[where+1];
      links[where+1] = top;
      top += 2;
    }
  } // addForwardLink
  
  public static void moveLink(int fromPos, int endPos) {
    // move link..
    links[endPos] = links[fromPos];
    links[fromPos] = 0;
  } // moveLink

  /**
   * Reserves a block of slots, all set to 0.
   * 
   * @param slotCount
   *   The number of slots.
   * @return
   *   The index of the first slot  
   */
  public static int reserveSlots(IntTriple cachePos
                                  , int slotCount) {
    if (enabled && (cachePos.second >= 0)) {
      int tempIndex = top;
      int startIndex = top + 3;
      top += 2+slotCount+1; 
      // allocate links: (start,prev,cnt)
      if (top +2 > links.length) {
        int[] oldl = links;
        links =
          new int[top*2];
        System.arraycopy(oldl, 0, links, 0, oldl.length);
      }
      // id,parents link,count
      links[tempIndex] = -1828716544;
      links[tempIndex+1] = links[cachePos.second];
      links[tempIndex+2] = slotCount;
      links[cachePos.second] = tempIndex;
      // set all to 0..
      for (int index = 0;index < slotCount;index++)
        links[tempIndex+3+index] = 0;
      return startIndex;
    } else {
      return -2147483643;
    }
  } // reserveSlots
  
  public static int[] getLinks() {
    return links;
  }
  
  public static void pushFrame(byte[] data, int offset, int size) {
    if (!enabled) return;
    depth++;
    if (depth < MAX_DEPTH) {
      if (frames[depth] == null)
        frames[depth] = new ByteBlock();
      frames[depth].data = data;;
      frames[depth].offset = offset;
      frames[depth].size = size;
    }
  }
  
  public static void pushText(String text) {
    if (!enabled) return;
    textDepth++;
    if (textDepth < MAX_TEXT) {
      texts[textDepth] = text;
    }
  }
  
  public static void popFrame() {
    if (!enabled) return;
    if (depth > 0)
      depth--;
  }
  
  public static void popText() {
    if (!enabled) return;
    if (textDepth > 0)
      textDepth--;
  }

  public static int findMatch(byte[] data, int offset, int size) {
    for (int index = depth;index > 0;index--) {
      if (depth < MAX_DEPTH) {
        if (frames[index].size == size) {
          // may match..
          if (regionMatches(frames
                            [index].data, frames[index].offset, data, offset, size))
            return depth-index;
        }
      }
    }
    return 0;
  }
  
  public static int findMatchIgnoreCase(byte[] data, int offset, int size) {
    for (int index = depth;index > 0;index--) {
      if (depth < MAX_DEPTH) {
        if (frames[index].size == size) {
          // may match..
          if (regionMatchesIgnoreCase(frames
                            [index].data, frames[index].offset, data, offset, size))
            return depth-index;
        }
      }
    }
    return 0;
  }
  
  private static boolean regionMatchesIgnoreCase(byte[] d1, int s1
          , byte[] d2, int s2, int size) {
    boolean foundSlash = false;
    if ((d1[s1] == '\\') &&
        (d2[s2] == '\\'))
      foundSlash = true;
    for (int index = 0;index < size;index++) {
      char c1 = (char) (d1[s1+index] & 0xff);
      char c2 = (char) (d2[s2+index] & 0xff);
      if (c1 != c2) {
        if ((foundSlash) ||
            ((Character.toUpperCase(c1) != Character.toUpperCase(c2)) &&
              (Character.toLowerCase(c1) != Character.toLowerCase(c2))))
          return false;
      }
    }
    return true;
  }
  
  private static boolean regionMatches(byte[] d1, int s1
          , byte[] d2, int s2, int size) {
    for (int index = 0;index < size;index++) {
      if (d1[s1+index] != d2[s2+index])
        return false;
    } // for
    return true; // all matches..
  }
  
  public static int findText(String text) {
    for (int index = textDepth;index > 0;index--) {
      if (textDepth < MAX_TEXT) {
        if (texts[index].equals(text)) {
          return textDepth-index;
        }
      }
    }
    return 0;
  }
}; // BacktrackCache
