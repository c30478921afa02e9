/*
 * Shows a list of linked income or expense entries handed over in the launching intent, and opens
 * a detail screen for the tapped entry. getLaunchIntent stores an AdCoLinkData under a single
 * extra key, and onCreate reads it back before initView binds the views and initData fills the
 * title, header and list. The adapter and the row holder both read the shared data field. Its type
 * decides both the row label and the detail screen: "1" leads to the income screen, and any other
 * value leads to ProcessInfoActivity.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.NewIncomeInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AdCoLinkListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String ADCOLINKLIST = "adcolinklist";

    private TextView mContentTopTv;
    private ListView mLv;

    private AdCoLinkData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adcoapplinklist);
        Serializable serializableExtra = getIntent().getSerializableExtra(ADCOLINKLIST);
        // If the extra is missing, data stays null and initData leaves the screen unfilled.
        if (serializableExtra != null) {
            data = (AdCoLinkData) serializableExtra;
        }
        initView();
        initData();
    }

    private void initView() {
        mContentTopTv = (TextView) findViewById(R.id.content_top);
        mLv = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        // With no data or no sub-entries, no adapter or click listener is set, so onItemClick and
        // the adapter never run against null data.
        if (data != null && !data.subDatas.isEmpty()) {
            BackHeaderHelper.init(this).setTitle(data.title);

            mLv.setAdapter(new AdCoLinkAdapter());
            mLv.setOnItemClickListener(this);

            // The header shows the entry count followed by the total, formatted to two decimal
            // places.
            mContentTopTv.setText(data.subDatas.size() + "笔，共" + FormatUtils.saveTwoDecimalPlaces(data.totalAmount) + "元");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes subDatas directly, because the list has no header rows and
        // getItemId returns the position itself.
        final AdCoLinkSubData item = data.subDatas.get(position);

        // TextUtils.equals tolerates a null type, which takes the expense branch.
        if (TextUtils.equals("1", data.type)) {
            startActivity(NewIncomeInfoActivity.getLaunchIntent(this, item.id));
        } else {
            startActivity(ProcessInfoActivity.getLaunchIntent(this, item.id, "记账支出详情"));
        }
    }

    public static Intent getLaunchIntent(Context context, AdCoLinkData data) {
        final Intent intent = new Intent(context, AdCoLinkListActivity.class);
        intent.putExtra(ADCOLINKLIST, data);
        return intent;
    }

    private class AdCoLinkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.subDatas.size();
        }

        @Override
        public AdCoLinkSubData getItem(int position) {
            return data.subDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view, and each new row keeps its
            // holder in the tag so later calls skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_adcolink, null);
                convertView.setTag(new AdCoLink(convertView));
            }
            final AdCoLink holder = (AdCoLink) convertView.getTag();
            holder.initData(getItem(position));
            return convertView;
        }
    }

    private class AdCoLink {
        TextView mNameTv;

        TextView mAmount;

        AdCoLink(View convertView) {
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            mAmount = (TextView) convertView.findViewById(R.id.amount);
        }

        void initData(AdCoLinkSubData subData) {
            // Uses the same type rule as onItemClick, so the label matches the screen a tap opens.
            final String title = TextUtils.equals(data.type, "1") ? "收入序号:" : "支出序号:";
            mNameTv.setText(title + subData.id);
            mAmount.setText("金额:" + FormatUtils.saveTwoDecimalPlaces(subData.amount) + "元");
        }
    }

    /**
     * Serializable so it can travel as an intent extra, together with its ArrayList of
     * serializable sub-entries.
     */
    public static class AdCoLinkData implements Serializable {
        public String type;
        public String title;
        public String totalAmount;
        public ArrayList<AdCoLinkSubData> subDatas = new ArrayList<>();
    }

    public static class AdCoLinkSubData implements Serializable {
        public String id;
        public String amount;
    }
}
