/*
 * Binds apportionment records of the AMBPALIRes model to item_amb_income rows through a per-row
 * holder, starting from a copied list and appending further pages with addDatas. AMBPALIActivity
 * uses it for display only. When an owner sets a CallBack, clicking a row's check area toggles the
 * item's isCheck flag, keeps selectCount within 200, and passes the item to the callback.
 */
package com.dranorex.finwork.activity.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AMBPALIRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class AMBPALIAdpter extends BaseAdapter {
    private ArrayList<AMBPALIRes.AMBPALI> mList = new ArrayList<>();
    private CallBack callBack;
    /**
     * Changed only by accepted row clicks and setSelectCount; it is not derived from the isCheck
     * flags in mList.
     */
    private int selectCount;

    /**
     * Copies the given elements into the adapter's own list; null leaves it empty and later
     * changes to the argument are not seen.
     */
    public AMBPALIAdpter(ArrayList<AMBPALIRes.AMBPALI> tempLists) {
        if (tempLists != null) {
            mList.addAll(tempLists);
        }
    }

    /**
     * Appends a page and refreshes the view; null is skipped with no refresh.
     */
    public void addDatas(ArrayList<AMBPALIRes.AMBPALI> tempLists) {
        if (tempLists != null) {
            mList.addAll(tempLists);
            notifyDataSetChanged();
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Hands out the live backing list, so edits through it change the rows once the view
     * refreshes.
     */
    public ArrayList<AMBPALIRes.AMBPALI> getSubDatas() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AMBPALIRes.AMBPALI getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the activity reads the record id from getItem instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and stored as its tag, then rebound for
        // every position the view is reused for.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_amb_income, null);
            convertView.setTag(new AMBPAHolder(convertView));
        }
        AMBPAHolder holder = (AMBPAHolder) convertView.getTag();
        AMBPALIRes.AMBPALI item = getItem(position);
        holder.setData(item);
        if (callBack != null) {
            holder.mCheckMainV.setVisibility(View.VISIBLE);
            // Rebinding the listener each time ties clicks to this position's item and holder,
            // which change when the row is recycled.
            holder.mCheckMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: selectCount 200 and an unchecked item gives 201, rolled back to 200
                    // with a toast, and the flag is left unchanged.
                    if (!item.isCheck) {
                        selectCount++;
                        // at most 200 items can be selected at once
                        if (selectCount > 200) {
                            selectCount--;
                            App.showToast("最多只能审批200笔");
                            return;
                        }
                    } else {
                        selectCount--;
                    }
                    // The flag flips only after the cap check passes, so the callback receives the
                    // item in its new state.
                    item.isCheck = !item.isCheck;
                    holder.mCB.setChecked(item.isCheck);
                    callBack.checkState(item);
                }
            });
            // Restores the checkbox from the item, since a recycled checkbox may show another
            // row's state.
            holder.mCB.setChecked(item.isCheck);
        }
        return convertView;
    }

    private class AMBPAHolder {
        private View mCheckMainV;
        private CheckBox mCB;
        private ImageView mStatusIv;
        private TextView mNameTv, mTimeTv, mStatusTv, mRemarkTv, mNumIdTv, mMoneyTv;

        AMBPAHolder(View convertView) {
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = convertView.findViewById(R.id.checkbox_approval);
            mStatusIv = convertView.findViewById(R.id.status);
            mNameTv = convertView.findViewById(R.id.name);
            mTimeTv = convertView.findViewById(R.id.time);
            mStatusTv = convertView.findViewById(R.id.status_tv);
            mRemarkTv = convertView.findViewById(R.id.remark);
            mNumIdTv = convertView.findViewById(R.id.num_id);
            mMoneyTv = convertView.findViewById(R.id.money);
            CommonUtils.setTextMarquee(mNameTv);
            if (callBack != null) {
                mCheckMainV.setVisibility(View.VISIBLE);
            }
        }

        /**
         * item.state must be non-null, because switching on a null String throws
         * NullPointerException; any unmatched value shows the gray unknown label.
         */
        private void setData(AMBPALIRes.AMBPALI item) {
            mNameTv.setText(item.name);
            String statusText;
            int textColor, srcResId;
            switch (item.state) {
                case "0":
                    statusText = "待审批";
                    textColor = R.color.text_green;
                    srcResId = R.mipmap.ic_process_handle_not;
                    break;
                case "1":
                    statusText = "已确认";
                    textColor = R.color.text_green;
                    srcResId = R.mipmap.ic_process_handle_passed;
                    break;
                case "2":
                    statusText = "已驳回";
                    textColor = R.color.text_red;
                    srcResId = R.mipmap.ic_process_handle_rejected;
                    break;
                case "3":
                    statusText = "已作废";
                    textColor = R.color.text_red;
                    srcResId = R.mipmap.ic_process_handle_invalid;
                    break;
                case "4":
                    statusText = "已撤回";
                    textColor = R.color.text_red;
                    srcResId = R.mipmap.ic_process_handle_withdraw;
                    break;
                default:
                    statusText = "未知";
                    textColor = R.color.text_gray;
                    srcResId = R.mipmap.ic_process_handle_not;
                    break;
            }
            mStatusIv.setImageResource(srcResId);
            // Shows the date and time joined by a space.
            mTimeTv.setText(item.startDate + " " + item.startTime);
            mStatusTv.setText(statusText);
            mStatusTv.setTextColor(ContextCompat.getColor(mStatusTv.getContext(), textColor));
            // The amount goes through getRealMoney, then saveTwoDecimalPlaces, then gets the unit
            // suffix.
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(item.apportionMoney)) + "元");
            mRemarkTv.setText(item.remark);
            mNumIdTv.setText("序号:" + item.id);
        }
    }

    /**
     * Setting an implementation is what enables selection on the rows.
     */
    public interface CallBack {
        void checkState(AMBPALIRes.AMBPALI item);
    }
}
