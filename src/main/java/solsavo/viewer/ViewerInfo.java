/*
 * Holds a viewer's short and long descriptions as two plain properties, written by the setters and
 * read back by the getters; both start as null.
 */
package solsavo.viewer;

/**
 * Descriptions a viewer gives of itself.
 */
public class ViewerInfo
{
	private String shortDescription;
	private String longDescription;

	public String getShortDescription( )
	{
		return shortDescription;
	}

	public void setShortDescription( String shortDescription )
	{
		this.shortDescription = shortDescription;
	}

	public String getLongDescription( )
	{
		return longDescription;
	}

	public void setLongDescription( String longDescription )
	{
		this.longDescription = longDescription;
	}
}
