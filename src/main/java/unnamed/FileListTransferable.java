/*
 * Offers a list of files for drag and drop in only the Java file-list flavour. The owner's filter
 * is not applied when the transferable is built but on the first request for data.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

class FileListTransferable implements Transferable
{
	final DragHandler owner;

	public FileListTransferable( DragHandler owner, List filenames )
	{
		this.owner = owner;

		flavors = new DataFlavor[ ] {
			DataFlavor.javaFileListFlavor
		};
		files = filenames;
	}

	public DataFlavor [ ] getTransferDataFlavors( )
	{
		return flavors;
	}

	public boolean isDataFlavorSupported( DataFlavor flavor )
	{
		// Only the standard file-list flavour is accepted; every other flavour is refused here and
		// throws in getTransferData.
		return flavor.equals( DataFlavor.javaFileListFlavor );
	}

	public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException, IOException
	{
		if (flavor.equals( DataFlavor.javaFileListFlavor ))
		{
			// The filtered list is cached, so later requests return the same list without
			// filtering again while the first result is non-null.
			if (transferList == null)
			{
				transferList = owner.filter( files );
			}

			return transferList;
		}

		throw new UnsupportedFlavorException( flavor );
	}

	private List files;
	private List transferList;
	private DataFlavor [ ] flavors;
}
