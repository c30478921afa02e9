/*
 * Loads profit-sharing detail from the server when the screen is created and lists employees with
 * their enterprise counts. Tapping a row opens WorkerShareActivity for that employee. initData
 * sends a GainsDetailReq through ServerApi.getGainsDetail with a BaseServerListener bound to this
 * activity. handleResponse turns a successful GainsDetailRes into a GainsDetailAdapter over
 * detailData.arrayList. A failed response shows a toast and leaves the list without an adapter.
 * The inner adapter reuses the item_fund_statistics layout and its two text views.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GainsDetailReq;
import com.dranorex.finwork.model.net.GainsDetailRes;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 * 分润详情
 */
public class GainsDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gains_detail);
        initView();
        initData();

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        BackHeaderHelper.init(this)
                .setTitle("详情");
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        GainsDetailReq req = new GainsDetailReq();
        // Sent right after initView, so the list view exists before any response is shown. The
        // request carries only its default field values.
        ServerApi.getGainsDetail(mHttpClient, req, new BaseServerListener(this));
    }

    @Override
    protected void handleResponse(BaseResponse response) {
        // Responses of other types are ignored here.
        if (response instanceof GainsDetailRes) {
            if (response.isSuccess()) showData((GainsDetailRes) response);
            else App.showToast("获取详情失败");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows only exist after showData has installed a GainsDetailAdapter, so the cast matches
        // the items it holds.
        startActivity(WorkerShareActivity.getLaunchIntent(this, (GainsDetailRes.EmployeeData) mListView.getAdapter().getItem(position)));
    }

    private void showData(GainsDetailRes response) {
        // Each successful response installs a new adapter, replacing any earlier one.
        mListView.setAdapter(new GainsDetailAdapter(response.detailData.arrayList));
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, GainsDetailActivity.class);
        return intent;
    }

    class GainsDetailAdapter extends BaseAdapter {
        /**
         * Null is allowed: getCount then reports 0 rows.
         */
        ArrayList<GainsDetailRes.EmployeeData> employeeDatas;

        GainsDetailAdapter(ArrayList<GainsDetailRes.EmployeeData> employeeDatas) {
            this.employeeDatas = employeeDatas;
        }

        @Override
        public int getCount() {
            return employeeDatas == null ? 0 : employeeDatas.size();
        }

        @Override
        public GainsDetailRes.EmployeeData getItem(int position) {
            return employeeDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, using the item layout shared with the fund statistics
                // list.
                convertView = View.inflate(parent.getContext(), R.layout.item_fund_statistics, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_month);
                holder.mNumTv = (TextView) convertView.findViewById(R.id.tv_fund_statistics);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GainsDetailRes.EmployeeData data = getItem(position);
            holder.mNameTv.setText(data.name);
            // Shows the count followed by 个企业; for example, number 3 gives 3个企业.
            holder.mNumTv.setText(data.number + "个企业");
            return convertView;
        }

        class ViewHolder {
            TextView mNameTv;
            TextView mNumTv;
        }
    }
}
