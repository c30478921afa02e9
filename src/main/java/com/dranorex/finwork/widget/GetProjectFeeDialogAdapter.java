/*
 * Adapts a list of project fees for the fee dialog's ListView. Items of type 1 draw as a checkable
 * entry with a tick image, and other items as a name-and-fee line in one text colour. The list can
 * come from the constructor or from the add, revise and delete methods, none of which refresh the
 * view. Given a filter and a ListView, setInfo requests a fee for each item and writes the
 * formatted fee into it. After the last reply it sorts the list and sets itself on that ListView
 * again so the rows redraw.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetAmbFeeReq;
import com.dranorex.finwork.model.net.GetAmbFeeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectFeeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GetProjectFeeDialogAdapter extends BaseAdapter {

    /**
     * Replies received so far; compared with the list size to find the last one.
     */
    private int index = 0;
    private GetProjectCountDataReq info;
    private List<GetProjectFeeRes.ProjectFee> mDataList;
    private Context mContext;
    private ListView mListView;

    /**
     * Text colour for name and fee rows; starts as text_blue and can be replaced with setColor.
     */
    private int color;

    public GetProjectFeeDialogAdapter(BaseActivity context) {
        this.mContext = context;
        color = ContextCompat.getColor(context, R.color.text_blue);
    }

    public GetProjectFeeDialogAdapter(Context context, List<GetProjectFeeRes.ProjectFee> list) {
        this.mContext = context;
        this.mDataList = list;
        color = ContextCompat.getColor(context, R.color.text_blue);
    }

    public void setInfo(GetProjectCountDataReq info, ListView listView) {
        this.info = info;
        this.mListView = listView;
        // The list must already be set, since each of its items gets a request; an empty list
        // sends none, and the view is never rebound.
        for (GetProjectFeeRes.ProjectFee subInfo : mDataList) {
            requestAmibFee(subInfo);
        }
    }

    public void addDataList(List<GetProjectFeeRes.ProjectFee> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    public void addData(GetProjectFeeRes.ProjectFee dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(dataList);
    }

    public void reviseDataList(int position,GetProjectFeeRes.ProjectFee flowPathStep) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Positions at or past the end are ignored rather than appended.
        if(mDataList.size()>position){
            mDataList.set(position, flowPathStep);
        }
    }

    public void deleteData(int position) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Removes by index; per the List contract an index outside the list throws
        // IndexOutOfBoundsException.
        mDataList.remove(position);
    }

    /**
     * Creates an empty list on demand, so callers always get a non-null list, the same one the
     * adapter draws from.
     */
    public List<GetProjectFeeRes.ProjectFee> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetProjectFeeRes.ProjectFee getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_project_fee_dialog, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetProjectFeeRes.ProjectFee responseInfo = getItem(position);

        // Type 1 shows the second content view, and isSelected drives both the tick image and the
        // checked state.
        if (responseInfo.type == 1) {
            holder.mMainConentView.setVisibility(View.GONE);
            holder.mMainConentView2.setVisibility(View.VISIBLE);
            holder.mDepartNameTv.setText(responseInfo.projectName);
            // INVISIBLE keeps the tick's space reserved whether or not it shows.
            holder.mDaGouImageView.setVisibility(responseInfo.isSelected ? View.VISIBLE : View.INVISIBLE);
            holder.mDepartNameTv.setChecked(responseInfo.isSelected);
        } else {
            holder.mNameView.setText(responseInfo.projectName);
            // The project id is carried on the name view's tag.
            holder.mNameView.setTag(responseInfo.projectId);
            holder.mNameView.setTextColor(color);
            holder.mValueView.setText(responseInfo.fee);
            holder.mValueView.setTextColor(color);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mNameView;
        private TextView mValueView;
        private View mMainConentView;
        private CheckedTextView mDepartNameTv;
        private ImageView mDaGouImageView;
        private View mMainConentView2;

        public ViewHolder(View view) {
            mNameView = view.findViewById(R.id.tv_title);
            mValueView = view.findViewById(R.id.tv_value);
            mMainConentView = view.findViewById(R.id.main_content);
            mDepartNameTv = view.findViewById(R.id.depart_name);
            mDaGouImageView = view.findViewById(R.id.imageView);
            mMainConentView2 = view.findViewById(R.id.main_content2);
        }
    }

    private void requestAmibFee(final GetProjectFeeRes.ProjectFee subInfo) {
        GetAmbFeeReq req = new GetAmbFeeReq();
        req.projectId = subInfo.projectId;
        req.classType = info.classType;
        req.granularity = info.granularity;
        req.requestSource = info.requestSource;
        req.procStatus = info.procStatus;
        req.startDate = info.startDate;
        req.endDate = info.endDate;
        req.includeSub = info.includeSub;
        req.classTypeDetails.addAll(info.classTypeDetailList);

        // The context is cast to BaseActivity, so the adapter must be built with one.
        NetworkTool.getInstance().generalServe60s(req, ((BaseActivity) mContext).getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                index += 1;
                GetAmbFeeRes res = (GetAmbFeeRes) response;
                if (res.isSuccess()) {
                    subInfo.fee = CommonUtils.formatBudget3(res.fee);
                } else {
                    // Failed replies show a zero fee and still count toward completion.
                    subInfo.fee = CommonUtils.formatBudget3("0");
                }
                if (index == mDataList.size()) {

                    mDataList = CommonUtils.doSortProjectFee(mDataList);
                    // Setting the adapter again makes the ListView reload every row with the new
                    // fees and order.
                    mListView.setAdapter(GetProjectFeeDialogAdapter.this);
                }
            }
        });
    }
}
