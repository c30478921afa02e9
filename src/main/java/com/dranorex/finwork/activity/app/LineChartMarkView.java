/*
 * Draws a popup at a highlighted chart point with the X label and up to two series values as money
 * text. It ignores the Entry's Y value and instead uses X as a column index into the raw table
 * from setRandomNumbersTab, with names from setLineTypes; both must be set before the first
 * highlight. hideShowIndex picks the layout: -1 shows both rows, 0 shows only series 1, 1 shows
 * only series 0, and any other value updates just the date. getOffset centers the popup on the
 * touched point.
 */
package com.dranorex.finwork.activity.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.lib.reportform.util.ChartUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @Description: 显示Marker的View 都需要继承MarkerView并实现相应的构造函数
 */
@SuppressLint("ViewConstructor")
public class LineChartMarkView extends MarkerView {

	private TextView tvDate;//时间
	private TextView tvValue0;//值
	private TextView tvValue1;//值

	private LinearLayout mainLayout;

	private ValueFormatter xAxisValueFormatter;

	private double randomNumbersTab[][];

	private List<String> lineTypes;

	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * The default -1 selects the branch that shows both series.
	 */
	private int hideShowIndex = -1;

	public LineChartMarkView(Context context, ValueFormatter xAxisValueFormatter) {
		super(context, R.layout.layout_markview);
		this.xAxisValueFormatter = xAxisValueFormatter;
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvValue0 = (TextView) findViewById(R.id.tv_value0);
		tvValue1 = (TextView) findViewById(R.id.tv_value1);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
	}

	public void setHideShowIndex(int hideShowIndex) {
		this.hideShowIndex = hideShowIndex;
	}

	public void setLineTypes(List<String> lineTypes) {
		this.lineTypes = lineTypes;
	}

	public void setRandomNumbersTab(double[][] randomNumbersTab) {
		this.randomNumbersTab = randomNumbersTab;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void refreshContent(Entry e, Highlight highlight) {

		// The layout background must be a GradientDrawable; its 1 px stroke is recolored to match
		// the shown series.
		GradientDrawable gradientDrawable = (GradientDrawable) mainLayout.getBackground();

		Chart chart = getChartView();

		if (chart instanceof LineChart) {
			LineChart lineChart = (LineChart) chart;
			LineData lineData = lineChart.getLineData();

			List<ILineDataSet> dataSets = lineData.getDataSets();
			if (hideShowIndex == -1) {
				tvValue0.setVisibility(VISIBLE);
				tvValue1.setVisibility(VISIBLE);
				gradientDrawable.setStroke(1, ChartUtils.COLORS[0]);

				// Every dataset is visited, so the table and lineTypes need a row for each, but
				// only rows 0 and 1 are written to views.
				for (int i = 0; i < dataSets.size(); i++) {
					LineDataSet lineDataSet = (LineDataSet) dataSets.get(i);
					int position = (int) (e.getX());
					// X is the column index, since dealWithChart plots column j at X j. This reads
					// the unscaled table value, not the plotted Y divided by Multiple.
					double value = randomNumbersTab[i][position];
					String type = lineTypes.get(i);
					if (i == 0) {
						// The left compound drawable of each value row must be a GradientDrawable;
						// its fill shows the series color.
						GradientDrawable compoundDrawable = (GradientDrawable) tvValue0.getCompoundDrawables()[0];
						compoundDrawable.setColor(ChartUtils.COLORS[i]);
						String amount0 = FormatUtils.formatMoneyNoWithRMBTip(FormatUtils.formatMoneyKeepFen(value));
						// If the formatted text of a negative value has no minus sign, one is put
						// in front.
						if (value < 0 && !amount0.contains("-")) {
							amount0 = "-" + amount0;
						}
						tvValue0.setText(type + ":" + amount0 + "元");
					}
					if (i == 1) {
						String amount1 = FormatUtils.formatMoneyNoWithRMBTip(FormatUtils.formatMoneyKeepFen(value));
						if (value < 0 && !amount1.contains("-")) {
							amount1 = "-" + amount1;
						}
						GradientDrawable compoundDrawable = (GradientDrawable) tvValue1.getCompoundDrawables()[0];
						compoundDrawable.setColor(ChartUtils.COLORS[i]);
						tvValue1.setText(type + ":" + amount1 + "元");
					}
				}
			} else if (hideShowIndex == 0) {
				tvValue0.setVisibility(GONE);
				tvValue1.setVisibility(VISIBLE);
				gradientDrawable.setStroke(1, ChartUtils.COLORS[1]);

				// Series 0 is hidden here, so the value and name are read straight from table row
				// 1 rather than from the datasets.
				LineDataSet lineDataSet = (LineDataSet) dataSets.get(0);
				int position = (int) (e.getX());
				String type = lineTypes.get(1);
				double value = randomNumbersTab[1][position];
				GradientDrawable compoundDrawable = (GradientDrawable) tvValue1.getCompoundDrawables()[0];
				compoundDrawable.setColor(ChartUtils.COLORS[1]);
				String amount1 = FormatUtils.formatMoneyNoWithRMBTip(FormatUtils.formatMoneyKeepFen(value));
				if (value < 0 && !amount1.contains("-")) {
					amount1 = "-" + amount1;
				}
				tvValue1.setText(type + ":" + amount1 + "元");
			} else if (hideShowIndex == 1) {
				tvValue0.setVisibility(VISIBLE);
				tvValue1.setVisibility(GONE);
				gradientDrawable.setStroke(1, ChartUtils.COLORS[0]);

				LineDataSet lineDataSet = (LineDataSet) dataSets.get(0);
				int position = (int) (e.getX());
				String type = lineTypes.get(0);
				double value = randomNumbersTab[0][position];
				String amount0 = FormatUtils.formatMoneyNoWithRMBTip(FormatUtils.formatMoneyKeepFen(value));
				if (value < 0 && !amount0.contains("-")) {
					amount0 = "-" + amount0;
				}
				GradientDrawable compoundDrawable = (GradientDrawable) tvValue0.getCompoundDrawables()[0];
				compoundDrawable.setColor(ChartUtils.COLORS[0]);
				tvValue0.setText(type + ":" + amount0 + "元");
			}

			// Date text comes from the X axis formatter captured at construction, using the same
			// X.
			tvDate.setText(xAxisValueFormatter.getAxisLabel(e.getX(), getChartView().getXAxis()));
		}

		super.refreshContent(e, highlight);
	}

	@Override
	public MPPointF getOffset() {
		// Shifts the popup left by half its width and up by half its height so its center sits on
		// the point.
		return new MPPointF(-(getWidth() / 2), -getHeight() / 2);
	}

}
