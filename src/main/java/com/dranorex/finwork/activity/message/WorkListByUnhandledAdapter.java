/*
 * An adapter for the list of office entries waiting for approval. Each row shows an entry's title,
 * date, applicant, number and approval status. When a check listener is set, a tick layer on each
 * row toggles the entry's isCheck flag. The adapter keeps daGouCount in step with its own taps and
 * reports each change, plus reaching 200, through onChooseCheckListen. The hosting screen must
 * keep daGouCount right through setDaGouCount whenever it changes ticks some other way.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Office entries waiting for my approval. Each row has a tick layer; at most 200 rows can be
 * ticked, and the count of ticked rows is kept in step by the activity through setDaGouCount.
 */
public class WorkListByUnhandledAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so addDataList and callers of getDataList change the caller's list
     * directly.
     */
    private List<GetOfficeListRes.List> mDataList;
    private onChooseCheckListen mCheckListen;
    /**
     * Number of ticked rows across the whole list, checked against the limit of 200.
     */
    private int daGouCount;

    /**
     * The list may be null, in which case the count is 0.
     */
    public WorkListByUnhandledAdapter(Context context, List<GetOfficeListRes.List> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Appends without notifying the list view, so the caller has to call notifyDataSetChanged.
     */
    public void addDataList(List<GetOfficeListRes.List> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    /**
     * Returns the live list, never null.
     */
    public List<GetOfficeListRes.List> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    public void setCheckListen(onChooseCheckListen checkListen) {
        mCheckListen = checkListen;
    }

    /**
     * Taps move this count by one each; any bulk change made elsewhere must be pushed here, or the
     * 200 check works on a stale number.
     */
    public void setDaGouCount(int daGouCount) {
        this.daGouCount = daGouCount;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetOfficeListRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_list_by_unhandled, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetOfficeListRes.List item = getItem(position);

        // The status code picks the icon, the text and the colour. "2" also names the approver
        // awaiting action, and unknown codes clear the icon and text.
        if ("1".equals(item.procStatus)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_passed);
            holder.mOfficeState.setText("审批通过");
            holder.mOfficeState.setTextColor(Color.parseColor("#5ae190"));
        } else if ("2".equals(item.procStatus)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
            holder.mOfficeState.setText("等待" + item.approvalName + "审批");
            holder.mOfficeState.setTextColor(Color.parseColor("#5ae190"));
        } else if ("3".equals(item.procStatus)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_rejected);
            holder.mOfficeState.setText("审批驳回");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        } else if ("6".equals(item.procStatus)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_withdraw);
            holder.mOfficeState.setText("撤回成功");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        } else if ("7".equals(item.procStatus)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_invalid);
            holder.mOfficeState.setText("作废终止");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        } else {
            holder.mStatusView.setImageDrawable(null);
            holder.mOfficeState.setText("");
        }

        holder.mNameView.setText(item.officeTitle);
        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.createTime));
        holder.mApplyNameView.setText(item.workerName);
        holder.mFlowNameView.setText("事务序号:" + item.officeId);
        // This view is hidden only when it holds no text; this method never fills it.
        if (TextUtils.isEmpty(holder.mApplyTypeView.getText())) {
            holder.mApplyTypeView.setVisibility(View.GONE);
        }
        // Title and applicant name are set to scroll when they are too long for the row.
        CommonUtils.setTextMarquee(holder.mNameView);
        CommonUtils.setTextMarquee(holder.mApplyNameView);

        // The tick layer shows only when a listener is set. The listener is bound again on every
        // call, so a recycled row acts on the item it now shows.
        if (mCheckListen != null) {
            holder.mCheckMainV.setVisibility(View.VISIBLE);
            holder.mCheckMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked example: with 199 ticked, a tap on an unticked row makes 200 and
                    // calls daGouOver200. A further tick is then refused with a toast, while
                    // unticking any row brings the count back to 199.
                    if (!item.isCheck) {
                        if (daGouCount >= 200) {
                            App.showToast("最多审批200笔事务");
                            return;
                        }
                        daGouCount++;
                    } else {
                        daGouCount--;
                    }
                    item.isCheck = !item.isCheck;
                    holder.mCB.setChecked(item.isCheck);
                    // The listener receives the new state together with the item and its position.
                    mCheckListen.checkState(item.isCheck, item, position);
                    // Reaching the limit counts as everything selectable being ticked.
                    if (item.isCheck && daGouCount == 200) {
                        mCheckListen.daGouOver200();
                    }
                }
            });
            // Set from the item each time, so a recycled row never keeps the tick of the entry it
            // showed before.
            holder.mCB.setChecked(item.isCheck);
        }
        return convertView;
    }

    /**
     * Told about every single tick change, and once the 200 limit is reached.
     */
    public interface onChooseCheckListen {
        /**
         * Called once for every accepted tap, with the state after the tap.
         */
        void checkState(boolean isCheck, GetOfficeListRes.List data, int position);

        /**
         * Called only on the tick that makes the count exactly 200.
         */
        void daGouOver200();
    }

    class ViewHolder {
        private TextView mNameView;// 名称
        private TextView mApplyNameView;
        private TextView mApplyTypeView, mDateView;// 申请的类型, 日期
        private TextView mFlowNameView;// 事务序号
        private TextView mOfficeState;
        private ImageView mStatusView;
        private View mCheckMainV;
        private CheckBox mCB;

        public ViewHolder(View convertView) {
            // Views are looked up once per inflated row and then reused through the view tag.
            mCheckMainV = convertView.findViewById(R.id.checkbox_approval_layout);
            mCB = (CheckBox) convertView.findViewById(R.id.checkbox_approval);
            mStatusView = (ImageView) convertView.findViewById(R.id.iv_status);
            mNameView = (TextView) convertView.findViewById(R.id.tv_office_name);
            mApplyNameView = (TextView) convertView.findViewById(R.id.tv_apply_name);
            mApplyTypeView = (TextView) convertView.findViewById(R.id.tv_apply_type);
            mDateView = (TextView) convertView.findViewById(R.id.tv_data);
            mFlowNameView = (TextView) convertView.findViewById(R.id.tv_flow_name);
            mOfficeState = (TextView) convertView.findViewById(R.id.tv_office_state);
        }
    }
}
