package solsavo.viewer;

/**
 * Thrown by a viewer constructor when the viewer does not apply to the value; the viewer is
 * then left out without a message.
 */
public class ViewerOptOut extends RuntimeException
{
}
