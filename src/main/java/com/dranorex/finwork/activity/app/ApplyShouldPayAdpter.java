/*
 * Backs a list of payable entries: it keeps its own copy of the entries, appends more through
 * addApplyShouldPay, and getView binds each entry to a recycled row through a ViewHolder stored as
 * the view's tag. Each row's status code picks an icon, a label and a text colour, and type 3
 * hides the amount. When a CallBack is set, rows become selectable: a tap toggles the entry's
 * isCheck flag, holds selectCount to 200 and reports the entry to the callback. With no callback,
 * unhandled rows instead show whose approval they are waiting on.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.ApplyShouldPayListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class ApplyShouldPayAdpter extends BaseAdapter {

    /**
     * Receives an entry each time a row tap actually flips its isCheck flag; a tap refused by the
     * 200 limit does not call it.
     */
    public interface CallBack {
        void checkState(ApplyShouldPayListRes.SubData data);
    }

    private ArrayList<ApplyShouldPayListRes.SubData> subDatas;

    /**
     * getView changes selectCount only through row taps, so code that sets isCheck on entries
     * directly must bring the counter into step here, or the 200 limit counts wrong.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Number of entries checked through row taps, held at or below 200 by the tap handler.
     */
    private int selectCount;
    /**
     * Display mode; only the value 3 is tested, and it replaces the amount with a dash
     * placeholder.
     */
    private int type;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Copies the given entries into a new list, so adding to or removing from the caller's list
     * later does not change the rows; a null list gives an empty adapter.
     */
    public ApplyShouldPayAdpter(ArrayList<ApplyShouldPayListRes.SubData> _subDatas) {
        subDatas = new ArrayList<>();
        if (_subDatas != null) {
            selectCount = 0;
            subDatas.addAll(_subDatas);
        }
    }

    /**
     * Appends more entries and redraws; null is ignored. Existing checked flags and selectCount
     * are left as they are.
     */
    public void addApplyShouldPay(ArrayList<ApplyShouldPayListRes.SubData> _subDatas) {
        if (_subDatas != null) {
            subDatas.addAll(_subDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made to it show after the next
     * notifyDataSetChanged.
     */
    public ArrayList<ApplyShouldPayListRes.SubData> getSubDatas() {
        return subDatas;
    }

    @Override
    public int getCount() {
        return subDatas.size();
    }

    @Override
    public ApplyShouldPayListRes.SubData getItem(int position) {
        return subDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final ViewHolder holder;

        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_apply_should_pay, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ApplyShouldPayListRes.SubData item = getItem(position);
        int imgId;
        String status;
        // Green is the default colour, kept by statuses 1 and 5, while the others override it; any
        // code not listed, such as "3", shows 未知 in gray with the unhandled icon.
        int color = R.color.text_green;
        switch (item.status) {
            case "0":
                imgId = R.mipmap.ic_process_handle_not;
                status = "未处理";
                color = R.color.text_red;
                break;
            case "1":
                imgId = R.mipmap.ic_process_handle_passed;
                status = "已确认";
                break;
            case "2":
                imgId = R.mipmap.ic_process_handle_rejected;
                status = "已驳回";
                color = R.color.text_red;
                break;
            case "4":
                imgId = R.mipmap.ic_process_handle_invalid;
                status = "作废终止";
                color = R.color.text_red;
                break;
            case "5":
                imgId = R.mipmap.node_sd;
                status = "已结项";
                break;
            default:
                imgId = R.mipmap.ic_process_handle_not;
                status = "未知";
                color = R.color.text_gray;
                break;
        }
        holder.mStatusIv.setImageResource(imgId);
        holder.mShouldPayFundTv.setText(item.payeeName);
        holder.mShouldPayIdTv.setText("应付序号:" + item.id);
        holder.mStatusTv.setText(status);
        holder.mStatusTv.setTextColor(ContextCompat.getColor(parent.getContext(), color));

        if (type == 3) {
            holder.mMoneyTv.setText("--元");
        } else {
            holder.mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(item.amount)+"元");
        }
        holder.mTimeTv.setText(item.applyTime);
        holder.mReamarkTv.setText(item.remark);

        // The listener is rebuilt on every bind because a recycled row must act on the entry and
        // holder it shows now, which the final locals capture.
        if (callBack != null) {

            holder.mCheckAllMainV.setVisibility(View.VISIBLE);

            holder.mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking raises the count first and backs out if it passes 200: at 200, a
                    // tap on an unchecked entry makes 201, drops back to 200, shows a toast and
                    // returns with the flag and checkbox unchanged. Unchecking always lowers the
                    // count.
                    if (!item.isCheck) {
                        selectCount++;
                        if (selectCount > 200) {
                            selectCount--;
                            App.showToast("最多只能审批200笔");
                            return;
                        }
                    } else {
                        selectCount--;
                    }

                    item.isCheck = !item.isCheck;
                    holder.mCheckbox.setChecked(item.isCheck);
                    callBack.checkState(item);
                }
            });

            // Restores the checkbox from the entry so a recycled row does not keep the previous
            // entry's tick.
            holder.mCheckbox.setChecked(item.isCheck);
        } else {
            // The waiting line shows only for status 0 with a non-empty approvalName; every other
            // case hides it so a recycled row does not keep a stale name.
            if (TextUtils.equals("0", item.status)) {
                if (!TextUtils.isEmpty(item.approvalName)) {
                    holder.mApprovalMainV.setVisibility(View.VISIBLE);
                    holder.mApprovalNameTv.setText("等待" + item.approvalName + "审批");
                } else {
                    holder.mApprovalMainV.setVisibility(View.GONE);
                }
            } else {
                holder.mApprovalMainV.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Finds the row's child views once per inflated row; the marquee, the red amount colour and
     * the remark hint set here stay on the view through recycling, since getView never changes
     * them.
     */
    private class ViewHolder {

        private TextView mShouldPayFundTv;
        private TextView mShouldPayIdTv;
        private TextView mStatusTv;
        private TextView mMoneyTv;
        private TextView mTimeTv;
        private TextView mReamarkTv;
        private ImageView mStatusIv;
        private View mCheckAllMainV;
        private CheckBox mCheckbox;
        private LinearLayout mApprovalMainV;
        private TextView mApprovalNameTv;

        ViewHolder(View view) {
            mShouldPayFundTv = (TextView) view.findViewById(R.id.should_pay_fund);
            mShouldPayIdTv = (TextView) view.findViewById(R.id.should_pay_id);
            mStatusTv = (TextView) view.findViewById(R.id.status_tv);
            mMoneyTv = (TextView) view.findViewById(R.id.money);
            mTimeTv = (TextView) view.findViewById(R.id.time);
            mReamarkTv = (TextView) view.findViewById(R.id.remark);
            mStatusIv = (ImageView) view.findViewById(R.id.status);
            CommonUtils.setTextMarquee(mShouldPayFundTv);
            CommonUtils.setTextMarquee(mReamarkTv);
            mMoneyTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_red));

            mCheckAllMainV = view.findViewById(R.id.checkbox_approval_layout);
            mCheckbox = (CheckBox) view.findViewById(R.id.checkbox_approval);
            mReamarkTv.setHint("暂无备注");

            mApprovalMainV = (LinearLayout) view.findViewById(R.id.approval_main);
            mApprovalNameTv = (TextView) view.findViewById(R.id.approval_name);
            CommonUtils.setTextMarquee(mApprovalNameTv);
        }
    }
}
