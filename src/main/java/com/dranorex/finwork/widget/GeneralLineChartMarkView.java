/*
 * Draws a chart marker popup that shows one coloured row per visible line for the highlighted x
 * position, each with a formatted money value, under a title from the x-axis formatter.
 * setLabelCount creates the rows, and setLineNames and setNumbers must be called before the first
 * refresh. showLableNumbers is shared state: setLabelCount fills it, setHideLables rebuilds it,
 * and refreshContent reads it to choose which rows, line names and number series to show.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

public class GeneralLineChartMarkView extends MarkerView {
    private int labelCount;//标签总数

    private LinearLayout mMainTvLayout;
    private TextView mTitleName;
    private ArrayList<String> lineNames;
    private double[][] numbers;
    private IAxisValueFormatter xAxisValueFormatter;
    /**
     * Holds the indexes of visible rows; each index selects a row, a name in lineNames and a
     * series in numbers.
     */
    private ArrayList<Integer> showLableNumbers = new ArrayList<>();
    private ArrayList<Integer> hideLables;

    public GeneralLineChartMarkView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.general_line_mark);
        this.xAxisValueFormatter = xAxisValueFormatter;
        mMainTvLayout = findViewById(R.id.tv_main_layout);
        mTitleName = findViewById(R.id.tv_name);
    }

    /**
     *
     * @param labelCount 标签总数
     */
    public void setLabelCount(int labelCount) {
        // Every call appends labelCount more rows and indexes without clearing earlier ones. Each
        // row's first compound drawable is mutated so that tinting it with ChartUtils.COLORS[i]
        // does not change other views sharing that drawable, and COLORS needs at least labelCount
        // entries.
        this.labelCount=labelCount;
        for (int i=0;i<labelCount;i++){
            TextView textView = (TextView) View.inflate(getContext(), R.layout.general_tv,null);
            GradientDrawable drawable = (GradientDrawable) textView.getCompoundDrawables()[0].mutate();
            drawable.setColor(ChartUtils.COLORS[i]);
            mMainTvLayout.addView(textView);
            showLableNumbers.add(i);
        }
    }

    public void setLineNames(ArrayList<String> lineNames) {
        this.lineNames = lineNames;
    }

    public void setHideLables(ArrayList<Integer> hideLables) {
        this.hideLables = hideLables;
        // A null or empty list, or having no rows yet, leaves the current visibility alone.
        // Otherwise every row is first made visible and then the listed indexes are hidden; for
        // example, 4 rows with [1] give showLableNumbers [0, 2, 3].
        if (mMainTvLayout.getChildCount()>0&&hideLables!=null&& hideLables.size()>0) {
            showLableNumbers.clear();
            for (int i=0;i<mMainTvLayout.getChildCount();i++){
                mMainTvLayout.getChildAt(i).setVisibility(VISIBLE);
            }
            for (int i=0;i<mMainTvLayout.getChildCount();i++){
                boolean hide=false;
                for (int j=0;j<hideLables.size();j++){
                    if (i==hideLables.get(j)){
                        mMainTvLayout.getChildAt(i).setVisibility(View.GONE);
                        hide=true;
                        break;
                    }
                }
                if (!hide){
                    showLableNumbers.add(i);
                }
            }
        }
    }

    public void setNumbers(double[][] numbers) {
        this.numbers = numbers;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's x value is cut to an int and used as the column into each series, so x
        // values must be whole indexes within every row of numbers.
        int index = (int) e.getX();
        for (int i = 0; i < showLableNumbers.size(); i++) {
            int num = showLableNumbers.get(i);
            TextView tvDay = (TextView) mMainTvLayout.getChildAt(num);
            double numDouble = numbers[num][index];
            String money = FormatUtils.formatMoneyNoWithRMBTip(FormatUtils.formatMoneyKeepFen(numDouble));
            // Puts back a minus sign when the money formatting returns a negative amount without
            // one.
            if (numDouble < 0 && !money.contains("-")) {
                money = "-" + money;
            }
            tvDay.setText(lineNames.get(num) + ":" + money + "元");
        }
        mTitleName.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

        MPPointF offset = getOffset();

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // Keeps the marker inside the chart. For a 200px-wide marker on a 1000px chart, posX 50
        // gives offset 0 (right of the point), posX 950 gives -200 (left of it) and posX 500 gives
        // -100 (centred).
        float left = width / 2;
        if (posX < left) {
            offset.x = 0;
        } else if ((posX + left) > chart.getWidth()) {
            offset.x = -width;
        } else {
            offset.x = -width / 2;
        }

        // Vertical placement follows the same rule as the horizontal one, placing the marker below
        // the point near the top edge, above it near the bottom and centred otherwise.
        float halfHeight = height / 2;
        if (posY < halfHeight) {
            offset.y = 0;
        } else if ((posY + halfHeight) > chart.getHeight()) {
            offset.y = -height;
        } else {
            offset.y = -height / 2;
        }

        return offset;
    }

}
