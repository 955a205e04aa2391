package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A label whose foreground is blended from its own foreground and background
 * and the two colors given at construction. The blended color is cached until
 * updateUI is called.
 */
public class ContrastLabel extends JLabel {

    private Color lowColor;
    private Color highColor;
    private Color blendedColor;

    /**
     * Constructor
     */
    public ContrastLabel(String text, Color lowColor, Color highColor) {
        super(text);
        this.lowColor = lowColor;
        this.highColor = highColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateUI() {
        super.updateUI();
        blendedColor = null;
    }

    /**
     * Returns a blended foreground color.
     * If the label's foreground or background is null, the plain
     * foreground is returned and nothing is cached.
     *
     * @return the label's blended foreground color
     */
    @Override
    public Color getForeground() {
        if (blendedColor == null) {
            Color userForeground = super.getForeground();
            Color userBackground = getBackground();
            if (userForeground == null || userBackground == null) {
                return userForeground;
            }
            blendedColor = ColorUtil.blend(
                userForeground,
                userBackground,
                lowColor,
                highColor);
        }
        return blendedColor;
    }
}
