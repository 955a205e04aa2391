/*
 * Contract for a source that hands out a Transferable for data transfer and has a release
 * operation.
 */
package unnamed;

import java.awt.datatransfer.Transferable;

public abstract interface TransferSource
{
   public abstract void release();

   public abstract Transferable getTransferable();
}
