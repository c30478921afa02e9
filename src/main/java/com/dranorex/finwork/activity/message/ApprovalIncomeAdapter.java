/*
 * Binds approval income records to item_approval_income rows through a cached ViewHolder. The
 * status code picks each row's text, icon and colour, and the payment code picks the payment
 * label. When the tick layer is on, a tap flips the record's isCheck, updates selectCount against
 * the limit and reports the record through CallBack. The caller can read or reset selectCount
 * through its accessors. Records live in the adapter's own list, which the constructor fills and
 * addDatas extends.
 */
package com.dranorex.finwork.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetApprovalListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

/**
 * Income records from GetApprovalListRes. With a CallBack set (and type 0) each row gets a tick
 * layer; at most 200 rows can be ticked. Type 1 is the read-only list and never shows the layer.
 */
public class ApprovalIncomeAdapter extends BaseAdapter {
    /**
     * Owned by the adapter. getSubDatas exposes this same list.
     */
    private ArrayList<GetApprovalListRes.Info> mList = new ArrayList<>();
    private CallBack callBack;
    /**
     * Only the value 1 is tested here. Any other value, together with a callback, shows the tick
     * layer.
     */
    private int type;
    /**
     * Count of rows currently ticked across the whole list, checked against the limit of 200.
     */
    private int selectCount;

    /**
     * The payment code indexes this array, so a payment of "2" shows the third entry.
     */
    String[] payLists = new String[]{"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    /**
     * Copies the given records into the adapter's own list. A null list leaves it empty.
     */
    public ApprovalIncomeAdapter(ArrayList<GetApprovalListRes.Info> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * Receives each record whose tick was just toggled, after isCheck has been updated.
     */
    public interface CallBack {
        /**
         * Not called when a tick is refused because of the limit.
         */
        void checkState(GetApprovalListRes.Info subData);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null list is ignored. Otherwise the records are appended and the list is redrawn.
     */
    public void addDatas(ArrayList<GetApprovalListRes.Info> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList<GetApprovalListRes.Info> getSubDatas() {
        // Callers reading isCheck from these records see the ticks the rows have set.
        return mList;
    }

    /**
     * The count is kept apart from the isCheck flags. A caller that changes ticks itself must set
     * the count to match, because the limit check reads only this value.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GetApprovalListRes.Info getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when nothing is recycled. Its holder rides in the view's tag so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_approval_income, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final GetApprovalListRes.Info info = getItem(position);
        // An empty payment puts the applicant's name in the payment slot. Otherwise the code is
        // parsed and used as an index into payLists.
        if (TextUtils.isEmpty(info.payment)) {
            holder.mPaymethodTv.setText(info.applyworkerName);
        } else {
            holder.mPaymethodTv.setText(payLists[Integer.parseInt(info.payment)]);
        }
        holder.mTimeTv.setText(info.incomeTime);
        holder.mTypeNameTv.setText(info.incomeName);
        holder.mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(info.amount) + "元");
        holder.mRemarkTv.setText(info.remark);
        holder.mNumIdTv.setText("收入序号:" + info.id);
        holder.mApplyNameTv.setText(info.applyworkerName);

        int imageId;
        String statusText;
        // Green is the default colour. Rejected, withdrawn and voided rows switch to red, and
        // unknown rows to gray.
        int statusColorId = R.color.text_green;
        // An empty status is shown as unknown, as in the income list.
        String status = TextUtils.isEmpty(info.status) ? "-1" : info.status;
        switch (status) {
            case "0":
                // Status "0" with an approvalName of X shows "等待X审批". Without a name it shows the
                // generic pending text.
                statusText = TextUtils.isEmpty(info.approvalName) ? "待确认" : "等待" + info.approvalName + "审批";
                imageId = R.mipmap.new_income_waite;
                break;
            case "1":
                statusText = "已确认";
                imageId = R.mipmap.new_income_sure;
                break;
            case "2":
                statusText = "已驳回";
                imageId = R.mipmap.new_income_reject;
                statusColorId = R.color.text_red;
                break;
            case "3":
                statusText = "已撤回";
                imageId = R.mipmap.new_income_back;
                statusColorId = R.color.text_red;
                break;
            case "4":
                statusText = "已作废";
                imageId = R.mipmap.new_income_error;
                statusColorId = R.color.text_red;
                break;
            default:
                statusText = "未知";
                imageId = R.mipmap.ic_process_handle_not;
                statusColorId = R.color.text_gray;
                break;
        }
        holder.mStatusIv.setImageResource(imageId);
        holder.mStateTv.setText(statusText);
        holder.mStateTv.setTextColor(ContextCompat.getColor(holder.mStateTv.getContext(), statusColorId));

        // The tick layer is bound again on every call, so a recycled row acts on the record it
        // now shows.
        if (callBack != null && type != 1) {
            holder.mCheckMainV.setVisibility(View.VISIBLE);
            holder.mCheckMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 200 already ticked, a new tick raises the count to 201, so it is rolled
                    // back to 200, a toast is shown, and the record is neither flipped nor
                    // reported. Unticking is always allowed.
                    if (!info.isCheck) {
                        selectCount++;
                        if (selectCount > 200) {
                            selectCount--;
                            App.showToast("最多只能审批200笔");
                            return;
                        }
                    } else {
                        selectCount--;
                    }
                    info.isCheck = !info.isCheck;
                    holder.mCB.setChecked(info.isCheck);
                    callBack.checkState(info);
                }
            });
            // The checkbox is set from the record on every bind, so a recycled row never keeps the
            // tick of the row it showed before.
            holder.mCB.setChecked(info.isCheck);
        } else {
            holder.mCheckMainV.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's views. Time, type name and remark are set to marquee so long text scrolls
     * instead of being cut.
     */
    private class ViewHolder {
        private View mCheckMainV;
        private CheckBox mCB;
        private ImageView mStatusIv;
        private TextView mPaymethodTv;
        private TextView mStateTv;
        private TextView mTimeTv;
        private TextView mTypeNameTv;
        private TextView mMoneyTv;
        private TextView mRemarkTv;
        private TextView mNumIdTv;
        private TextView mApplyNameTv;

        ViewHolder(View parent) {
            mCheckMainV = parent.findViewById(R.id.checkbox_approval_layout);
            mCB = parent.findViewById(R.id.checkbox_approval);
            mStatusIv = parent.findViewById(R.id.status_iv);
            mPaymethodTv = parent.findViewById(R.id.payment);
            mStateTv = parent.findViewById(R.id.state);
            mTimeTv = parent.findViewById(R.id.time);
            mTypeNameTv = parent.findViewById(R.id.type_name);
            mMoneyTv = parent.findViewById(R.id.money);
            mRemarkTv = parent.findViewById(R.id.remark);
            mNumIdTv = parent.findViewById(R.id.num_id);
            mApplyNameTv = parent.findViewById(R.id.apply_name);
            CommonUtils.setTextMarquee(mTimeTv);
            CommonUtils.setTextMarquee(mTypeNameTv);
            CommonUtils.setTextMarquee(mRemarkTv);
        }
    }
}
