/*
 * Shows unhandled expense-approval items as ListView rows, each with a checkbox for batch
 * approval. The adapter only reads the shared selection list `mProcessIdList`: it uses it to
 * restore each row's check state and to enforce the 200-item cap. Every toggle is reported through
 * `Callback`, so the list changes only if the caller updates it from `onCheckedChanged`. Rows come
 * from the constructor or are appended page by page through `addDataList`. `setCallback` must be
 * called before a row can be toggled, because every accepted toggle calls `mCallback` directly.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessListByUnhandledAdapter extends BaseAdapter {
    private Context mContext;
    private List<QueryProcessPageListRes.List> mDataList;
    /**
     * Selected items, stored by the same reference the constructor receives, so the caller's
     * changes are visible here; its size is compared with 200 before a new selection is allowed.
     */
    private List<QueryProcessPageListRes.List> mProcessIdList; //选中
    private Callback mCallback;
    public int type;
    public int typeId;

    public interface Callback {
        void onCheckedChanged(boolean isChecked, QueryProcessPageListRes.List item);
    }

    public ProcessListByUnhandledAdapter(Context context, List<QueryProcessPageListRes.List> dataList, List<QueryProcessPageListRes.List> mProcessIdList) {
        mContext = context;
        mDataList = dataList;
        this.mProcessIdList = mProcessIdList;
    }

    /**
     * Appends a further page to the rows, creating the list on first use. The ListView redraws
     * only after the caller calls `notifyDataSetChanged`.
     */
    public void addDataList(List<QueryProcessPageListRes.List> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryProcessPageListRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Counts the rows whose `canAuth` is true, which are exactly the rows whose checkbox `getView`
     * enables.
     */
    public int getCountOfCanAuth() {
        int count = 0;
        for (QueryProcessPageListRes.List item : mDataList) {
            if (item.canAuth) {
                count++;
            }
        }

        return count;
    }

    /**
     * Never returns null: it creates an empty list if needed and keeps it, so a later
     * `addDataList` appends to the same object the caller holds.
     */
    public List<QueryProcessPageListRes.List> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        return mDataList;
    }

    /**
     * Returns the selection list itself, the same reference given to the constructor.
     */
    public List<QueryProcessPageListRes.List> getDepartmentListReq() {
        return mProcessIdList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_list_by_unhandled, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QueryProcessPageListRes.List item = getItem(position);
        // Rows that cannot be approved get a disabled checkbox; the two wrapper click areas also
        // return early for them.
        holder.mApprovalBox.setEnabled(item.canAuth);
        // The check state is recomputed from the selection list on every bind, because a recycled
        // `convertView` would otherwise keep the previous row's state.
        holder.mApprovalBox.setChecked(itemIsCheck(item.authid));
        holder.mApprovalBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.canAuth) {
                    return;
                }
                // The cap blocks only adding: with 200 already selected, tapping an unchecked row
                // shows the toast, while tapping a checked row still unchecks it and reports
                // false.
                if (!holder.mApprovalBox.isChecked() && mProcessIdList.size() >= 200) {
                    App.showToast("最多支持200条费用审批！");
                } else {
                    holder.mApprovalBox.setChecked(!holder.mApprovalBox.isChecked());
                    mCallback.onCheckedChanged(holder.mApprovalBox.isChecked(), item);

                }
            }
        });
        // A click on the checkbox itself arrives after Android has already toggled it, so
        // `isChecked()` is the new state. That is why this test has no negation and why an
        // over-cap check is undone with `setChecked(false)`.
        holder.mApprovalBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mApprovalBox.isChecked() && mProcessIdList.size() >= 200) {
                    holder.mApprovalBox.setChecked(false);
                    App.showToast("最多支持200条费用审批！");
                } else {
                    mCallback.onCheckedChanged(holder.mApprovalBox.isChecked(), item);
                }

            }
        });

        holder.mApprovalBoxClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.canAuth) {
                    return;
                }
                if (!holder.mApprovalBox.isChecked() && mProcessIdList.size() >= 200) {
                    App.showToast("最多支持200条费用审批！");
                } else {
                    holder.mApprovalBox.setChecked(!holder.mApprovalBox.isChecked());
                    mCallback.onCheckedChanged(holder.mApprovalBox.isChecked(), item);
                }
            }
        });

        holder.mNameView.setText(item.applyName);
        // Date and time are joined with a single space before formatting, e.g. "<date> <time>".
        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.transDate + " " + item.transTime));
        // An empty amount shows the fixed "0.00元"; any other amount is formatted and given the 元
        // suffix.
        if(item.transAmount.isEmpty()){
            holder.mAmountView.setText("0.00元");
        }else{
            holder.mAmountView.setText(CommonUtils.formatBudget2(item.transAmount) + "元");
        }

        holder.mPayeeNameView.setText(item.payeeName);
        holder.mProcessNameView.setText("支出序号:" + item.authid);
        // The payee-type label is the description for `goalType`, or empty text when there is
        // none.
        if (!TextUtils.isEmpty(CommonUtils.getPayeeTypeDesc(item.goalType))) {
            holder.mPayeeTypeView.setText(CommonUtils.getPayeeTypeDesc(item.goalType));
        } else {
            holder.mPayeeTypeView.setText("");
        }

        // Goal types "0" and "1" both get the gray rounded background; other values keep the
        // background already on the view.
        if ("0".equals(item.goalType)) {
            holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        } else if ("1".equals(item.goalType)) {
            holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        }

        if (TextUtils.isEmpty(holder.mPayeeTypeView.getText())){
            holder.mPayeeTypeView.setVisibility(View.GONE);
        }

        // `payment` finally decides visibility: "0" hides the label, and any other value shows it,
        // even after the empty-text check above hid it.
        if (TextUtils.equals(item.payment, "0")){
            holder.mPayeeTypeView.setVisibility(View.GONE);
        }else {
            holder.mPayeeTypeView.setVisibility(View.VISIBLE);
        }

        holder.mTipsView.setText(item.tips);

        // The payee name and tips can be longer than their views, so they are set to scroll as
        // marquees.
        CommonUtils.setTextMarquee(holder.mPayeeNameView);
        CommonUtils.setTextMarquee(holder.mTipsView);

        return convertView;
    }

    /**
     * Matches by `authid` against the selection list. An empty id or a null list counts as
     * unchecked.
     */
    private boolean itemIsCheck(String authId) {
        if (TextUtils.isEmpty(authId)) {
            return false;
        }

        if (mProcessIdList == null) {
            return false;
        }

        for (QueryProcessPageListRes.List list : mProcessIdList) {
            if (authId.equals(list.authid)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Caches the views found once per inflated row, so that recycled rows skip the `findViewById`
     * lookups.
     */
    class ViewHolder {
        private TextView mRemarkTitle, mTipPcTv;//备注
        private LinearLayout hideView;

        private TextView mPaymentAccountTitleView;// 付款账户
        private TextView mApplyMoneyTitleTv;// 申请金额
        private TextView mNameView, mDateView, mAmountView, mPayeeNameView, mPayeeTypeView, mTipsView, mProcessNameView;
        private CheckBox mApprovalBox;
        private View mApprovalBoxLayout, mApprovalBoxClick;
        private ImageView mIvStatusImageView;
        private LinearLayout mApprovalMainV;

        public ViewHolder(View convertView) {
            mApprovalBoxLayout = convertView.findViewById(R.id.checkbox_approval_layout);
            mApprovalBox = (CheckBox) convertView.findViewById(R.id.checkbox_approval);
            mApprovalBoxClick = convertView.findViewById(R.id.checkbox_approval_click);

            mNameView = (TextView) convertView.findViewById(R.id.tv_name);
            mDateView = (TextView) convertView.findViewById(R.id.tv_date);
            mAmountView = (TextView) convertView.findViewById(R.id.tv_amount);
            mPayeeNameView = (TextView) convertView.findViewById(R.id.tv_payeename);
            mPayeeTypeView = (TextView) convertView.findViewById(R.id.tv_payeetype);
            mTipsView = (TextView) convertView.findViewById(R.id.tv_tips);
            mProcessNameView = (TextView) convertView.findViewById(R.id.tv_processname);
            mApplyMoneyTitleTv = (TextView) convertView.findViewById(R.id.app_money_titie);
            mPaymentAccountTitleView = (TextView) convertView.findViewById(R.id.payment_account_title);
            hideView = (LinearLayout) convertView.findViewById(R.id.lyt_tips);
            mIvStatusImageView = convertView.findViewById(R.id.iv_status);
            mRemarkTitle = convertView.findViewById(R.id.remark_title);
            mApprovalMainV = convertView.findViewById(R.id.approval_main);


        }

    }

    /**
     * The click listeners call this callback without a null check once a toggle is accepted.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
