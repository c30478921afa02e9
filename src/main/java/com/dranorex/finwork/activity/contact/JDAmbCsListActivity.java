/*
 * Lets the user review a list of per-month budget entries passed in by the caller, edit one month
 * at a time in CsMonBdWarnActivity, and hand the edited list back. The list arrives as a
 * serializable extra and is shown through JDAmbCsAdapter. The header shows the month count plus
 * summed expense and income totals, recomputed after each edit. Tapping a row records its position
 * and waits for the edited entry, which replaces that slot and sets isNeedSave. The save button
 * checks every month, then confirms through a dialog before returning the list with RESULT_OK.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;

public class JDAmbCsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String JDAMBCS = "jdambcs";
    public static final String JDAMBCSDATA = "jdambcsdata";
    private static final int REQUEST_CS_UPDATE = 1000;
    private static final int ACTION_SAVE = 2000;

    /**
     * Starts empty so that an intent without the extra leaves zero months instead of null;
     * onCreate replaces it with the intent's list, which is then edited in place.
     */
    private ArrayList<JDAmbCsData> list = new ArrayList<>();

    private ListView mLv;
    private TextView mMonthTv, mPayBudgetTv, mIcBudgetTv;
    private JDAmbCsAdapter mAdapter;
    private boolean isNeedSave;//是否需要保存
    private PromptDialog mPromptDialog;
    /**
     * Row index of the month sent for editing; onActivityResult writes the returned entry back
     * into this slot.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_amb);

        Intent intent = getIntent();
        Object obj = intent.getSerializableExtra(JDAMBCS);
        if (obj != null) {
            list = (ArrayList<JDAmbCsData>) obj;
        }

        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        BackHeaderHelper.init(this).setTitle("按月单独预定").setRightButton("保存", this);

        mMonthTv = findViewById(R.id.month);
        mPayBudgetTv = findViewById(R.id.pay_budget);
        mIcBudgetTv = findViewById(R.id.income_budget);
        mLv = findViewById(R.id.listview);
        mLv.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mMonthTv.setText("月份数量：" + list.size());

        hanldeTop();

        mAdapter = new JDAmbCsAdapter(list);
        mLv.setAdapter(mAdapter);
    }

    /**
     * 处理头部数据
     */
    private void hanldeTop() {
        // Empty totals are skipped, so a month with no amount adds nothing; for example payTotal
        // values "100", "" and "50.5" give pay 150.5. A sum of exactly zero is shown as not set
        // rather than as 0.
        double pay = 0, ic = 0;
        for (JDAmbCsData data : list) {
            if (!TextUtils.isEmpty(data.payTotal)) {
                pay += Double.parseDouble(data.payTotal);
            }
            if (!TextUtils.isEmpty(data.icTotal)) {
                ic += Double.parseDouble(data.icTotal);
            }
        }

        if (pay == 0) {
            mPayBudgetTv.setText("总支出预定金额：未设置");
        } else {
            mPayBudgetTv.setText("总支出预定金额：" + FormatUtils.saveTwoDecimalPlaces(pay) + "元");
        }

        if (ic == 0) {
            mIcBudgetTv.setText("总收入预定金额：未设置");
        } else {
            mIcBudgetTv.setText("总收入预定金额：" + FormatUtils.saveTwoDecimalPlaces(ic) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        // Every month must have a non-empty, non-zero expense total, and the first month that
        // fails either rule gets a toast and stops the save. Income is only added for months that
        // pass the expense check, and may be empty.
        double pay = 0, ic = 0;
        for (JDAmbCsData data : list) {
            if (!TextUtils.isEmpty(data.payTotal)) {
                double temp = Double.parseDouble(data.payTotal);
                pay += temp;
                if (temp == 0) {
                    App.showToast(data.month + "的总预定支出不能为0");
                    return;
                }
                if (!TextUtils.isEmpty(data.icTotal)) {
                    ic += Double.parseDouble(data.icTotal);
                }
            } else {
                App.showToast(data.month + "的总预定支出不能为空");
                return;
            }
        }

        // Both sums are capped at 999999999. The confirmation dialog appears only after at least
        // one month came back edited; otherwise a toast says there is nothing to save.
        if (pay > 999999999) {
            App.showToast("总支出预定金额不能超过十亿元");
        } else if (ic > 999999999) {
            App.showToast("总收入预定金额不能超过十亿元");
        } else {
            if (isNeedSave) {
                showDialog("您确定保存按月单独预定？", ACTION_SAVE);
            } else {
                App.showToast("暂无修改，无需保存");
            }
        }
    }

    /**
     * 显示Dialog
     */
    private void showDialog(String content, final int actionType) {
        // The dialog is created once and reused, so its callback is replaced on every call to
        // match the current actionType. The left button runs no code in this callback.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                if (actionType == ACTION_SAVE) {
                    Intent intent = new Intent();
                    // Returns the list with edited months already substituted, under the public
                    // JDAMBCSDATA key so the caller can read it.
                    intent.putExtra(JDAMBCSDATA, list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivityForResult(CsMonBdWarnActivity.getLaunchIntent(this, mAdapter.getItem(position)), REQUEST_CS_UPDATE);
        // The result comes back only after this method returns, so position is always set before
        // onActivityResult reads it.
        this.position = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CS_UPDATE) {
            // Only RESULT_OK from the edit screen counts as a change; a cancelled edit leaves both
            // the list and isNeedSave untouched.
            isNeedSave = true;
            JDAmbCsData temp = (JDAmbCsData) data.getSerializableExtra("wai_cs_mo_data");
            list.set(position, temp);
            mAdapter.notifyDataSetChanged();
            hanldeTop();
        }
    }

    /**
     * The list travels under the private JDAMBCS key, which only onCreate reads back.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<JDAmbCsData> datas) {
        Intent intent = new Intent(context, JDAmbCsListActivity.class);
        intent.putExtra(JDAMBCS, datas);
        return intent;
    }
}
