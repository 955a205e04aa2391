package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

/** Preview having the style of the specified font panel. */
public class FontPreview extends ParentFontLabel  {

    /** Antialias setting. */
    public boolean antialias;

    /** Owning panel. */
    final StyleOptionsDialog panel;

    /** Creates a preview label. */
    public FontPreview(StyleOptionsDialog panel, String label)  {
        super(label);
        this.panel = panel;
    }

    /** Applies the antialias setting to the graphics context and returns it.
	@param g the basic graphics object.
    */
    @Override
    public Graphics getComponentGraphics(Graphics g)  {
        SwingUtils.setTextAntialias((Graphics2D)g, antialias);
        return g;
    }

}
