/*
 * Transferable carrying an index and a payload under the single flavor defined by DragDropHandler.
 * getTransferData hands both back as a Pair, and any other flavor is refused.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ObjectTransferable implements Transferable {

        final DragDropHandler handler;
        public ObjectTransferable(DragDropHandler handler, 
                int index, Object payload) {
            this.handler = handler;
            // This one-element array is returned as is from getTransferDataFlavors, so callers see
            // this instance's array.
            this.flavors = new DataFlavor[1];
            flavors[0] = DragDropHandler.flavor;
            this.index = index;
            this.payload = payload;
        }
    
        private DataFlavor[] flavors;
    
        private int index;

        private Object payload;
               
        
        public DataFlavor[] getTransferDataFlavors() {
                return flavors;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
                // Any other flavor is reported unsupported, which matches the single entry in
                // flavors.
                return flavor.equals(DragDropHandler.flavor);
        }

        public Object getTransferData(DataFlavor flavor)
                        throws UnsupportedFlavorException, IOException {
            if (!flavor.equals(DragDropHandler.flavor))
                throw new UnsupportedFlavorException(flavor);
            // A new Pair is built on every call, so repeated requests return distinct objects
            // holding the same index and payload.
            return new Pair(index, payload);
        }

}
