/*
 * Picks a colour that stands apart from two given colours, and builds diagonal gradient paints
 * that fade towards black. blend tries two candidates against a distance threshold before building
 * a new colour from the HSB parts of both inputs. The gradient direction is fixed at an angle of
 * one radian. The strength comes from a static scale that is shared by every caller.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

public class ColorUtil {
	/**
	 * Default strength for createGradientPaint; changing it through setScale affects every later
	 * call.
	 */
	private static double scale;
	private static double angle;
	private static double cosAngle;
	private static double sinAngle;
	private static double tanAngle;

	static {
		scale = 50.0D;
		angle = 1.0D;
		cosAngle = Math.cos(angle);
		sinAngle = Math.sin(angle);
		tanAngle = Math.tan(angle);
	}

	public static Color blend(Color first, Color second, Color preferred,
			Color alternative) {
		// A candidate is taken only if its distance from both inputs is above 0.3.
		if ((colorDistance(preferred, first) > 0.3D)
				&& (colorDistance(preferred, second) > 0.3D)) {
			return preferred;
		}
		if ((colorDistance(alternative, first) > 0.3D)
				&& (colorDistance(alternative, second) > 0.3D)) {
			return alternative;
		}

		// When neither candidate is far enough, each HSB component is chosen separately, and only
		// hue is treated as circular.
		float[] firstHsb = Color.RGBtoHSB(first.getRed(), first.getGreen(),
				first.getBlue(), null);
		float[] secondHsb = Color.RGBtoHSB(second.getRed(), second.getGreen(),
				second.getBlue(), null);
		firstHsb[0] = blendHue(firstHsb[0], secondHsb[0], true);
		firstHsb[1] = blendHue(firstHsb[1], secondHsb[1], false);
		firstHsb[2] = blendHue(firstHsb[2], secondHsb[2], false);
		return Color.getHSBColor(firstHsb[0], firstHsb[1], firstHsb[2]);

	}

	/**
	 * Root mean square of the channel differences scaled to 0–1, so black against white gives
	 * sqrt(3/3) = 1.0 and identical colours give 0.
	 */
	private static double colorDistance(Color color, Color other) {
		double red = (color.getRed() - other.getRed()) / 255.0D;
		double green = (color.getGreen() - other.getGreen()) / 255.0D;
		double blue = (color.getBlue() - other.getBlue()) / 255.0D;
		return Math.sqrt((red * red + green * green + blue * blue) / 3.0D);

	}

	// picks a component value far from both inputs; hue wraps around
	private static float blendHue(float low, float high, boolean circular) {
		if (low > high) {
			float swap = low;
			low = high;
			high = swap;
		}

		if (circular) {
			// If the gap is at least half the circle, the midpoint is the farthest hue. Otherwise
			// the result is 0.5 minus the gap, reduced modulo 1.
			if (high - low >= 0.5F) {
				return (low + high) / 2.0F;
			}
			return (0.5F - (high - low)) % 1.0F;
		}

		// Compares the free space below, between and above the two values. For low 0.6 and high
		// 0.8, below is 0.6, between is 0.2 and above is 0.2, so 0.0 is returned.
		float below = low;
		float between = high - low;
		float above = 1.0F - high;
		if ((below >= above) && (below >= 2.0F * between)) {
			return 0.0F;

		}
		if ((above >= below) && (above >= 2.0F * between)) {
			return 1.0F;
		}

		return (low + high) / 2.0F;

	}

	public static void setScale(double value) {
		scale = value;
	}

	public static double getScale() {
		return scale;
	}

	public static Paint createGradientPaint(Color color, int x, int y,
			int width, int height) {
		return createScaledGradientPaint(color, x, y, width,
				height, scale);
	}

	public static Paint createScaledGradientPaint(Color color, int x,
			int y, int width, int height, double strength) {
		// A strength at or below 0.01 gives the flat colour instead of a gradient.
		if (strength <= 0.01D) {
			return color;
		}

		// Projects the rectangle onto the fixed direction to get the gradient length along it.
		double length = width / cosAngle + (height - width * tanAngle) * sinAngle;
		double dx = length * cosAngle;
		double dy = length * sinAngle;

		// Brightness is 1 plus a weighted luminance, so it runs from 1 for black to 2 for white. A
		// brighter colour pushes the black end farther away.
		double brightness = 1.0D + (0.3 * color.getRed() / 255.0D + 0.59D
				* color.getGreen() / 255.0D + 0.11D * color.getBlue() / 255.0D);
		// With the default scale of 50 the factor is 2. A lower strength stretches the fade, and a
		// higher one shortens it.
		double factor = 100.0D / strength;
		return new GradientPaint((int) (x + dx / 4.0D),
				(int) (y + dy / 4.0D), color,
				(int) (x + dx * 2.0D * factor * brightness),
				(int) (y + dy * 1.0D * factor * brightness), Color.black);
	}
}
