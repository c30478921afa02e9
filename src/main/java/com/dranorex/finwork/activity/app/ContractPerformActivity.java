/*
 * Shows a contract performance report for one contract type, read from the launch intent, filtered
 * by a preset date range or a custom start and end date. Clicks on the range options in the
 * choose_time row, and picks in either date field, update the filter state held in dateType and
 * the two date texts, then call queryData. queryData sends that state with the type to the server
 * and, on success, binds a fresh ContractPerformAdapter. The adapter's detail button calls back
 * into jumpContractDetail, which opens the contract's info screen.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.ContractInfoActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractPerformReq;
import com.dranorex.finwork.model.net.ContractPerformRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.CheckTextView;
import com.dranorex.finwork.widget.FilterDateValueListener;

import java.util.Date;

public class ContractPerformActivity extends BaseActivity implements ContractPerformAdapter.OnJumpContractDetailListen {
    private static final String TYPE = "type";

    private BackHeaderHelper mHelper;
    private LinearLayout mChooseTimeLy;
    /**
     * Holds the currently checked range option; each click compares against it to ignore repeats,
     * and unchecks it before checking the new one.
     */
    private CheckTextView mLastTv;

    private View mCustomV;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;

    private ListView mLv;
    private ContractPerformAdapter mAdpter;

    private int type = 1;//  1支出合同 2 收入合同
    /**
     * Sent as the request's dateType and replaced by the clicked option's tag, so the tags in the
     * layout decide which values reach the server.
     */
    private String dateType = "3";//查询日期类型 5:自定义

    /**
     * Callers pass one of the values listed for the type field; onCreate falls back to 1 when the
     * extra is absent.
     */
    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, ContractPerformActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_perform);
        type = getIntent().getIntExtra(TYPE, 1);
        // initView must run before initData, because queryData reads the date views and the list
        // view that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        String title = (type == 2) ? "收入合同履约报表" : "支出合同履约报表";
        mHelper = BackHeaderHelper.init(this).setTitle(title);
        mChooseTimeLy = (LinearLayout) findViewById(R.id.choose_time);
        for (int i = 0; i < mChooseTimeLy.getChildCount(); i++) {
            View tempV = mChooseTimeLy.getChildAt(i);
            if (tempV instanceof CheckTextView) {
                // Only the child at index 4 starts checked and becomes the first mLastTv; the
                // click handler relies on mLastTv being set before any click.
                if (i == 4) {
                    mLastTv = (CheckTextView) tempV;
                    mLastTv.setChecked(true);
                }

                tempV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second click on the option that is already checked does nothing, so it
                        // sends no new query.
                        if (mLastTv == v) {
                            return;
                        }
                        mLastTv.setChecked(false);
                        CheckTextView tempTv = (CheckTextView) v;
                        tempTv.setChecked(true);
                        mLastTv = tempTv;
                        // The tag is read as text, so every range option needs a tag set in the
                        // layout.
                        dateType = tempTv.getTag().toString();

                        if (TextUtils.equals("5", dateType)) {
                            mCustomV.setVisibility(View.VISIBLE);
                            // Choosing the custom range while either date is blank shows a prompt
                            // and empties the list instead of querying; the query then comes from
                            // the date pickers once both dates are filled.
                            if (TextUtils.isEmpty(mStartTimeTv.getText()) || TextUtils.isEmpty(mEndTimeTv.getText())) {
                                App.showToast("请选择起始时间和结束时间进行数据查询。");
                                cleanData();
                                return;
                            }
                        } else {
                            mCustomV.setVisibility(View.GONE);
                        }
                        queryData();
                    }
                });
            }
        }
        // These lookups come after the loop, which works because the click handlers only read
        // these views later, when the user clicks.
        mCustomV = findViewById(R.id.custom_main);
        mStartTimeTv = (TextView) findViewById(R.id.start_time);
        mEndTimeTv = (TextView) findViewById(R.id.end_time);

        new FilterDateValueListener(mStartTimeTv, "起始时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String selectTime, View ob) {
                // The new start is checked against the end only when an end date exists; a start
                // later than the end is rejected and the field keeps its old text, and with no end
                // date yet the start is stored but no query is sent.
                boolean canQury = !TextUtils.isEmpty(mEndTimeTv.getText());
                if (canQury) {
                    Date selectDate = DateUtils.formatStrDate(selectTime, "yyyy-MM-dd");
                    Date endDate = DateUtils.formatStrDate(mEndTimeTv.getText().toString(), "yyyy-MM-dd");
                    if (selectDate.getTime() > endDate.getTime()) {
                        App.showToast("起始时间不能超过结束时间");
                        return;
                    }
                }

                if (ob instanceof TextView) {
                    ((TextView) ob).setText(selectTime);
                }

                if (canQury) {
                    queryData();
                }
            }
        });

        new FilterDateValueListener(mEndTimeTv, "结束时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String selectTime, View ob) {
                // Mirrors the start-date handler: the new end is compared with an existing start,
                // and a query runs only when both dates are filled.
                boolean canQury = !TextUtils.isEmpty(mStartTimeTv.getText());
                if (canQury) {
                    Date startDate = DateUtils.formatStrDate(mStartTimeTv.getText().toString(), "yyyy-MM-dd");
                    Date selectDate = DateUtils.formatStrDate(selectTime, "yyyy-MM-dd");
                    if (startDate.getTime() > selectDate.getTime()) {
                        App.showToast("起始时间不能超过结束时间");
                        return;
                    }
                }

                if (ob instanceof TextView) {
                    ((TextView) ob).setText(selectTime);
                }

                if (canQury) {
                    queryData();
                }
            }
        });

        mLv = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        queryData();
    }

    private void queryData() {
        // Both date texts are sent whatever dateType is, so a preset range also carries any custom
        // dates still left in the fields.
        showProgress2(R.string.waiting);

        ContractPerformReq req = new ContractPerformReq();
        req.dateType = dateType;
        req.type = type + "";
        req.startDate = mStartTimeTv.getText().toString();
        req.endDate = mEndTimeTv.getText().toString();

        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                ContractPerformRes res = (ContractPerformRes) response;
                if (res.isSuccess()) {
                    // Each success builds a new adapter around the response list instead of
                    // updating the old one.
                    mAdpter = new ContractPerformAdapter(res.mData.list);
                    mAdpter.setOnJumpContractDetailListen(ContractPerformActivity.this);
                    mLv.setAdapter(mAdpter);
                } else {
                    // On failure the list is emptied first, so rows from an earlier range are not
                    // left on screen beside an error.
                    cleanData();
                    // A failure whose message equals this fixed permission text sends the user
                    // through CommonUtils.doLogin instead of showing a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void cleanData() {
        // A null list makes the adapter keep its own empty list, so this shows zero rows.
        mAdpter = new ContractPerformAdapter(null);
        mLv.setAdapter(mAdpter);
    }

    @Override
    public void jumpContractDetail(ContractPerformRes.ContractPerformSubData data) {
        // Opens the info screen for the tapped row, keyed by its id.
        startActivity(ContractInfoActivity.getLaunchIntent(this, data.id));
    }
}
