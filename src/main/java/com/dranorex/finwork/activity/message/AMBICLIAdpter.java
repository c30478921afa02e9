/*
 * ListView adapter that keeps its own copy of the rows: the constructor copies the first page and
 * addDatas appends later pages and notifies the view. getView recycles rows through a holder
 * stored in the view tag, and setData maps each record's state code to an icon, label and colour.
 * When a CallBack is set, each row shows a checkbox area, and tapping it toggles the item's
 * isCheck flag, keeps selectCount at 200 or below and reports the item. AMBICLIActivity builds
 * this adapter without setting a callback.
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

public class AMBICLIAdpter extends BaseAdapter {
    /**
     * Copy owned by the adapter; a null list from the response is skipped, leaving a count of 0.
     */
    private ArrayList<AMBPALIRes.AMBPALI> mList = new ArrayList<>();

    public AMBICLIAdpter(ArrayList<AMBPALIRes.AMBPALI> tempLists) {
        if (tempLists != null) {
            mList.addAll(tempLists);
        }
    }

    /**
     * A null list changes nothing and sends no notification.
     */
    public void addDatas(ArrayList<AMBPALIRes.AMBPALI> tempLists) {
        if (tempLists != null) {
            mList.addAll(tempLists);
            notifyDataSetChanged();
        }
    }

    /**
     * While this is null, getView attaches no click handler and leaves the checkbox area as the
     * layout defines it.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void checkState(AMBPALIRes.AMBPALI subDetail);
    }

    /**
     * Number of checked items, kept by the row click handler; setSelectCount lets the owner bring
     * it back in line, for example after clearing checks.
     */
    private int selectCount;

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Returns the internal list itself, so the caller's changes alter what the adapter shows.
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
        // The id is the position, not the record id; callers use getItem(position).id for the
        // record.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AMBPAHolder holder;
        // A recycled row reuses the holder kept in its tag instead of inflating and looking up
        // views again.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_amb_pay, null);
            holder = new AMBPAHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AMBPAHolder) convertView.getTag();
        }
        final AMBPALIRes.AMBPALI item = getItem(position);
        holder.setData(item);
        if (callBack != null) {
            holder.mCheckMainV.setVisibility(View.VISIBLE);
            // A new listener is bound on every call and captures this position's item, so a
            // recycled row acts on the item it currently shows.
            holder.mCheckMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counting comes before the toggle: with 200 checked, another check raises the
                    // count to 201, which is undone with a toast while the item stays unchecked;
                    // unchecking simply decrements.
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
                    // The callback receives the item with its new isCheck value.
                    item.isCheck = !item.isCheck;
                    holder.mCB.setChecked(item.isCheck);
                    callBack.checkState(item);

                }
            });
            // Resets the box to this item's state so a recycled row does not keep the previous
            // item's check.
            holder.mCB.setChecked(item.isCheck);
        }
        return convertView;
    }

    private class AMBPAHolder {
        private View mCheckMainV;
        private CheckBox mCB;
        private ImageView mStatusIv;
        private TextView mNameTv;
        private TextView mTimeTv;
        private TextView mStatusTv;
        private TextView mRemarkTv;
        private TextView mNumIdTv;
        private TextView mMoneyTv;

        AMBPAHolder(View convertView) {
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = (CheckBox) convertView.findViewById(R.id.checkbox_approval);
            mStatusIv = (ImageView) convertView.findViewById(R.id.status);
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            mTimeTv = (TextView) convertView.findViewById(R.id.time);
            mStatusTv = (TextView) convertView.findViewById(R.id.status_tv);
            mRemarkTv = (TextView) convertView.findViewById(R.id.remark);
            mNumIdTv = (TextView) convertView.findViewById(R.id.num_id);
            mMoneyTv = (TextView) convertView.findViewById(R.id.money);
            CommonUtils.setTextMarquee(mNameTv);
            // Checked once when the holder is built; getView sets visibility again on each bind
            // while a callback exists.
            if (callBack != null) {
                mCheckMainV.setVisibility(View.VISIBLE);
            }
        }

        private void setData(AMBPALIRes.AMBPALI item) {
            mNameTv.setText(item.name);
            //	"state": "状态 0待审批 1已审批 2驳回 3作废  4已撤回",
            String statusStr;
            int statusIcon;
            int textColor;
            // Codes 0 to 4 get their own icon, label and colour; any other code falls to the gray
            // unknown entry.
            switch (item.state) {
                case "0"://待审批
                    statusIcon = R.mipmap.send_income;
                    statusStr = "待审批";
                    textColor = R.color.text_green;
                    break;
                case "1":
                    statusIcon = R.mipmap.income_sure;
                    statusStr = "已确认";
                    textColor = R.color.text_green;
                    break;
                case "2":
                    statusIcon = R.mipmap.income_reject;
                    statusStr = "已驳回";
                    textColor = R.color.text_red;
                    break;
                case "3":
                    statusIcon = R.mipmap.ic_process_handle_invalid;
                    statusStr = "已作废";
                    textColor = R.color.text_red;
                    break;
                case "4":
                    statusIcon = R.mipmap.withdraw;
                    statusStr = "已撤回";
                    textColor = R.color.text_red;
                    break;
                default:
                    statusIcon = R.mipmap.ic_process_handle_not;
                    statusStr = "未知";
                    textColor = R.color.text_gray;
                    break;
            }
            mStatusIv.setImageResource(statusIcon);
            // Start date and start time are joined with a single space.
            mTimeTv.setText(item.startDate + " " + item.startTime);
            mStatusTv.setText(statusStr);
            mStatusTv.setTextColor(ContextCompat.getColor(mStatusTv.getContext(), textColor));
            // The amount passes through CommonUtils.getRealMoney, is formatted to two decimal
            // places and gets the yuan suffix.
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(item.apportionMoney)) + "元");
            mRemarkTv.setText(item.remark);
            mNumIdTv.setText("序号:" + item.id);
        }
    }
}
