/*
 * Static helpers for reading and driving what a Robolectric screen shows. Tree walks find a shown
 * TextView by its text or collect every text in tree order. The grid helpers build each option
 * view from the adapter, match it on its texts and click it. tapSegment sends a synthetic down/up
 * pair. The chart helpers turn MPAndroidChart data into "label=value" strings with two decimals.
 */
package com.dranorex.finwork.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Looks at what a screen shows. */
public final class Views {
    private Views() {
    }

    /** The shown text view in the tree that reads the text, or null. */
    public static TextView withText(View root, String text) {
        // A view whose text matches but that is not shown is skipped, and the search goes on into
        // later siblings. The walk is depth first, so the first match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the segment of a segment control that shows count segments, as a finger would. */
    public static void tapSegment(View control, int index, int count) {
        // Taps the centre of segment index, with all segments of equal width. For a 300-pixel
        // control with count 3, index 1 gives x = 300 × 1.5 / 3 = 150.
        float x = control.getWidth() * (index + 0.5f) / count;
        float y = control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and one position, so the control sees a tap with no
        // movement.
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the option of a filter's grid that reads the text. */
    public static void choose(GridView grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each option view is newly built by the adapter rather than taken from the screen.
            // performItemClick still reaches the grid's listener, with both position and id set to
            // i.
            View option = grid.getAdapter().getView(i, null, grid);
            if (texts(option).contains(text)) {
                grid.performItemClick(option, i, i);
                return;
            }
        }
        // When nothing matches, the test fails and the message lists every option text that was
        // found.
        throw new AssertionError("no option " + text + " in " + options(grid));
    }

    /** The texts of the options a filter's grid offers. */
    public static List<String> options(GridView grid) {
        List<String> out = new ArrayList<>();
        // A grid that has no adapter yet gives an empty list instead of failing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        return out;
    }

    /** Every text shown under the view, in tree order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their texts are included as well.
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Each slice the pie chart draws, as "label=value" ("差旅费=1280.50"); none when it draws nothing. */
    public static List<String> slices(PieChart chart) {
        List<String> out = new ArrayList<>();
        if (chart.getData() == null) {
            return out;
        }
        IDataSet<PieEntry> set = chart.getData().getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Each value is written with two decimals, so 1280.5 becomes 1280.50.
            out.add(set.getEntryForIndex(i).getLabel() + "=" + String.format("%.2f", set.getEntryForIndex(i).getValue()));
        }
        return out;
    }

    /** Each line (data set) the chart draws, as "label=sum of its values" ("差旅费=1280.50"); none when it draws nothing. */
    public static List<String> lines(Chart<?> chart) {
        List<String> out = new ArrayList<>();
        if (chart.getData() == null) {
            return out;
        }
        for (IDataSet<? extends Entry> set : chart.getData().getDataSets()) {
            float sum = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                // Adds up the y values of every entry in the set, so a set holding 1000 and 280.5
                // reads as label=1280.50.
                sum += set.getEntryForIndex(i).getY();
            }
            out.add(set.getLabel() + "=" + String.format("%.2f", sum));
        }
        return out;
    }
}
