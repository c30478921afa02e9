/*
 * Binds transaction records of the AMBTraInLIRes model to item_amb_intra rows through a per-row
 * holder, starting from a copied list and appending further pages with addDatas. Rows always
 * display data. A check area on each row works only once a CallBack is set. Clicking it toggles
 * the item's isCheck flag, keeps a running selectCount capped at 200, and reports the item back
 * through the callback.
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
import com.dranorex.finwork.model.net.AMBTraInLIRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class AMBInTraLIAdpter extends BaseAdapter {
    private ArrayList<AMBTraInLIRes.AMBTraInLI> mList = new ArrayList<>();
    private CallBack callBack;
    /**
     * Count of checked items, changed only by row clicks and setSelectCount and never recomputed
     * from mList, so an owner that preloads checked items must sync it.
     */
    private int selectCount;

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to that list do
     * not reach the adapter; null leaves it empty.
     */
    public AMBInTraLIAdpter(ArrayList<AMBTraInLIRes.AMBTraInLI> tempLists) {
        if (tempLists != null) {
            mList.addAll(tempLists);
        }
    }

    public void addDatas(ArrayList<AMBTraInLIRes.AMBTraInLI> tempLists) {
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
     * Returns the adapter's own list, not a copy, so changes made through it alter what the rows
     * show after the next refresh.
     */
    public ArrayList<AMBTraInLIRes.AMBTraInLI> getSubDatas() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AMBTraInLIRes.AMBTraInLI getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the holder is built once per inflated view and kept as its tag, then
        // rebound to whichever item now sits at this position.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_amb_intra, null);
            convertView.setTag(new AMBTraInHolder(convertView));
        }
        AMBTraInHolder holder = (AMBTraInHolder) convertView.getTag();
        AMBTraInLIRes.AMBTraInLI item = getItem(position);
        holder.setData(item);
        // The listener is replaced on every bind so a recycled row acts on its current item and
        // holder, not those of the position it showed before.
        if (callBack != null) {
            holder.mCheckMainV.setVisibility(View.VISIBLE);
            holder.mCheckMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with selectCount at 200, checking one more item raises it to 201,
                    // which is rolled back to 200 with a toast, and the item stays unchecked.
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
                    item.isCheck = !item.isCheck;
                    holder.mCB.setChecked(item.isCheck);
                    callBack.checkState(item);
                }
            });
            // Sets the checkbox from the item's flag, since a recycled checkbox may still show the
            // previous row's state.
            holder.mCB.setChecked(item.isCheck);
        }
        return convertView;
    }

    private class AMBTraInHolder {
        private View mCheckMainV;
        private CheckBox mCB;
        private ImageView mStatusIv;
        private TextView mNameTv, mTimeTv, mStatusTv, mRemarkTv, mNumIdTv, mMoneyTv;

        AMBTraInHolder(View convertView) {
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
            // Reveals the check area only if a callback exists when the holder is built; getView
            // repeats this for rows bound after setCallBack.
            if (callBack != null) {
                mCheckMainV.setVisibility(View.VISIBLE);
            }
        }

        /**
         * item.state must not be null, because a switch on a null String throws
         * NullPointerException; unmatched values fall to the gray unknown label.
         */
        private void setData(AMBTraInLIRes.AMBTraInLI item) {
            mNameTv.setText(item.tradingContent);
            String statusText;
            int textColor, srcResId;
            switch (item.state) {
                case "0":
                    statusText = "待审批";
                    textColor = R.color.text_green;
                    srcResId = R.mipmap.ic_inner_handle_not;
                    break;
                case "1":
                    statusText = "已确认";
                    textColor = R.color.text_green;
                    srcResId = R.mipmap.ic_inner_handle_passed;
                    break;
                case "2":
                    statusText = "已驳回";
                    textColor = R.color.text_red;
                    srcResId = R.mipmap.ic_inner_handle_rejected;
                    break;
                case "3":
                    statusText = "已作废";
                    textColor = R.color.text_red;
                    srcResId = R.mipmap.ic_inner_handle_invalid;
                    break;
                // State 4 reuses the invalid icon of state 3 and differs only in its label.
                case "4":
                    statusText = "已撤回";
                    textColor = R.color.text_red;
                    srcResId = R.mipmap.ic_inner_handle_invalid;
                    break;
                default:
                    statusText = "未知";
                    textColor = R.color.text_gray;
                    srcResId = R.mipmap.ic_inner_handle_not;
                    break;
            }
            mStatusIv.setImageResource(srcResId);
            mTimeTv.setText(item.startDate);
            mStatusTv.setText(statusText);
            mStatusTv.setTextColor(ContextCompat.getColor(mStatusTv.getContext(), textColor));
            // The amount goes through getRealMoney and saveTwoDecimalPlaces before the unit suffix
            // is added.
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(item.tradingMoney)) + "元");
            mRemarkTv.setText(item.remark);
            mNumIdTv.setText("序号:" + item.id);
        }
    }

    /**
     * Implemented by the owner to hear of each accepted toggle; setting it is what turns on
     * selection in getView.
     */
    public interface CallBack {
        void checkState(AMBTraInLIRes.AMBTraInLI item);
    }
}
