/*
 * Binds each project of the budget warning list to a row showing its name, a usage or overrun
 * percentage and three amounts, and turns taps on a row into a floating detail popup. The list and
 * the WarnDisplayView popup belong to the activity and are passed in; the adapter only reads the
 * list and toggles the popup. On a tap it passes the touch event and row width to the popup, makes
 * it visible and asks the listener (itemAmbData) to fill it. The detail button forwards the
 * project to detailClick.
 */
package com.dranorex.finwork.activity.app;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetBudgetOverWarnRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.WarnDisplayView;

import java.util.ArrayList;

public class BudgetOverWarnAdapter extends RecyclerView.Adapter {

    /**
     * Shared popup, shown and hidden by every row's touch handler.
     */
    private WarnDisplayView mDisPlayView;
    private ArrayList<GetBudgetOverWarnRes.ProjectList> mProjectLists = new ArrayList<>();
    private OnItemClickListen mListen;

    /**
     * Implemented by the activity: detailClick serves the detail button, and itemAmbData fills the
     * popup after a tap.
     */
    public interface OnItemClickListen {
        void detailClick(GetBudgetOverWarnRes.ProjectList projectList);

        void itemAmbData(GetBudgetOverWarnRes.ProjectList data);
    }


    public BudgetOverWarnAdapter(WarnDisplayView view, ArrayList<GetBudgetOverWarnRes.ProjectList> lists, OnItemClickListen l) {
        // A null list keeps the empty default, so getItemCount returns 0. Otherwise the caller's
        // list is kept by reference, not copied.
        if (lists != null) {
            mProjectLists = lists;
        }
        if (view != null) {
            mDisPlayView = view;
        }
        mListen = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_budget_over_warn2, viewGroup, false);
        return new BudgetOverWarnHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BudgetOverWarnHolder holder = (BudgetOverWarnHolder) viewHolder;
        holder.setData(mProjectLists.get(i));
    }

    @Override
    public int getItemCount() {
        return mProjectLists.size();
    }

    /**
     * Each holder keeps its own touch state (isClick and the press position), so gestures on
     * different rows stay separate.
     */
    private class BudgetOverWarnHolder extends RecyclerView.ViewHolder {

        BudgetOverWarnHolder(View root) {
            super(root);
            mAmbNameTv = root.findViewById(R.id.name);
            mPercentTv = root.findViewById(R.id.percent);
            mPercentNameTv = root.findViewById(R.id.percent_name);
            mProjectFeeTv = root.findViewById(R.id.project_fee);
            mBudgetFeeTv = root.findViewById(R.id.budget_fee);
            mFactFeeTv = root.findViewById(R.id.fact_fee);
            mDetailBtn = root.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mAmbNameTv);
        }

        /**
         * True from the press until the finger moves 15 px or more on either axis.
         */
        private boolean isClick;
        private float touchX;
        private float touchY;
        private TextView mAmbNameTv;
        private TextView mPercentTv;
        private TextView mPercentNameTv;
        private TextView mProjectFeeTv;
        private TextView mBudgetFeeTv;
        private TextView mFactFeeTv;
        private Button mDetailBtn;

        /**
         * Listeners are set again on every bind because they capture the project shown now. A
         * recycled row would otherwise act on its previous project.
         */
        void setData(final GetBudgetOverWarnRes.ProjectList data) {
            mAmbNameTv.setText(data.name);
            double amb_actual_pay = Double.parseDouble(data.fee);
            double amb_budget_fee = Double.parseDouble(data.budgetPay);
            double project_budget = Double.parseDouble(data.budget);
            // Example: fee 900 and budgetPay 800 give (900 - 800) / 800 * 100 = 12.5% over, in
            // red. Fee 600, budgetPay 800 and budget 1000 give 60% used, in green, measured
            // against the full budget rather than the warning line.
            boolean isOver = amb_actual_pay > amb_budget_fee;
            if (isOver) {
                double percent = (amb_actual_pay - amb_budget_fee) / amb_budget_fee * 100;
                mPercentTv.setText(FormatUtils.saveTwoDecimalPlaces(percent) + "%");
                mPercentTv.setTextColor(Color.parseColor("#D9001B"));
                mPercentNameTv.setTextColor(Color.parseColor("#D9001B"));
                mPercentNameTv.setText("超标：");
            } else {
                double percent = amb_actual_pay / project_budget * 100;
                mPercentTv.setText(FormatUtils.saveTwoDecimalPlaces(percent) + "%");
                mPercentTv.setTextColor(Color.parseColor("#4B7902"));
                mPercentNameTv.setTextColor(Color.parseColor("#4B7902"));
                mPercentNameTv.setText("已使用：");
            }
            mProjectFeeTv.setText(FormatUtils.saveTwoDecimalPlaces(data.budget));
            mBudgetFeeTv.setText(FormatUtils.saveTwoDecimalPlaces(data.budgetPay));
            mFactFeeTv.setText(FormatUtils.saveTwoDecimalPlaces(data.fee));
            mDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListen != null) {
                        mListen.detailClick(data);
                    }
                }
            });
            itemView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Returning true on the press claims the gesture, so the row receives the
                        // move and up events that follow.
                        case MotionEvent.ACTION_DOWN: {
                            isClick = true;
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                            return true;
                        }
                        // Only a press that stayed within the slop opens the popup. The listener
                        // fills its text after it becomes visible, and the layout request comes
                        // last so the popup is measured with the new content.
                        case MotionEvent.ACTION_UP: {
                            if (isClick) {
                                touchX = event.getRawX();
                                touchY = event.getRawY();
                                mDisPlayView.setVisibility(View.VISIBLE);
                                WarnDisplayView.ViewData viewData = new WarnDisplayView.ViewData();
                                viewData.event = event;
                                viewData.maxWidth = itemView.getWidth();
                                mDisPlayView.setViewData(viewData);
                                mDisPlayView.setVisibility(View.VISIBLE);
                                if (mListen != null) {
                                    mListen.itemAmbData(data);
                                }
                                mDisPlayView.requestLayout();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // Moves under 15 px on both axes still count as a tap; larger ones
                            // cancel it and hide the popup.
                            float offsetX = 15;
                            float offsetY = 15;
                            boolean click = Math.abs(event.getRawY() - touchY) < offsetY && Math.abs(event.getRawX() - touchX) < offsetX;
                            if (click) {
                                return true;
                            }
                            isClick = false;
                            mDisPlayView.setVisibility(View.GONE);
                            break;
                        }
                        // A cancelled gesture, such as when a parent takes over scrolling, hides
                        // the popup.
                        case MotionEvent.ACTION_CANCEL: {
                            mDisPlayView.setVisibility(View.GONE);
                            break;
                        }
                    }
                    // Up, a move beyond the slop and cancel all fall through to false.
                    return false;
                }

            });
        }
    }

}
