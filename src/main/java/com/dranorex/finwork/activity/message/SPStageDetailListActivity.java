/*
 * Shows the installments of a payable, handed over in the launch intent, with a heading that gives
 * the total amount and the number of installments. Tapping an installment that has an amount opens
 * the list of expenses linked to that installment. The list is read once in onCreate, and nothing
 * is loaded from the network.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SPStageDetailListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String DATA = "data";
    private static final String AMOUNT_DATA = "amount_data";
    private ListView mLv;
    /**
     * Filled from the intent in onCreate, and it stays empty if the extra is missing.
     */
    private ArrayList<GetIncomeInfoRes.AgingList> agingLists = new ArrayList<>();
    private TextView mMainContentTv;
    private String amount;
    private BackHeaderHelper mHelper;

    public static Intent getLaunchIntent(Context context, ArrayList<GetIncomeInfoRes.AgingList> agingLists, String amount) {
        Intent intent = new Intent(context, SPStageDetailListActivity.class);
        intent.putExtra(DATA, agingLists);
        intent.putExtra(AMOUNT_DATA, amount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_stage_detail_list);
        Serializable data = getIntent().getSerializableExtra(DATA);
        // Raw cast of the serialized extra, written by getLaunchIntent as an ArrayList of
        // AgingList.
        if (data != null)
            agingLists.addAll((Collection) data);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("应付分期列表");
        mMainContentTv = (TextView) findViewById(R.id.aging_info_main_title);
        mLv = (ListView) findViewById(R.id.listview);
        mLv.setOnItemClickListener(this);
    }

    private void initData() {
        mLv.setAdapter(new StageDetailListAdapter(agingLists));
        // The heading shows the amount formatted to two decimals, then the installment count, for
        // example "应付总金额:…元,当前:分3期" for three items.
        mMainContentTv.setText("应付总金额:" + FormatUtils.saveTwoDecimalPlaces(getIntent().getStringExtra(AMOUNT_DATA)) +
                "元,当前:分" + agingLists.size() + "期");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto agingLists, which is the same list the adapter was given.
        GetIncomeInfoRes.AgingList item = agingLists.get(position);
        // A null or non-numeric actualAmount counts as 0, so with a waitAmount of 0 as well,
        // nothing opens.
        double actualAmount = 0;
        try {
            actualAmount = Double.parseDouble(item.actualAmount);
        } catch (Exception ignored) {
        }
        //实际金额和待收金额都为0时不跳转
        if (actualAmount != 0 || item.waitAmount != 0) {
            //分期点击后 跳转应付关联列表
            startActivity(SPLinkPayListActivity.getLaunchIntent(this, item.id));
        }
    }
}
