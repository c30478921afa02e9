// Stand-in for the report-chart library's ChartUtils: the chart colour palette and the greys for unselected and text.
package com.lib.reportform.util;

public final class ChartUtils {

    /** Size of the palette: legends index it directly up to position 45. */
    private static final int PALETTE_SIZE = 46;

    /** Distinct colours, successive hues a golden angle apart so neighbours differ strongly. */
    public static final int[] COLORS = makePalette();

    public static final int COLOR_RED = 0xFFFF4444;
    /** Grey for series and legend entries that are switched off. */
    public static final int DEFAULT_DARKEN_COLOR = 0xFFDDDDDD;
    /** Text colour of axis and legend labels. */
    public static final int COORDINATE_TEXT_COLOR = 0xFF666666;

    private ChartUtils() {
    }

    /** The palette index for a position, wrapping past the end of the palette. */
    public static int getColorPosition(int position) {
        return position % COLORS.length;
    }

    private static int[] makePalette() {
        int[] colors = new int[PALETTE_SIZE];
        for (int i = 0; i < PALETTE_SIZE; i++) {
            float hue = (float) ((200.0 + i * 137.508) % 360.0);
            float saturation = i % 2 == 0 ? 0.65f : 0.8f;
            float value = i % 3 == 2 ? 0.75f : 0.9f;
            colors[i] = hsvToColor(hue, saturation, value);
        }
        return colors;
    }

    private static int hsvToColor(float h, float s, float v) {
        float c = v * s;
        float x = c * (1 - Math.abs((h / 60f) % 2 - 1));
        float m = v - c;
        float r, g, b;
        if (h < 60) {
            r = c; g = x; b = 0;
        } else if (h < 120) {
            r = x; g = c; b = 0;
        } else if (h < 180) {
            r = 0; g = c; b = x;
        } else if (h < 240) {
            r = 0; g = x; b = c;
        } else if (h < 300) {
            r = x; g = 0; b = c;
        } else {
            r = c; g = 0; b = x;
        }
        return 0xFF000000 | (Math.round((r + m) * 255) << 16) | (Math.round((g + m) * 255) << 8) | Math.round((b + m) * 255);
    }
}
