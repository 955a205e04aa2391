package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A window listener that releases the lifecycle from its callback when the
 * window is closed.
 */
class CloseHandlerAdapter extends WindowAdapter {
    final EditorCallback callback;
    final Lifecycle lifecycle;
    final ItemEditorWindow owner;

    CloseHandlerAdapter(
            ItemEditorWindow owner, EditorCallback callback,
            Lifecycle lifecycle) {
        this.owner = owner;
        this.callback = callback;
        this.lifecycle = lifecycle;
    }

    @Override
    public void windowClosed(WindowEvent ev) {
        callback.removeListener(lifecycle);
    }
}
