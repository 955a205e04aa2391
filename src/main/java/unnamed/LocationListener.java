/*
 * Single-method callback that hands its implementer a DebugContext and an int.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * 功能：位置监听器
 */

public interface LocationListener {
    void onLocation(DebugContext debugContext, int value);
}
