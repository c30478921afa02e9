/*
 * Displays receivable-style records of ShouldIncomeListRes.Info in list rows, keeping its own list
 * that the constructor and the two add methods append to. getView binds each row through a cached
 * ViewHolder and maps the string status code to an icon, label and text color. Whether a CallBack
 * has been set decides the row mode: with one, rows become checkable and selectCount tracks how
 * many are checked, capped at 200; without one, pending rows show who must approve them. The
 * callback should therefore be set before rows are drawn, and callers that restore checked items
 * must seed selectCount to match.
 */
package com.dranorex.finwork.activity.message;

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
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class ShouldIncomeAdpter extends BaseAdapter {
    /**
     * Backing list for all rows; getInfos hands out this same instance, so outside edits change
     * what the adapter shows.
     */
    private ArrayList<ShouldIncomeListRes.Info> infos = new ArrayList<>();
    private CallBack callBack;
    /**
     * Running count of checked items, changed only by the row click handler here; it is not
     * recomputed from isCheck flags.
     */
    private int selectCount;

    public ShouldIncomeAdpter(ArrayList<ShouldIncomeListRes.Info> subDatas) {
        if (subDatas != null) {
            infos.addAll(subDatas);
        }
    }

    /**
     * Returns the live internal list rather than a copy.
     */
    public ArrayList<ShouldIncomeListRes.Info> getInfos() {
        return infos;
    }

    /**
     * Null is ignored; otherwise items are appended after the existing ones and the list is
     * redrawn, exactly like addApplyShouldIncome.
     */
    public void addLists(ArrayList<ShouldIncomeListRes.Info> infoArrayList) {
        if (infoArrayList != null) {
            infos.addAll(infoArrayList);
            notifyDataSetChanged();
        }
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void addApplyShouldIncome(ArrayList<ShouldIncomeListRes.Info> subDatas) {
        if (subDatas != null) {
            infos.addAll(subDatas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public ShouldIncomeListRes.Info getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse their ViewHolder from the tag; only new rows inflate the layout and
        // look up views.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_apply_should_income, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ShouldIncomeListRes.Info item = getItem(position);
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.mShouldIncomePathTv.setText(item.receivableRemark);
        viewHolder.mShouldIncomeTimeTv.setText(item.applyTime);
        viewHolder.mShouldIncomeMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(item.amount)+"元");
        viewHolder.mShouldIncomeIdTv.setText("应收序号:"+item.id);
        viewHolder.mShouldIncomeRemarkTv.setText(item.remark);
        String status;//0：未处理 1：已确认 2：已驳回 4：作废终止 5：已结项
        int statusIvRes;
        int statusTextColorRes;
        // A code outside the handled set, such as "3" or any other string, falls to the default
        // branch and shows "未知" in gray with the not-handled icon.
        switch (item.status) {
            case "0":
                statusIvRes = R.mipmap.ic_process_handle_not;
                status = "未处理";
                statusTextColorRes = R.color.text_red;
                break;
            case "1":
                statusIvRes = R.mipmap.ic_process_handle_passed;
                statusTextColorRes = R.color.text_green;
                status = "已确认";
                break;
            case "2":
                statusIvRes = R.mipmap.ic_process_handle_rejected;
                status = "已驳回";
                statusTextColorRes = R.color.text_red;
                break;
            case "4":
                statusIvRes = R.mipmap.ic_process_handle_invalid;
                statusTextColorRes = R.color.text_red;
                status = "作废终止";
                break;
            case "5":
                statusIvRes = R.mipmap.node_sd;
                statusTextColorRes = R.color.text_green;
                status = "已结项";
                break;
            default:
                statusIvRes = R.mipmap.ic_process_handle_not;
                status = "未知";
                statusTextColorRes = R.color.text_gray;
        }
        viewHolder.mStatusIv.setImageResource(statusIvRes);
        viewHolder.mShouldIncomeStatusTv.setText(status);
        viewHolder.mShouldIncomeStatusTv.setTextColor(ContextCompat.getColor(parent.getContext(), statusTextColorRes));
        // The listener is rebuilt on every bind so it captures this position's item and holder
        // rather than those of a recycled row.
        if (callBack != null) {
            viewHolder.mCheckAllMainV.setVisibility(View.VISIBLE);
            viewHolder.mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked example: with 200 already checked, clicking an unchecked row raises
                    // the count to 201, which is over the cap, so it drops back to 200, a toast is
                    // shown and the item stays unchecked with no callback.
                    if (!item.isCheck) {
                        selectCount++;
                        if (selectCount > 200) {
                            // the item stays unchecked, so it must not be counted
                            selectCount--;
                            App.showToast("最多只能审批200笔");
                            return;
                        }
                    } else {
                        selectCount--;
                    }
                    // The flag flips only after the count has been accepted, then the checkbox and
                    // the callback are brought in line with it.
                    item.isCheck = !item.isCheck;
                    viewHolder.mCheckbox.setChecked(item.isCheck);
                    callBack.checkState(item);
                }
            });
            // The checkbox is set from the model on every bind because a recycled row may still
            // show the previous item's state.
            viewHolder.mCheckbox.setChecked(item.isCheck);
        } else {
            // Only status "0" with a non-empty approver name shows the waiting line; every other
            // status hides it.
            if (TextUtils.equals("0", item.status)) {
                if (!TextUtils.isEmpty(item.approvalName)) {
                    viewHolder.mApprovalMainV.setVisibility(View.VISIBLE);
                    viewHolder.mApprovalNameTv.setText("等待" +item.approvalName +"审批");
                } else {
                    viewHolder.mApprovalMainV.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mApprovalMainV.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views so repeated binds skip findViewById; the path, remark and
     * approver name views are set to marquee.
     */
    public static class ViewHolder {
        public TextView mShouldIncomePathTv;
        public TextView mShouldIncomeTimeTv;
        public TextView mShouldIncomeMoneyTv;
        public TextView mShouldIncomeIdTv;
        public TextView mShouldIncomeRemarkTv;
        public ImageView mStatusIv;
        public TextView mShouldIncomeStatusTv;
        private View mCheckAllMainV;
        private CheckBox mCheckbox;
        private LinearLayout mApprovalMainV;
        private TextView mApprovalNameTv;

        ViewHolder(View parentV) {
            mShouldIncomePathTv = parentV.findViewById(R.id.path);
            mShouldIncomeTimeTv = parentV.findViewById(R.id.should_income_time);
            mShouldIncomeMoneyTv = parentV.findViewById(R.id.money);
            mShouldIncomeIdTv = parentV.findViewById(R.id.should_income_id);
            mShouldIncomeRemarkTv = parentV.findViewById(R.id.remark);
            mStatusIv = parentV.findViewById(R.id.status);
            mShouldIncomeStatusTv = parentV.findViewById(R.id.status_tv);
            CommonUtils.setTextMarquee(mShouldIncomePathTv);
            CommonUtils.setTextMarquee(mShouldIncomeRemarkTv);
            mCheckAllMainV = parentV.findViewById(R.id.checkbox_approval_layout);
            mCheckbox = parentV.findViewById(R.id.checkbox_approval);
            mApprovalMainV = parentV.findViewById(R.id.approval_main);
            mApprovalNameTv = parentV.findViewById(R.id.approval_name);
            CommonUtils.setTextMarquee(mApprovalNameTv);
        }
    }

    /**
     * Called after each accepted toggle with the item, whose isCheck already holds its new value.
     */
    public interface CallBack {
        void checkState(ShouldIncomeListRes.Info info);
    }
}
