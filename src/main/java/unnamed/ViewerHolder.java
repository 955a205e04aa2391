package unnamed;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;

/**Holds a Viewer together with its matching ViewerInitData.*/
public class ViewerHolder
{
	public Viewer				viewer;
	public ViewerInitData initData;

	public ViewerHolder(Viewer v, ViewerInitData id)
	{
		viewer	 = v;
		initData = id;
	}
}
