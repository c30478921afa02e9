/*
 * Lists remittance rows showing the payer, the amount in 元 and the authorisation date and time,
 * for a screen that can confirm them in bulk. The adapter keeps its own list, which starts from
 * the constructor argument and grows page by page through addApplyShouldPay. When a CallBack is
 * set, tapping a row's checkbox area flips the item's isCheck, updates selectCount and reports the
 * item, so the caller can keep its own selection. Bulk changes made by the caller must be followed
 * by setSelectCount.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.NeedRemintListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

/**
 * Adapter for the remittances waiting for my confirmation. When a CallBack is set, each row gets a
 * checkbox and the adapter counts checked rows in selectCount, capped at 200.
 */
public class NeApReAdpter extends BaseAdapter {

    public interface CallBack {
        /**
         * Called only after a toggle is accepted, with the item whose isCheck already holds the
         * new state.
         */
        void checkState(NeedRemintListRes.SubData data);
    }

    private ArrayList<NeedRemintListRes.SubData> subDatas;

    /**
     * The caller must keep this equal to the number of items with isCheck set, for example after a
     * bulk select or clear. The 200 cap is checked against it.
     */
    private int selectCount;
    /**
     * While null, getView leaves the checkbox area alone, so it keeps whatever visibility the
     * layout gives it.
     */
    private CallBack callBack;

    /**
     * Copies into its own list, so later changes to the passed list do not show. A null argument
     * gives an empty adapter.
     */
    public NeApReAdpter(ArrayList<NeedRemintListRes.SubData> _subDatas) {
        subDatas = new ArrayList<>();
        if (_subDatas != null) {
            subDatas.addAll(_subDatas);
        }
    }

    /**
     * Only stores the count. It does not change any item's isCheck or refresh the list.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Appends another page and refreshes. A null page is ignored.
     */
    public void addApplyShouldPay(ArrayList<NeedRemintListRes.SubData> _subDatas) {
        if (_subDatas != null) {
            subDatas.addAll(_subDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, so callers see and change the adapter's data.
     */
    public ArrayList<NeedRemintListRes.SubData> getSubDatas() {
        return subDatas;
    }

    @Override
    public int getCount() {
        return subDatas.size();
    }

    @Override
    public NeedRemintListRes.SubData getItem(int position) {
        return subDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once rows are added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            // The view is inflated without a parent, and the holder is kept in the tag so recycled
            // views skip the findViewById calls.
            view = View.inflate(parent.getContext(), R.layout.item_need_approval_remint, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final NeedRemintListRes.SubData item = getItem(position);
        holder.mOperatorTv.setText("打款人:" + item.operatorName);
        // For example, an amount of 1234.5 is shown with two decimals and the unit 元.
        holder.mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(item.transAmount) + "元");
        holder.mTimeTv.setText(item.authDate + " " + item.authTime);

        if (callBack != null) {
            holder.mCheckAllMainV.setVisibility(View.VISIBLE);
            // A fresh listener is set on every bind, so a recycled row acts on the item now at
            // this position, not on the row it showed before.
            holder.mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 201st selection is rolled back, stays unchecked and does not reach the
                    // callback.
                    if (!item.isCheck) {
                        // For example, with 200 selected, checking one more raises the count to
                        // 201, so it is set back to 200 and a toast is shown. Unchecking always
                        // lowers the count by one.
                        selectCount++;
                        if (selectCount > 200) {
                            selectCount--;
                            App.showToast("最多只能审批200笔");
                            return;
                        }
                    } else {
                        selectCount--;
                    }
                    // The item is the source of truth. The checkbox is set from it, so a row
                    // scrolled away and back shows the same state.
                    item.isCheck = !item.isCheck;
                    holder.mCheckbox.setChecked(item.isCheck);
                    callBack.checkState(item);
                }
            });
            // Recycled rows must take the checkbox state from the item, not from the previous row.
            holder.mCheckbox.setChecked(item.isCheck);
        }
        return view;
    }

    private class ViewHolder {
        private TextView mOperatorTv;
        private TextView mMoneyTv;
        private TextView mTimeTv;
        private View mCheckAllMainV;
        private CheckBox mCheckbox;

        ViewHolder(View view) {
            mOperatorTv = (TextView) view.findViewById(R.id.operator_name);
            mMoneyTv = (TextView) view.findViewById(R.id.trans_amount);
            mTimeTv = (TextView) view.findViewById(R.id.auth_time);
            // Applied once per inflated view, because the holder is built only when a view is new.
            CommonUtils.setTextMarquee(mOperatorTv);
            mMoneyTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_red));
            mCheckAllMainV = view.findViewById(R.id.checkbox_approval_layout);
            mCheckbox = (CheckBox) view.findViewById(R.id.checkbox_approval);
        }
    }
}
