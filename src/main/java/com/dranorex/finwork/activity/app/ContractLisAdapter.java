/*
 * Shows a paged contract list in a ListView, one row per ContractSubData, from a list the adapter
 * owns and that only grows by appending. getView binds each row through a ViewHolder kept in the
 * row's tag, turns the status code into a label and shows the pending-approver line. When type is
 * 1, tapping a row's check area flips that item's isCheck, keeps selectCount in step and notifies
 * the CallBack. The caller shares selectCount through its setter and getter and must call setType
 * before rows are bound.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.ContractListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

/**
 * Contract rows: name, status, amount, customer, nature and signing date. Type 1 adds a checkbox to
 * each row for batch handling; the adapter counts checked rows in selectCount, capped at 200, and
 * reports every change to the CallBack.
 */
public class ContractLisAdapter extends BaseAdapter {

    public interface CallBack {
        /**
         * Called after isCheck has already flipped and the checkbox is redrawn, so the receiver
         * reads the new state from data.isCheck.
         */
        void checkState(ContractListRes.ContractSubData data);
    }

    /**
     * Names by status code, the same codes the contract filter offers: 0 审批中, 1 履约中, 2 被驳回,
     * 3 已结项, 4 已撤回, 5 作废.
     */
    private static final String[] STATUS_NAMES = new String[]{"审批中", "履约中", "被驳回", "已结项", "已撤回", "作废"};

    /**
     * The check state lives on the items, not the views, so it survives row recycling and paging.
     */
    private ArrayList<ContractListRes.ContractSubData> subDatas = new ArrayList<>();
    /**
     * Only the value 1 shows the check area; every other value, including the default 0, hides it.
     */
    private int type;
    /**
     * Changed only by row clicks and setSelectCount; it is never recounted from the items' isCheck
     * flags.
     */
    private int selectCount;
    private CallBack callBack;

    /**
     * Copies into its own list. A null argument gives an empty adapter.
     */
    public ContractLisAdapter(ArrayList<ContractListRes.ContractSubData> datas) {
        if (datas != null) {
            subDatas.addAll(datas);
        }
    }

    /**
     * Appends another page and refreshes. A null page is ignored.
     */
    public void addDatas(ArrayList<ContractListRes.ContractSubData> datas) {
        if (datas != null) {
            subDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, so callers see and change the adapter's data.
     */
    public ArrayList<ContractListRes.ContractSubData> getSubDatas() {
        return subDatas;
    }

    public void setType(int type) {
        // Does not refresh the list, so rows already on screen keep their old check-area
        // visibility until they are bound again.
        this.type = type;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The caller must keep this equal to the number of checked rows after a bulk select or clear.
     * The 200 cap is checked against it.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    @Override
    public int getCount() {
        return subDatas.size();
    }

    @Override
    public ContractListRes.ContractSubData getItem(int position) {
        return subDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions stay stable because rows are only ever appended, never inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row inflates the layout and caches its views once; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_contract_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContractListRes.ContractSubData item = getItem(position);
        holder.mNameTv.setText(item.contractName);
        holder.mAmountTv.setText("合同金额:" + FormatUtils.saveTwoDecimalPlaces(item.amount) + "元");
        holder.mCustomerTv.setText("客户名称:" + item.customerName);
        // Any nature other than "1", including null, is shown as an expense contract.
        holder.mNatureTv.setText("合同性质:" + ("1".equals(item.contractNature) ? "收入合同" : "支出合同"));
        holder.mDateTv.setText("签订时间:" + item.concludeDate);
        holder.mStatusTv.setText(getStatusName(item.status));
        // The waiting-for line shows only for contracts in approval with a known approver.
        if (TextUtils.equals("0", item.status) && !TextUtils.isEmpty(item.nextApproveName)) {
            holder.mNextApproveTv.setVisibility(View.VISIBLE);
            holder.mNextApproveTv.setText("等待" + item.nextApproveName + "审批");
        } else {
            holder.mNextApproveTv.setVisibility(View.GONE);
        }

        if (type == 1) {
            holder.mCheckMainV.setVisibility(View.VISIBLE);
            // The listener is set again on every bind so it captures this position's item and
            // holder; one left from a recycled row would toggle the wrong item.
            holder.mCheckMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 201st selection is rolled back, stays unchecked and does not reach the
                    // callback.
                    if (!item.isCheck) {
                        // With 200 rows checked, a tap raises the count to 201, which exceeds the
                        // cap, so it drops back to 200 and the item stays unchanged.
                        selectCount++;
                        if (selectCount > 200) {
                            selectCount--;
                            App.showToast("最多只能审批200笔");
                            return;
                        }
                    } else {
                        // Unchecking is always allowed and lowers the count by one.
                        selectCount--;
                    }
                    item.isCheck = !item.isCheck;
                    holder.mCheckbox.setChecked(item.isCheck);
                    callBack.checkState(item);
                }
            });
            // Recycled rows take the checkbox state from the item, not from the previous row.
            holder.mCheckbox.setChecked(item.isCheck);
        } else {
            holder.mCheckMainV.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Unknown or missing codes show as 未知.
     */
    private String getStatusName(String status) {
        // Worked cases: "3" gives index 3 and 已结项. "6" fails index < 6 and gives 未知. "-1" is not
        // digits only and gives 未知, and so do null and "".
        if (!TextUtils.isEmpty(status) && TextUtils.isDigitsOnly(status)) {
            int index = Integer.parseInt(status);
            if (index < STATUS_NAMES.length) {
                return STATUS_NAMES[index];
            }
        }
        return "未知";
    }

    /**
     * Looks up each row's views once at inflation, so later binds skip findViewById.
     */
    private static class ViewHolder {
        private TextView mNameTv;
        private TextView mStatusTv;
        private TextView mAmountTv;
        private TextView mCustomerTv;
        private TextView mNatureTv;
        private TextView mDateTv;
        private TextView mNextApproveTv;
        private View mCheckMainV;
        private CheckBox mCheckbox;

        ViewHolder(View view) {
            mNameTv = (TextView) view.findViewById(R.id.contract_name);
            mStatusTv = (TextView) view.findViewById(R.id.status_tv);
            mAmountTv = (TextView) view.findViewById(R.id.amount);
            mCustomerTv = (TextView) view.findViewById(R.id.customer_name);
            mNatureTv = (TextView) view.findViewById(R.id.contract_nature);
            mDateTv = (TextView) view.findViewById(R.id.conclude_date);
            mNextApproveTv = (TextView) view.findViewById(R.id.next_approve_name);
            mCheckMainV = view.findViewById(R.id.checkbox_approval_layout);
            mCheckbox = (CheckBox) view.findViewById(R.id.checkbox_approval);
            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mCustomerTv);
        }
    }
}
