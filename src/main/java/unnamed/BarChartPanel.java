/*
 * Paints a bar chart of the owner's values grid, one group of side-by-side bars per row and one
 * bar per enabled series, with each bar's length scaled against owner.maxValue. When
 * owner.verticalLayout is set, the axes swap: rows run downward and bars grow to the right.
 * paintComponent first measures margins for the legend, axis titles and tick labels. It then
 * derives the bar thickness (owner.labelDigits) and the row step, keeps both scroll bars in step
 * with them, and stores the geometry in three fields. Finally it draws, in order, the highlight,
 * the selection frame, the bars, the axes with rounded tick steps, the legend and the titles,
 * reading and writing shared owner state such as scrollOffset, visibleCount, ownsData and loaded.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

class BarChartPanel extends JComponent {

	/**
	 * Shared view state, read and written on every paint.
	 */
	final PerfmatView owner;

	/**
	 * Returning true lets the panel take keyboard focus.
	 */
	@Override
	public boolean isFocusable() {
		return true;
	}

	/**
	 * paintComponent fills the whole area with white first, so reporting opacity is consistent
	 * with what is painted.
	 */
	@Override
	public boolean isOpaque() {
		return true;
	}

	/**
	 * Registers three input listeners, each given both this panel and the owner; double buffering
	 * is turned off for this component.
	 */
	public BarChartPanel(PerfmatView owner) {
		super();
		this.owner = owner;
		setDoubleBuffered(false);
		addMouseMotionListener(new ChartMouseMotionListener(this, owner));
		addMouseListener(new PressHandler(this, owner));
		addMouseWheelListener(new ChartWheelListener(this, owner));
		setAutoscrolls(true);
	}

	/**
	 * Pixel position along the row axis where the first visible row group starts, refreshed on
	 * each paint.
	 */
	int originOffset;
	/**
	 * Baseline y in horizontal layout; in vertical layout, the left x edge (sideOffset) where bars
	 * begin.
	 */
	int barAreaEnd;
	/**
	 * Pixel distance between the starts of adjacent row groups, refreshed on each paint.
	 */
	int barStep;

	@Override
	public void paintComponent(Graphics graphics) {
		int width = getWidth();
		int height = getHeight();
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, width, height);

		// In vertical layout the chart is laid out with the axes swapped
		if (owner.verticalLayout) {
			// From here on, width is the extent along the row axis and height the extent along the
			// bar-length axis; vertical branches pass swapped coordinates to the drawing calls.
			height = width;
			width = getHeight();
		}

		FontMetrics fontMetrics = graphics.getFontMetrics();
		int lineHeight = fontMetrics.getHeight();
		int ascent = fontMetrics.getAscent();
		// A quarter of the line height, rounded up; lineHeight 15 gives 4.
		int tick = (lineHeight + 3) / 4;
		// Dividing ln by 2.30258509299 (ln 10) gives log10, so this is the decimal digit count;
		// maxValue 250 gives 2.39, so 3 digits.
		int maxDigits = (int) (Math.log(owner.maxValue) / 2.30258509299) + 1;
		// Estimated as one per-digit width times the digit count.
		int maxValueWidth = fontMetrics.stringWidth("") * maxDigits;
		// Digit count of the largest row number; 40 rows gives log10(41) = 1.61, so 2 digits.
		int countDigits = (int) (Math.log(owner.values.length + 1) / 2.30258509299) + 1;
		int countWidth = fontMetrics.stringWidth("") * countDigits;
		int nameWidth = 0;
		int legendHeight = 0;
		// The legend is shown only when its flag is on and more than one series is enabled.
		boolean showLegend = owner.showThirdSeries && owner.enabledCount > 1;

		if (showLegend) {
			for (int seriesIndex = 0; seriesIndex < owner.names.length; seriesIndex++) {
				if (owner.enabled[seriesIndex]) {
					int textWidth = fontMetrics.stringWidth(owner.names[seriesIndex]);
					if (textWidth > nameWidth) {
						nameWidth = textWidth;
					}
				}
			}
			// Adds room for the colour swatch, which is drawn 2.5 ascents left of nameWidth, plus
			// gaps.
			nameWidth += ascent * 4;
			legendHeight = lineHeight * owner.enabledCount + ascent;
		}

		int base = 0;
		int origin;

		// The legend takes the left strip in horizontal layout and the top strip in vertical
		// layout, so the row axis starts after it.
		if (owner.verticalLayout) {
			origin = base + legendHeight;
		} else {
			origin = base + nameWidth;
		}

		int halfAscent = ascent / 2;
		if (owner.showSecondSeries) {
			origin += lineHeight + halfAscent;
		}

		int labelSpace = tick * 2 + maxValueWidth;
		if (owner.showFirstSeries) {
			if (owner.verticalLayout) {
				origin += lineHeight + halfAscent;
			} else {
				origin += labelSpace + halfAscent;
				// If a row-number label centred on the first group is wider than twice labelSpace,
				// origin moves so half of it still fits; with labelSpace 20 and countWidth 50,
				// origin grows by 25 - 20 = 5.
				if (labelSpace * 2 < countWidth) {
					origin += (countWidth + 1) / 2 - labelSpace;
				}
			}
		}

		int barArea = width - origin;
		int sideOffset = 0;
		// sideOffset is the margin on the far side of the bars (bottom in horizontal, left in
		// vertical), holding the row-number ticks, their labels and the axis title.
		if (owner.showFirstSeries) {
			if (owner.verticalLayout) {
				sideOffset += countWidth + tick * 2 + halfAscent;
			} else {
				sideOffset += lineHeight + tick * 2 + halfAscent;
			}
		}
		if (owner.showSecondSeries) {
			sideOffset += lineHeight + halfAscent;
		}

		int areaEnd = height - sideOffset;
		// Leaves 4/7 of a line plus 3 pixels of headroom beyond the longest bar.
		int barMaxLength = height - sideOffset - lineHeight * 4 / 7 - 3;

		// ownsData is consumed here: bar thickness is recomputed so that every row fits. Since n
		// rows need (n-1)*t*e/threshold + t*e pixels, t = barArea / ((n-1)*e/threshold + e); with
		// barArea 600, 11 rows, e 2 and threshold 0.8, that is 600 / (25 + 2) = 22.
		if (owner.ownsData) {
			owner.ownsData = false;
			int lastIndex = owner.values.length - 1;
			// Zero or one row is treated as two, so the formula still spaces at least one step.
			if (lastIndex < 1) {
				lastIndex = 1;
			}
			owner.labelDigits = barArea / ((int) (lastIndex * owner.enabledCount / owner.threshold) + owner.enabledCount);
			if (owner.showFirstSeries) {
				// With row labels shown, half a label width must also fit, and the smaller
				// thickness wins.
				int fitSlots = (barArea - (countWidth + 1) / 2) / ((int) (lastIndex * owner.enabledCount / owner.threshold) + (int) (owner.enabledCount + 1.5) / 2);
				if (fitSlots < owner.labelDigits) {
					owner.labelDigits = fitSlots;
				}
			}
			if (owner.labelDigits < 2) {
				owner.labelDigits = 2;
			}
		}

		// Caps the thickness so that a single group still fits in barArea; the cap is never below
		// 2.
		int maxSlots = barArea / owner.enabledCount;
		if (maxSlots < 2) {
			maxSlots = 2;
		}
		if (owner.labelDigits > maxSlots) {
			owner.labelDigits = maxSlots;
		}

		// The horizontal scroll bar mirrors the thickness, over a range of 2 to maxSlots with an
		// extent of 1, and is reset only when it is out of step.
		if (owner.labelDigits != owner.horizontalScrollBar.getValue() || maxSlots + 1 != owner.horizontalScrollBar.getMaximum()) {
			owner.horizontalScrollBar.setValues(owner.labelDigits, 1, 2, maxSlots + 1);
			owner.horizontalScrollBar.setBlockIncrement(4);
		}

		int groupWidth = owner.labelDigits * owner.enabledCount;
		// Row step is group width divided by threshold, rounded; a groupWidth of 44 and a
		// threshold of 0.8 give 55.
		int slotWidth = (int) (groupWidth / owner.threshold + 0.5);
		// Counts the groups that fit while leaving half a row label after the last one, then takes
		// the smaller of that and the plain fit. With barArea 600, groupWidth 44 and countWidth
		// 16, both give 11.
		int shown = 1 + (barArea - (groupWidth + countWidth + 1) / 2) / slotWidth;
		int maxShown = 1 + (barArea - groupWidth) / slotWidth;
		if (maxShown < shown) {
			shown = maxShown;
		}
		if (shown > owner.values.length) {
			shown = owner.values.length;
		}
		// Keeps the last page full; since shown never exceeds the row count, the offset stays at
		// or above zero.
		if (owner.scrollOffset > owner.values.length - shown) {
			owner.scrollOffset = owner.values.length - shown;
		}

		// The vertical scroll bar maps rows: value scrollOffset, extent shown, range 0 to the row
		// count. The loaded flag forces one refresh and is then cleared.
		if (owner.scrollOffset != owner.verticalScrollBar.getValue()
				|| shown != owner.verticalScrollBar.getVisibleAmount()
				|| owner.loaded) {
			owner.verticalScrollBar.setValues(owner.scrollOffset, shown, 0, owner.values.length);
			owner.verticalScrollBar.setBlockIncrement(shown - 1);
		}

		owner.loaded = false;
		owner.visibleCount = shown;
		int endRow = owner.scrollOffset + shown;
		if (endRow > owner.values.length) {
			endRow = owner.values.length;
		}

		originOffset = origin;
		if (owner.verticalLayout) {
			barAreaEnd = sideOffset;
		} else {
			barAreaEnd = areaEnd;
		}
		barStep = slotWidth;

		// activeRow -1 means no highlight. Otherwise rows activeRow to activeCol are filled
		// yellow, clipped at origin on the left and stretched to the area end when activeCol lies
		// past the visible rows.
		if (owner.activeRow != -1) {
			int start = origin + (owner.activeRow - owner.scrollOffset) * slotWidth;
			if (start < origin) {
				start = origin;
			}
			int end = origin + (owner.activeCol - owner.scrollOffset) * slotWidth + groupWidth;
			if (owner.activeCol > endRow) {
				end = origin + barArea;
			}

			graphics.setColor(Color.yellow);
			if (owner.verticalLayout) {
				graphics.fillRect(sideOffset, start, areaEnd - 1, end - start + 1);
			} else {
				graphics.fillRect(start, 1, end - start + 1, areaEnd - 1);
			}
		}

		// rangeStart -2 means no range. Otherwise the range is framed by a black outline with a
		// gray one inside it, using the same clipping as the highlight.
		if (owner.rangeStart != -2 && owner.rangeStart <= owner.rangeEnd) {
			int start = origin + (owner.rangeStart - owner.scrollOffset) * slotWidth;
			if (start < origin) {
				start = origin;
			}
			int end = origin + (owner.rangeEnd - owner.scrollOffset) * slotWidth + groupWidth;
			if (owner.rangeEnd > endRow) {
				end = origin + barArea;
			}

			graphics.setColor(Color.black);
			if (owner.verticalLayout) {
				graphics.drawRect(sideOffset, start, areaEnd - 1, end - start);
			} else {
				graphics.drawRect(start, 1, end - start, areaEnd - 1);
			}

			graphics.setColor(Color.gray);
			if (owner.verticalLayout) {
				graphics.drawRect(sideOffset + 1, start + 1, areaEnd - 3, end - start - 2);
			} else {
				graphics.drawRect(start + 1, 2, end - start - 2, areaEnd - 3);
			}
		}

		int xPos = origin;
		for (int row = owner.scrollOffset; row < endRow; row++) {
			// Hidden rows get a light gray band. It spans the whole step when the next row is
			// hidden too, so runs of hidden rows join into one band.
			if (owner.rowVisible != null && !owner.rowVisible[row]) {
				graphics.setColor(Color.lightGray);
				int fillLen = groupWidth + 1;
				if (row + 1 < owner.values.length && !owner.rowVisible[row + 1]) {
					fillLen = slotWidth;
				}
				if (owner.verticalLayout) {
					graphics.fillRect(sideOffset, xPos, areaEnd - 3, fillLen);
				} else {
					graphics.fillRect(xPos, 3, fillLen, areaEnd - 3);
				}
			}

			int barPos = xPos;

			for (int series = 0; series < owner.values[0].length; series++) {
				if (owner.enabled[series]) {
					// Weights apply only when several series share a group; a lone series is drawn
					// unscaled.
					double weight = owner.enabledCount > 1
						? owner.weights[series]
						: 1.0;
					// For example, barMaxLength 300, value 50, weight 1 and maxValue 200 give 75
					// pixels.
					int barLen = (int) (barMaxLength * owner.values[row][series] * weight / owner.maxValue);

					graphics.setColor(owner.colors[series]);
					if (owner.verticalLayout) {
						graphics.fillRect(sideOffset, barPos, barLen, owner.labelDigits);
					} else {
						graphics.fillRect(barPos, areaEnd - barLen, owner.labelDigits, barLen);
					}

					graphics.setColor(Color.black);
					if (owner.verticalLayout) {
						graphics.drawRect(sideOffset, barPos, barLen, owner.labelDigits);
					} else {
						graphics.drawRect(barPos, areaEnd - barLen, owner.labelDigits, barLen);
					}

					barPos += owner.labelDigits;
				}
			}

			xPos += slotWidth;
		}

		graphics.setColor(Color.black);
		if (owner.verticalLayout) {
			graphics.drawLine(sideOffset, origin, sideOffset + barMaxLength, origin);
		} else {
			graphics.drawLine(origin, areaEnd, origin, areaEnd - barMaxLength);
		}

		if (owner.showFirstSeries) {
			int tickLabelSpace = fontMetrics.stringWidth("") * countDigits + halfAscent;
			int rowsPerTick;

			if (owner.verticalLayout) {
				// The minimum number of rows between labels so that they do not overlap: one text
				// height in vertical layout, one label width in horizontal layout.
				rowsPerTick = 1 + (ascent + halfAscent) / slotWidth;
			} else {
				rowsPerTick = 1 + tickLabelSpace / slotWidth;
			}

			// Round the tick spacing up to 1, 2 or 5 times a power of ten
			double magnitude = Math.pow(10.0, Math.floor(Math.log(rowsPerTick) / 2.30258509299));
			double normalized = rowsPerTick / magnitude;
			double niceStep;
			// The small tolerance keeps exact 1, 2 and 5 from rounding up to the next step;
			// rowsPerTick 3 gives normalized 3, which becomes 5, so every fifth row is labelled.
			if (normalized < 1.000000001) {
				niceStep = 1.0;
			} else if (normalized < 2.000000001) {
				niceStep = 2.0;
			} else if (normalized < 5.000000001) {
				niceStep = 5.0;
			} else {
				niceStep = 10.0;
			}

			int tickEvery = (int) (niceStep * magnitude + 0.1);
			int tickPos = origin;
			int labelPos;
			if (owner.verticalLayout) {
				labelPos = sideOffset - tick * 2;
			} else {
				labelPos = areaEnd + tick * 2 + ascent + 1;
			}

			for (int tickRow = owner.scrollOffset; tickRow < endRow; tickRow++) {
				int len = tick;
				int center = tickPos + groupWidth / 2;
				// Rows whose 1-based number is a multiple of the step get a double-length tick and
				// a label.
				if ((tickRow + 1) % tickEvery == 0) {
					len *= 2;
					String tickText = Integer.toString(tickRow + 1);
					int textWidth = fontMetrics.stringWidth(tickText);
					if (owner.verticalLayout) {
						graphics.drawString(tickText, labelPos - textWidth, center + halfAscent);
					} else {
						graphics.drawString(tickText, center - textWidth / 2, labelPos);
					}
				}

				if (owner.verticalLayout) {
					graphics.drawLine(sideOffset - len, center, sideOffset, center);
				} else {
					graphics.drawLine(center, areaEnd, center, areaEnd + len);
				}

				tickPos += slotWidth;
			}

			int valueSlots;
			if (owner.verticalLayout) {
				valueSlots = barMaxLength / (maxValueWidth + halfAscent);
			} else {
				valueSlots = barMaxLength / (ascent + halfAscent);
			}

			// Value range divided by the label slots, plus one, rounded up to 1, 2 or 5 times a
			// power of ten. maxValue 200 with 15 slots gives 14, so magnitude 10 and 1.4, which
			// rounds to 2 and a step of 20.
			int rawStep = 1 + (int) (owner.maxValue / valueSlots);
			double magnitude2 = Math.pow(10.0, Math.floor(Math.log(rawStep) / 2.30258509299));
			double normalized2 = rawStep / magnitude2 + 1.0E-05;
			double niceStep2;
			if (normalized2 < 1.001) {
				niceStep2 = 1.0;
			} else if (normalized2 < 2.001) {
				niceStep2 = 2.0;
			} else if (normalized2 < 5.001) {
				niceStep2 = 5.0;
			} else {
				niceStep2 = 10.0;
			}

			int valueStep = (int) (niceStep2 * magnitude2 + 0.1);
			// Falls back to one step past maxValue, so the loop below draws no labels.
			if (valueStep < 1) {
				valueStep = (int) owner.maxValue + 1;
			}

			double valuePixels = barMaxLength * valueStep / owner.maxValue;

			// Labels each multiple of the step up to maxValue; zero is not labelled.
			for (int value = valueStep; value <= (int) owner.maxValue; value += valueStep) {
				int tickPixel;
				if (owner.verticalLayout) {
					tickPixel = sideOffset + (int) (barMaxLength * value / owner.maxValue);
				} else {
					tickPixel = (int) (areaEnd - barMaxLength * value / owner.maxValue);
				}

				if (owner.verticalLayout) {
					graphics.drawLine(tickPixel, origin - tick, tickPixel, origin);
				} else {
					graphics.drawLine(origin - tick, tickPixel, origin, tickPixel);
				}

				String valueText = Integer.toString(value);
				int textWidth = fontMetrics.stringWidth(valueText);
				if (owner.verticalLayout) {
					graphics.drawString(valueText, tickPixel - textWidth / 2, origin - tick - 1);
				} else {
					graphics.drawString(valueText, origin - tick - textWidth, tickPixel + halfAscent);
				}
			}
		}

		// Names are right-aligned before their swatches. In vertical layout the legend is centred
		// across the top strip; otherwise it is centred vertically in the left strip.
		if (showLegend) {
			int legendX = 0;
			int legendY;

			if (owner.verticalLayout) {
				legendX = (height + nameWidth) / 2;
				legendY = ascent + halfAscent;
			} else {
				legendY = (height - legendHeight) / 2 + ascent;
			}

			for (int series = 0; series < owner.names.length; series++) {
				if (owner.enabled[series]) {
					int textWidth = fontMetrics.stringWidth(owner.names[series]);
					if (owner.verticalLayout) {
						graphics.drawString(owner.names[series], legendX - textWidth - ascent * 3, legendY);
					} else {
						graphics.drawString(owner.names[series], nameWidth - textWidth - ascent * 3, legendY);
					}

					graphics.setColor(owner.colors[series]);
					int swatchX = owner.verticalLayout ? legendX : nameWidth;
					graphics.fillRect(swatchX - ascent * 5 / 2, legendY - ascent, ascent * 3 / 2, ascent);

					graphics.setColor(Color.black);
					graphics.drawRect(swatchX - ascent * 5 / 2, legendY - ascent, ascent * 3 / 2, ascent);

					legendY += lineHeight;
				}
			}

			if (owner.verticalLayout) {
				// Separator line between the legend strip and the chart.
				graphics.drawLine(0, legendHeight, height, legendHeight);
			} else {
				graphics.drawLine(nameWidth, 0, nameWidth, height);
			}
		}

		if (owner.showSecondSeries) {
			String label = defaultLabel;
			// With exactly one enabled series, its name replaces the default title.
			if (owner.enabledCount == 1) {
				for (int idx = 0; idx < owner.enabled.length; idx++) {
					if (owner.enabled[idx]) {
						label = owner.names[idx];
						break;
					}
				}
			}

			String xLabel;
			String yLabel;
			// Titles follow the layout: directoryPath always labels the row axis.
			if (owner.verticalLayout) {
				xLabel = label;
				yLabel = owner.directoryPath;
			} else {
				xLabel = owner.directoryPath;
				yLabel = label;
			}

			int drawn = shown;
			if (owner.values.length < drawn) {
				drawn = owner.values.length;
			}

			// The pixel span of the drawn groups, so the row-axis title centres over the bars
			// rather than the whole area; in horizontal layout it never starts before origin.
			int labelSpan = (drawn - 1) * slotWidth + groupWidth;
			int labelY;
			int labelX;

			if (owner.verticalLayout) {
				labelY = legendHeight + ascent + halfAscent;
				labelX = sideOffset + (areaEnd - fontMetrics.stringWidth(xLabel)) / 2;
			} else {
				labelY = height - lineHeight + ascent / 2;
				labelX = origin + (labelSpan - fontMetrics.stringWidth(xLabel)) / 2;
				if (labelX < origin) {
					labelX = origin;
				}
			}

			graphics.drawString(xLabel, labelX, labelY);

			int rotX;
			int rotY;
			if (owner.verticalLayout) {
				rotX = ascent + halfAscent;
				int textWidth = fontMetrics.stringWidth(yLabel);
				rotY = origin + (labelSpan + textWidth) / 2;
				if (rotY < origin + textWidth) {
					rotY = origin + textWidth;
				}
			} else {
				rotX = nameWidth + ascent / 2 + fontMetrics.getAscent();
				rotY = (areaEnd + fontMetrics.stringWidth(yLabel)) / 2;
			}

			// Draw the second axis label rotated by a quarter turn
			Graphics2D g2 = (Graphics2D) graphics;
			g2.translate(rotX, rotY);
			g2.rotate(-Math.PI / 2.0);
			// Antialiasing is switched on only for the rotated title, and the previous hint is put
			// back afterwards.
			Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.drawString(yLabel, 0, 0);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
		}
	}

	// Decodes an obfuscated string constant
	private static char[] toXorChars(String text) {
		// Only a one-character input is XORed with a fixed mask; longer inputs pass through
		// unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 53;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a mask chosen by its position modulo 5, then returns the
	 * interned string.
	 */
	private static String xorDecode(char[] cs) {
		int length = cs.length;
		char[] result = cs;
		for (int i = 0; (length = length) > i; i++) {
			char[] buffer = result;
			int index = i;
			char ch = buffer[index];
			int mask;
			switch (i % 5) {
			case 0:
				mask = 97;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 107;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 53;
				break;
			}
			buffer[index] = (char) (ch ^ mask);
		}
		return new String(result).intern();
	}

	/**
	 * Computed once when the class loads; used as the value-axis title unless exactly one series
	 * is enabled.
	 */
	private static String defaultLabel = xorDecode(toXorChars(""));
}
