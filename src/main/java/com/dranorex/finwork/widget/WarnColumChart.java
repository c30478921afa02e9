/*
 * Shows a list of horizontal budget bars, one row per ColumData, with isTip items shown as title
 * rows inflated from a layout. setColumDataArrayList installs a new MyAdapter, which builds a
 * DrawView for each bar item and a ViewHolder-backed tip row for the rest. A DrawView places its
 * name label, percentage label and optional detail button as fractions of the chart's width, then
 * paints colored segments over them in draw. When a WarnDisplayView has been set, pressing a bar
 * row highlights it, moves that view to the touch point and passes the row's data to OnSelectItem.
 * Rows read the chart width and isWithDetail when they are created, so both must be settled before
 * data is set.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.android.myutils.util.LogUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class WarnColumChart extends FrameLayout {

    /**
     * The adapter reads this field on every call and keeps no copy of its own, so rows change only
     * when setColumDataArrayList swaps the list. getCount treats null as an empty list.
     */
    ArrayList<ColumData> columDataArrayList = new ArrayList<>();
    private ListView columListView;
    /**
     * The popup that follows a press. While it is null, rows leave touches to default handling and
     * OnSelectItem is never called.
     */
    private WarnDisplayView disPlayView;
    private boolean isWithDetail;//是否加载详情按钮

    private OnSelectItem onSelectItem;

    private OnClickDetailItem onClickDetailItem;

    public void setOnClickDetailItem(OnClickDetailItem onClickDetailItem) {
        this.onClickDetailItem = onClickDetailItem;
    }

    public void setOnSelectItem(OnSelectItem onSelectItem) {
        this.onSelectItem = onSelectItem;
    }

    /**
     * DrawView creates detailBtn only if this is true at construction, and getView then
     * dereferences detailBtn whenever it is true. Call this before setColumDataArrayList so every
     * row is built with the same setting.
     */
    public void setWithDetail(boolean withDetail) {
        isWithDetail = withDetail;
    }

    public ListView getColumListView() {
        return columListView;
    }

    /**
     * A new adapter makes the ListView drop its recycled rows and build fresh ones, so rows pick
     * up the current width and isWithDetail. The list is kept by reference.
     */
    public void setColumDataArrayList(ArrayList<ColumData> columDataArrayList) {
        this.columDataArrayList = columDataArrayList;
        columListView.setAdapter(new MyAdapter());
    }

    /**
     * 设置直接跟随事件的VIEw
     * @param disPlayView
     */
    public void setDisPlayView(WarnDisplayView disPlayView) {
        this.disPlayView = disPlayView;
    }

    public WarnColumChart(Context context) {
        this(context, null);
    }

    public WarnColumChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WarnColumChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The list fills the whole frame and is its only child.
        columListView = new ListView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        columListView.setVerticalScrollBarEnabled(false);
        addView(columListView, params);
    }


    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * One bar row. Child labels are placed when the row is constructed, and bar segments are
     * painted on top in draw from the current columData.
     */
    class DrawView extends FrameLayout {

        Paint tvPaint = new Paint();
        Paint columPaint = new Paint();
        TextView detailBtn;
        TextView mNameTv;
        TextView mbaifenbiTv;

        ColumData columData;
        public DrawView(Context context) {
            this(context, null);
        }

        public DrawView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            {
                // Sizes come from the chart's width at the moment the row is created. The name
                // label takes the first sixth, for example 180 px of 1080, which is exactly where
                // draw starts the bar (leftSlideDistance).
                int cellWidth = WarnColumChart.this.getWidth();
                mNameTv = new TextView(context);
                mNameTv.setTextSize(15);
                mNameTv.setTextColor(ContextCompat.getColor(context, R.color.grey));
                mNameTv.setGravity(Gravity.CENTER);
                CommonUtils.setTextMarquee(mNameTv);

                LayoutParams tempParams = new LayoutParams(cellWidth / 6, LayoutParams.WRAP_CONTENT);
                mNameTv.setMaxWidth(cellWidth / 6);
                tempParams.gravity = Gravity.CENTER_VERTICAL;
                addView(mNameTv, tempParams);
            }

            {
                int cellWidth = WarnColumChart.this.getWidth();
                mbaifenbiTv = new TextView(context);
                mbaifenbiTv.setTextSize(15);

                LayoutParams tempParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mbaifenbiTv.setTextColor(Color.BLACK);
                tempParams.gravity = Gravity.CENTER_VERTICAL;
                if (isWithDetail) {
                    // The label starts where the longest bar ends. For a 1080 px chart with detail
                    // it is 1080 - 108 - 180 = 792, the same as 180 + 612 in draw. Without detail
                    // it is 1080 - 180 = 900, which equals 180 + 720.
                    tempParams.leftMargin = cellWidth - cellWidth / 10 - cellWidth / 6;
                } else {
                    tempParams.leftMargin = cellWidth - cellWidth / 6;
                }

                addView(mbaifenbiTv, tempParams);
                mbaifenbiTv.setMaxWidth(cellWidth / 6);
                CommonUtils.setTextMarquee(mbaifenbiTv);
            }

            if (isWithDetail) {
                int cellWidth = WarnColumChart.this.getWidth();
                detailBtn = new TextView(context);
                detailBtn.setTextSize(15);
                detailBtn.setBackgroundColor(Color.GRAY);
                detailBtn.setTextColor(Color.RED);
                // The button fills the last tenth at full row height, for example 108 px wide
                // starting at x = 972 on a 1080 px chart.
                LayoutParams tempParams = new LayoutParams(cellWidth / 10, LayoutParams.MATCH_PARENT);
                tempParams.leftMargin = cellWidth - cellWidth / 10;
                addView(detailBtn, tempParams);
                detailBtn.setText("报表\n详情");
                detailBtn.setGravity(Gravity.CENTER);
            }

            tvPaint.setStrokeJoin(Paint.Join.ROUND);
            tvPaint.setFakeBoldText(true);
            tvPaint.setColor(Color.WHITE);
            // White bold text, 12dp high, for the amounts drawn inside the bar segments.
            float textDistanceToRectangle = DensityUtils.dp2px(context, 12);
            tvPaint.setTextSize(textDistanceToRectangle);
            // A FrameLayout normally skips its own drawing, which would stop the draw override
            // below from running.
            setWillNotDraw(false);
        }

        /**
         * Fills the percentage label; the name label is set separately by getView. With detail,
         * the label stays empty while spending is under budget and otherwise shows the overrun as
         * a share of the budget. Without detail it shows spending as a share of the budget.
         */
        public void setColumData(ColumData columData) {
            this.columData = columData;

            if (isWithDetail) {
                if (columData.actualPay < columData.budget) {
                    mbaifenbiTv.setText(null);
                } else {
                    // For example overMoney 250 and budget 1000 give "25.00%". If budget is 0 the
                    // result is Infinity or NaN, BigDecimal rejects it, the helper returns null
                    // and the label reads "null%".
                    double resultD = columData.overMoney / columData.budget * 100;
                    String s = saveTwoDecimalPlaces(resultD) + "%";
                    mbaifenbiTv.setText(s);
                }
            } else {
                // For example actualPay 800 and budget 1000 give 80.00 and then "80.00%".
                double resultD = columData.actualPay / columData.budget * 100;
                String s = saveTwoDecimalPlaces(resultD) + "%";
                mbaifenbiTv.setText(s);
            }

        }

        /**
         * Raw screen coordinates of the press, used as the reference point for the jitter check in
         * ACTION_MOVE.
         */
        float touchX = 0;
        float touchY = 0;
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (disPlayView == null) {
                return super.onTouchEvent(event);
            }
            LogUtils.v("HAHA", event.getAction() + " .....");
            switch (event.getAction()) {
                // On press the row shows the popup, hands it the event and row width, reports
                // columData, and highlights itself.
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    disPlayView.setVisibility(VISIBLE);
                    WarnDisplayView.ViewData viewData = new WarnDisplayView.ViewData();
                    viewData.event = event;
                    viewData.maxWidth = getWidth();
                    // WarnDisplayView reads this event and width in onMeasure. It uses them to
                    // clamp its x position so it stays inside the row width.
                    disPlayView.setViewData(viewData);
                    disPlayView.setVisibility(VISIBLE);
                    if (onSelectItem != null) {
                        onSelectItem.selectItemAboutData(columData);
                    }
                    // Forces a new measure pass, and that pass is what moves the popup to the new
                    // touch point.
                    disPlayView.requestLayout();
                    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_seleted_back_color));
                    // Returning true claims the gesture, so the MOVE, UP and CANCEL events that
                    // follow come back to this row.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Movement under 15 raw pixels on both axes is ignored. A larger move hides
                    // the popup, but the highlight stays until UP or CANCEL.
                    if (Math.abs(event.getRawY() - touchY) < 15 && Math.abs(event.getRawX() - touchX) < 15) {//防止手抖动
                        return true;
                    } else {
                        disPlayView.setVisibility(GONE);
                        return super.onTouchEvent(event);
                    }
                case MotionEvent.ACTION_CANCEL:
                    setBackgroundColor(0);
                    disPlayView.setVisibility(GONE);
                    return super.onTouchEvent(event);
                // ACTION_UP lands here. It clears the highlight but leaves the popup visible until
                // a later cancel or large move hides it.
                default:
                    setBackgroundColor(0);
                    return super.onTouchEvent(event);
            }
        }

        /**
         * Drawing after super.draw puts the bars on top of the background and the child labels.
         * The layout math keeps the bars between the name label and the percentage label.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            int chartWidth = WarnColumChart.this.getWidth();
            int leftSlideDistance = chartWidth / 6;
            int maxColumSide;
            if (isWithDetail) {
                // For a 1080 px chart the longest bar is 1080 - 360 - 108 = 612 px with detail, or
                // 720 px without.
                maxColumSide = chartWidth - chartWidth / 3 - chartWidth / 10;
            } else {
                maxColumSide = chartWidth - chartWidth / 3;
            }
            Rect rect = new Rect();
            int rectHeight = (int) DensityUtils.dp2px(getContext(), cellHeightDp);
            final Rect textRect = new Rect();
            // The bar fills the middle half of the 50dp row. At density 3 the row is 150 px, so
            // the bar runs from y 37 to y 112.
            rect.top = rectHeight / 4;
            rect.bottom = rectHeight * 3 / 4;
            rect.left = leftSlideDistance;

            if (isWithDetail) {
                // Spending is above both budgets, so the whole bar stands for actualPay, in the
                // order green budget, yellow projectBudget minus budget, red the remaining
                // overrun. For example budget 600, projectBudget 800, actualPay 1000 on 612 px
                // give 367, 122 and 122 px. Each width is truncated by the int cast, so the total
                // can fall a pixel or two short.
                if (columData.projectBudget < columData.actualPay && columData.budget < columData.actualPay) {
                    rect.right = rect.left + (int)(columData.budget / columData.actualPay * 1.0f * maxColumSide);
                    columPaint.setColor(Color.GREEN);
                    canvas.drawRect(rect, columPaint);
                    String budgetTxt = saveTwoDecimalPlaces(columData.budget);
                    tvPaint.getTextBounds(budgetTxt, 0, budgetTxt.length(), textRect);
                    // An amount is drawn only if it is narrower than its segment; otherwise the
                    // segment stays blank.
                    if (textRect.width() < rect.width()) {
                        // The x position centers the text in the segment. drawText takes a
                        // baseline, so half the text height is added to the bar's midline to
                        // center the text roughly on it.
                        canvas.drawText(budgetTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }

                    // Each segment starts where the previous one ended, so the widths add up from
                    // leftSlideDistance.
                    rect.left = rect.right;
                    rect.right = rect.left + (int)(((columData.projectBudget - columData.budget) / columData.actualPay * 1.0f * maxColumSide));
                    columPaint.setColor(Color.argb(255, 250, 221, 61));
                    canvas.drawRect(rect, columPaint);
                    String budgetOverTxt = saveTwoDecimalPlaces(columData.projectBudget - columData.budget);
                    tvPaint.getTextBounds(budgetOverTxt, 0, budgetOverTxt.length(), textRect);
                    if (rect.width() > textRect.width()) {
                        canvas.drawText(budgetOverTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }

                    rect.left = rect.right;
                    rect.right = rect.left + (int)(((columData.actualPay - columData.projectBudget) / columData.actualPay * 1.0f * maxColumSide));
                    columPaint.setColor(Color.RED);
                    canvas.drawRect(rect, columPaint);
                    String actualOverTxt = saveTwoDecimalPlaces(columData.actualPay - columData.projectBudget);
                    tvPaint.getTextBounds(actualOverTxt, 0, actualOverTxt.length(), textRect);
                    if (rect.width() > textRect.width()) {
                        canvas.drawText(actualOverTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }
                } else if (columData.projectBudget > columData.actualPay && columData.budget < columData.actualPay) {
                    // Spending is above budget but below projectBudget, so the whole bar stands
                    // for projectBudget: green budget, yellow actualPay minus budget, gray what is
                    // still unspent. For example budget 600, actualPay 700, projectBudget 1000 on
                    // 612 px give 367, 61 and 183 px.
                    rect.right = rect.left + (int)(columData.budget / columData.projectBudget * 1.0f * maxColumSide);
                    columPaint.setColor(Color.GREEN);
                    canvas.drawRect(rect, columPaint);
                    String budgetTxt = saveTwoDecimalPlaces(columData.budget);
                    tvPaint.getTextBounds(budgetTxt, 0, budgetTxt.length(), textRect);
                    if (textRect.width() < rect.width()) {
                        canvas.drawText(budgetTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }

                    rect.left = rect.right;
                    rect.right = rect.left + (int)(((columData.actualPay - columData.budget) / columData.projectBudget * 1.0f * maxColumSide));
                    columPaint.setColor(Color.argb(255, 250, 221, 61));
                    canvas.drawRect(rect, columPaint);
                    String budgetOverTxt = saveTwoDecimalPlaces(columData.actualPay - columData.budget);
                    tvPaint.getTextBounds(budgetOverTxt, 0, budgetOverTxt.length(), textRect);
                    if (rect.width() > textRect.width()) {
                        canvas.drawText(budgetOverTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }

                    rect.left = rect.right;
                    rect.right = rect.left + (int)(((columData.projectBudget - columData.actualPay) / columData.projectBudget * 1.0f * maxColumSide));
                    columPaint.setColor(Color.LTGRAY);
                    canvas.drawRect(rect, columPaint);
                    String actualOverTxt = saveTwoDecimalPlaces(columData.projectBudget - columData.actualPay);
                    tvPaint.getTextBounds(actualOverTxt, 0, actualOverTxt.length(), textRect);
                    if (rect.width() > textRect.width()) {
                        canvas.drawText(actualOverTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }
                } else if (columData.budget < columData.actualPay && columData.projectBudget < columData.budget) {
                    rect.right = rect.left + (int)(columData.actualPay / columData.budget * 1.0f * maxColumSide);
                    columPaint.setColor(Color.GREEN);
                    canvas.drawRect(rect, columPaint);
                    String actualTxt = saveTwoDecimalPlaces(columData.actualPay);
                    tvPaint.getTextBounds(actualTxt, 0, actualTxt.length(), textRect);
                    if (textRect.width() < rect.width()) {
                        canvas.drawText(actualTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }

                    rect.left = rect.right;
                    rect.right = rect.left + (int)(((columData.budget - columData.actualPay) / columData.budget * 1.0f * maxColumSide));
                    columPaint.setColor(Color.LTGRAY);
                    canvas.drawRect(rect, columPaint);
                    String overTxt = saveTwoDecimalPlaces(columData.projectBudget - columData.actualPay);
                    tvPaint.getTextBounds(overTxt, 0, overTxt.length(), textRect);
                    if (rect.width() > textRect.width()) {
                        canvas.drawText(overTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }

                } else {
                    // Every other case scales by projectBudget: green for actualPay, gray for the
                    // rest. For example actualPay 400 and projectBudget 1000 on 612 px give 244
                    // and 367 px.
                    rect.right = rect.left + (int)(columData.actualPay / columData.projectBudget * 1.0f * maxColumSide);
                    columPaint.setColor(Color.GREEN);
                    canvas.drawRect(rect, columPaint);
                    String actuBugetlTxt = saveTwoDecimalPlaces(columData.actualPay);
                    tvPaint.getTextBounds(actuBugetlTxt, 0, actuBugetlTxt.length(), textRect);
                    if (textRect.width() < rect.width()) {
                        canvas.drawText(actuBugetlTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }
                    rect.left = rect.right;
                    rect.right = rect.left + (int)(((columData.projectBudget - columData.actualPay) / columData.projectBudget * 1.0f * maxColumSide));
                    columPaint.setColor(Color.LTGRAY);
                    canvas.drawRect(rect, columPaint);
                    String overTxt = saveTwoDecimalPlaces(columData.projectBudget - columData.actualPay);
                    tvPaint.getTextBounds(overTxt, 0, overTxt.length(), textRect);
                    if (rect.width() > textRect.width()) {
                        canvas.drawText(overTxt,
                                rect.left + (rect.width() - textRect.width()) / 2,
                                rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                    }
                }
            } else {
                // Without detail the scale is budget, so a segment of maxColumSide stands for one
                // full budget. For example budget 1000, actualPay 800 on 720 px give a green
                // segment of 576 px. The red overMoney segment follows from there, on the same
                // scale.
                rect.right = rect.left + (int)(columData.actualPay / columData.budget * 1.0f * maxColumSide);
                columPaint.setColor(Color.GREEN);
                canvas.drawRect(rect, columPaint);
                String actuBugetlTxt = saveTwoDecimalPlaces(columData.actualPay);
                tvPaint.getTextBounds(actuBugetlTxt, 0, actuBugetlTxt.length(), textRect);
                if (textRect.width() < rect.width()) {
                    canvas.drawText(actuBugetlTxt,
                            rect.left + (rect.width() - textRect.width()) / 2,
                            rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                }

                rect.left = rect.right;
                rect.right = rect.left + (int)(columData.overMoney / columData.budget * 1.0f * maxColumSide);
                columPaint.setColor(Color.RED);
                canvas.drawRect(rect, columPaint);
                String overTxt = saveTwoDecimalPlaces(columData.overMoney);
                tvPaint.getTextBounds(overTxt, 0, overTxt.length(), textRect);
                if (rect.width() > textRect.width()) {
                    canvas.drawText(overTxt,
                            rect.left + (rect.width() - textRect.width()) / 2,
                            rect.top + rect.height() / 2 + textRect.height() / 2, tvPaint);
                }
            }

        }

    }

    /**
     * Serves both row kinds from columDataArrayList, using the isTip flag to choose each row's
     * type.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            ColumData item = getItem(position);
            if (!item.isTip) return 0;
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            // Two types keep separate recycle pools, so the casts to DrawView or to the ViewHolder
            // tag in getView always get the matching row kind.
            return 2;
        }

        @Override
        public int getCount() {
            return columDataArrayList == null ? 0 : columDataArrayList.size();
        }

        @Override
        public ColumData getItem(int position) {
            // Has no null check, because the ListView only asks for positions below getCount.
            return columDataArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    // A new row is built only when nothing can be recycled. Its height is
                    // cellHeightDp, the same height draw uses for the bar geometry.
                    DrawView drawView = new DrawView(parent.getContext());
                    drawView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            (int) DensityUtils.dp2px(parent.getContext(), cellHeightDp)));
                    convertView = drawView;
                }
                DrawView drawView = (DrawView) convertView;
                drawView.setColumData(getItem(position));
                drawView.mNameTv.setText(drawView.columData.name);
                // A recycled row keeps its old drawing, and draw reads columData, so the row must
                // be redrawn after new data is bound.
                drawView.postInvalidate();
                if (isWithDetail) {
                    // The listener is replaced on every bind, so a recycled row reports its
                    // current position. The item is looked up again when the button is clicked.
                    drawView.detailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickDetailItem != null) {
                                onClickDetailItem.detailClick(position, getItem(position));
                            }
                        }
                    });
                }
            } else {
                if (convertView == null) {
                    // Tip rows cache their two TextViews in a ViewHolder tag so they are looked up
                    // only once per inflated view.
                    convertView = View.inflate(parent.getContext(), R.layout.item_tip, null);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.no_dataTv = (TextView) convertView.findViewById(R.id.no_data);
                    convertView.setTag(viewHolder);
                }
                ViewHolder vh = (ViewHolder) convertView.getTag();
                ColumData cd = getItem(position);
                TextView ttv = vh.titleTv;
                ttv.setText(cd.name);
                ttv.setBackgroundColor(cd.tipColor);
                if (cd.isNoData) {
                    vh.no_dataTv.setVisibility(VISIBLE);
                    vh.no_dataTv.setText("没有" + cd.name + "数据");
                } else {
                    // The view must be hidden explicitly, because a recycled row can still show
                    // the no-data text from an earlier item.
                    vh.no_dataTv.setVisibility(GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * Formats a number with grouping and exactly two decimals. On any failure it returns null, and
     * callers then show "null" or "null%".
     */
    private String saveTwoDecimalPlaces(Object source) {
        try {
            //分整数和分数两部分，整数默认三个一组，以“，”隔开，如：2,215,365.23
            DecimalFormat df = new DecimalFormat("#,##0.00");
            // Going through toString gives the double's shortest decimal form, so 0.1 stays 0.1
            // and not its binary expansion. DecimalFormat rounds half-even by default, so 2.345
            // becomes "2.34" and 2.355 becomes "2.36". NaN, Infinity or a null source throw here.
            BigDecimal bdSource = new BigDecimal(source.toString());
            return df.format(bdSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Caches the title and no-data views of an inflated tip row.
     */
    class ViewHolder {
        TextView titleTv;
        TextView no_dataTv;

    }

    /**
     * Holds one row's values. Bar rows use name, actualPay, budget, overMoney and projectBudget;
     * tip rows use name, tipColor and isNoData.
     */
    public static class ColumData implements Serializable {
        public String id;
        public double actualPay;
        public double budget;
        public double overMoney;
        public String name;
        public double projectBudget;
        public String budgetTimePeriod;
        public String budgetBillingWay;
        //标题类布局
        public boolean isTip;
        /**
         * Background color of a tip row's title, passed straight to setBackgroundColor.
         */
        public int tipColor;
        /**
         * For a tip row, shows a "no data for this name" line under the title.
         */
        public boolean isNoData;
    }

    /**
     * Called from a row's detail button with the adapter position and the item at that position
     * when clicked.
     */
    public interface OnClickDetailItem{
        void detailClick(int pos, ColumData item);
    }

    /**
     * Called on every press of a bar row, but only while a WarnDisplayView is set.
     */
    public interface OnSelectItem{
        void selectItemAboutData(ColumData item);
    }

    /**
     * Row height in dp, used both for the ListView row size and for the bar's vertical band in
     * draw, so the two always agree.
     */
    private static final int cellHeightDp = 50;
}
