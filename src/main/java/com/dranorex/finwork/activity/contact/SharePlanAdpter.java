/*
 * Adapts a list of plans to a list view where each plan row can be expanded to show its entries
 * directly beneath it. Plans and entries share one flat list, mTemps, whose elements are either
 * plan or entry objects, and each element's class picks the view type and layout. The arrow on a
 * plan row inserts or removes that plan's entries in mTemps and refreshes, so the positions after
 * it shift. The constructor copies each plan's apportionType onto its entries, and child rows read
 * it to decide whether to show a percentage.
 */
package com.dranorex.finwork.activity.contact;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.SharePlanListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

/**
 * 费用分摊 方案  list  adpter
 */
public class SharePlanAdpter extends BaseAdapter {

    /**
     * Indexed by the parsed apportionType: "0" gives the amount label and "1" the ratio label.
     */
    private static final String[] SHAREMETHODS = {"按金额分配", "按比例分配"};
    private ArrayList<SharePlanListRes.SharePlanData> mDatas = new ArrayList<>();
    //数据集
    private ArrayList mTemps = new ArrayList();

    public SharePlanAdpter(ArrayList<SharePlanListRes.SharePlanData> list) {
        // A null list leaves both lists empty, so the adapter reports no rows.
        if (list == null) {
            return;
        }
        mDatas = list;
        // Only plans are added here, so every plan's entries start out of the list.
        mTemps.addAll(list);
        for (SharePlanListRes.SharePlanData data : list) {
            for (SharePlanListRes.SharePlanInfo info : data.apportionCase) {
                // Each entry gets its plan's type so ChildViewHolder can show a percentage for
                // ratio plans.
                info.type = data.apportionType;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, plan and entry, keep recycled rows from being bound with the wrong
        // holder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = mTemps.get(position);
        if (obj instanceof SharePlanListRes.SharePlanInfo) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return mTemps.size();
    }

    @Override
    public Object getItem(int position) {
        return mTemps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_share_plan_group, null);
                    convertView.setTag(new GroupViewHolder(convertView));
                }
                GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag();
                final SharePlanListRes.SharePlanData data = (SharePlanListRes.SharePlanData) mTemps.get(position);
                groupViewHolder.setData(data);
                // The listener is set on every bind because rows are recycled; it captures this
                // row's position and plan.
                groupViewHolder.mOpenIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.isOpen = !data.isOpen;
                        if (data.isOpen) {
                            // Entries go in at position + 1, directly under the plan. Example:
                            // expanding the plan at 2 with three entries puts them at 3, 4 and 5
                            // and moves the next plan from 3 to 6.
                            if (data.apportionCase.size() > 0) {
                                mTemps.addAll(position + 1, data.apportionCase);
                            }
                        } else {
                            // Collapsing removes every element equal to one of this plan's
                            // entries.
                            mTemps.removeAll(data.apportionCase);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case 1:
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_share_plan_child, null);
                    convertView.setTag(new ChildViewHolder(convertView));
                }
                ChildViewHolder childViewHolder = (ChildViewHolder) convertView.getTag();
                SharePlanListRes.SharePlanInfo infos = (SharePlanListRes.SharePlanInfo) mTemps.get(position);
                childViewHolder.setData(infos);
                break;
        }
        return convertView;
    }

    private class GroupViewHolder {

        private TextView mNameTv;
        private TextView mTypeTv;
        private ImageView mOpenIv;

        GroupViewHolder(View item) {
            mNameTv = (TextView) item.findViewById(R.id.name);
            mTypeTv = (TextView) item.findViewById(R.id.type);
            mOpenIv = (ImageView) item.findViewById(R.id.open);
            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mTypeTv);
        }

        private void setData(SharePlanListRes.SharePlanData data) {
            mNameTv.setText(data.apportionName);
            // An empty type shows a placeholder text; otherwise the type is parsed as a number and
            // used as an index into SHAREMETHODS.
            String type = TextUtils.isEmpty(data.apportionType) ? "暂无" : SHAREMETHODS[Integer.parseInt(data.apportionType)];
            mTypeTv.setText(type);
            mOpenIv.setImageResource(data.isOpen ? R.mipmap.list_arrow_up : R.mipmap.list_arrow_down);
        }
    }

    private class ChildViewHolder {
        private TextView mNameTv;
        private TextView mValueTv;

        ChildViewHolder(View item) {
            mNameTv = (TextView) item.findViewById(R.id.name);
            mValueTv = (TextView) item.findViewById(R.id.value);
            CommonUtils.setTextMarquee(mNameTv);
        }

        private void setData(SharePlanListRes.SharePlanInfo data) {
            mNameTv.setText(data.projectName);
            // Only entries of a type "1" plan show a value; for example, percent 25 shows as
            // "25%". Other entries show blank text.
            if (TextUtils.equals(data.type, "1")) {
                mValueTv.setText(data.percent + "%");
            } else {
                mValueTv.setText("");
            }
        }
    }

}
