/*
 * Edits a list of per-month budget entries (AddProjectReq.Data) received under the "datas" extra,
 * showing the month count, the summed amount and the summed already-spent figure, which turns red
 * when it exceeds the amount. Tapping a month opens BudgetWarnActivity for that entry; on
 * RESULT_OK its result is copied into the same entry, the totals are recomputed, and the screen is
 * marked as changed. The header save button validates the amounts, asks for confirmation, then
 * returns the whole list under "amb_time_custom" with RESULT_OK. Pressing back after a change asks
 * before finishing.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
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

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 阿米巴:：按月单独预算
 */
public class AmbTimeCustomActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Extra key shared by getLaunchIntent and onCreate for the incoming list.
     */
    private static final String DATAS = "datas";
    private static final int REQUEST_UPDATE = 1000;
    private BackHeaderHelper mHelper;
    private ListView mLv;
    private AmbTimeAdapter mAdapter;
    private TextView mTimeTv;
    private static final int ACTION_SAVE = 2000;
    private static final int ACTION_BACK = 2001;
    private PromptDialog mPromptDialog;
    /**
     * Owned by this screen: its entries are changed in place by onActivityResult and the whole
     * list is returned on save.
     */
    private ArrayList<AddProjectReq.Data> mDataLists = new ArrayList<>();
    private TextView mMoneyTv;
    private TextView mAlreadyMoneyTv;
    /**
     * Set only when a month edit comes back with RESULT_OK, so back skips the confirmation until a
     * month has been changed.
     */
    private boolean isNeedSave;
    /**
     * Index of the last tapped month; onActivityResult writes the returned data into this row.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_time_custom);
        // The cast assumes a collection of Data, as getLaunchIntent supplies; a missing extra
        // leaves the list empty, showing "0个" and zero totals.
        Serializable serializable = getIntent().getSerializableExtra(DATAS);
        if (serializable != null) {
            mDataLists.addAll((Collection<? extends AddProjectReq.Data>) serializable);
        }
        initView();
        initData();
    }

    private void initView() {
        mLv = (ListView) findViewById(R.id.listview);
        mLv.setOnItemClickListener(this);
        mHelper = BackHeaderHelper.init(this)
                .setTitle("按月单独预算")
                .setRightButton("保存", this);
        mTimeTv = (TextView) findViewById(R.id.month);
        mMoneyTv = (TextView) findViewById(R.id.money);
        mAlreadyMoneyTv = (TextView) findViewById(R.id.already_money);
        CommonUtils.setTextMarquee(mTimeTv);
        CommonUtils.setTextMarquee(mMoneyTv);
        CommonUtils.setTextMarquee(mAlreadyMoneyTv);
    }

    private void initData() {
        mTimeTv.setText(mDataLists.size() + "个");
        double tempMoney = 0;
        double tempHaveMoney = 0;
        for (AddProjectReq.Data data : mDataLists) {
            // Each amount goes through CommonUtils.getRealMoney before Double.parseDouble, which
            // throws NumberFormatException on text it cannot parse.
            tempMoney += Double.parseDouble(CommonUtils.getRealMoney(data.amountMoney));
            tempHaveMoney += Double.parseDouble(CommonUtils.getRealMoney(data.alreadyMoney));
        }
        mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(tempMoney) + "元");

        // Example: amounts summing to 100 with already-spent summing to 120 colour the spent total
        // red.
        if (tempHaveMoney > tempMoney) {
            mAlreadyMoneyTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        } else {
            mAlreadyMoneyTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(tempHaveMoney) + "元");
        mAdapter = new AmbTimeAdapter();
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before launching so the result lands on the row that was tapped.
        this.position = position;
        startActivityForResult(BudgetWarnActivity.getLaunchIntent(this, mDataLists.get(position), mDataLists.size()), REQUEST_UPDATE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header's right button is handled here; rows go through onItemClick.
        if (id == R.id.header_right_button) {
            double tempMoney = 0;
            for (AddProjectReq.Data lists : mDataLists) {
                // Empty amounts are skipped and not counted; amounts that fail to parse are
                // swallowed by the catch and also skipped; a zero amount stops the save with a
                // toast naming that month.
                if(!TextUtils.isEmpty(lists.amountMoney)){
                    String realMoney = CommonUtils.getRealMoney(lists.amountMoney);
                    try{
                        Double money = Double.parseDouble(realMoney);
                        tempMoney +=money;
                        if(money ==0){
                            App.showToast(lists.time+"总金额:不能为0");
                            return;
                        }
                    }catch (Exception e){
                    }
                }
            }
            // Example: twelve months of 100000000 total 1.2e9 and are rejected, while a total of
            // exactly 1e9 passes.
            if(tempMoney>1000000000){
                App.showToast("总预算金额不能超过十亿");
                return;
            }
            showDialog("您确定要保存当前按月单独设置", ACTION_SAVE);
        }
    }

    /**
     * One dialog is reused, but its callback is replaced on each call so the right button acts on
     * the latest type.
     */
    private void showDialog(String msg, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (type) {
                    case ACTION_BACK:
                        finish();
                        break;
                    case ACTION_SAVE:
                        // Returns the full edited list, not only the changed months.
                        Intent intent = new Intent();
                        intent.putExtra("amb_time_custom", mDataLists);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; with RESULT_OK the child is expected to supply a single
        // Data under "amb_time_custom".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_UPDATE) {
                AddProjectReq.Data temMonthData = (AddProjectReq.Data) data.getSerializableExtra("amb_time_custom");
                // Fields are copied into the existing entry, and its sub-list is cleared and
                // refilled, so the object held in mDataLists stays the same.
                AddProjectReq.Data mData = mDataLists.get(position);
                mData.amountMoney = temMonthData.amountMoney;
                mData.alreadyMoney = temMonthData.alreadyMoney;
                mData.type = temMonthData.type;
                mData.list.clear();
                mData.list.addAll(temMonthData.list);
                mAdapter.notifyDataSetChanged();
                // Totals are recomputed over all months in the same way as initData.
                double tempMoney = 0;
                double tempHaveMoney = 0;
                for (AddProjectReq.Data lists : mDataLists) {
                    tempMoney += Double.parseDouble(CommonUtils.getRealMoney(lists.amountMoney));
                    tempHaveMoney += Double.parseDouble(CommonUtils.getRealMoney(lists.alreadyMoney));
                }
                mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(tempMoney) + "元");
                if (tempHaveMoney > tempMoney) {
                    mAlreadyMoneyTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
                } else {
                    mAlreadyMoneyTv.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                }
                mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(tempHaveMoney) + "元");
                isNeedSave = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isNeedSave) {
            showDialog("您已经修改了按月单独预算明细，是否退出", ACTION_BACK);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads mDataLists directly, so notifyDataSetChanged after an in-place edit shows the new
     * values.
     */
    private class AmbTimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataLists.size();
        }

        @Override
        public AddProjectReq.Data getItem(int position) {
            return mDataLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, and the holder is attached only to a newly inflated
                // row; recycled rows reuse their tag.
                convertView = View.inflate(parent.getContext(), R.layout.item_amb_time_cu, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            AddProjectReq.Data data = getItem(position);
            holder.mTimeTv.setText(data.time);
            // Shows "关闭" when the entry has no sub items and "开启" otherwise.
            holder.mBudgetTv.setText(data.list.size() == 0 ? "关闭" : "开启");
            holder.mTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.amountMoney) + "元");
            holder.mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.alreadyMoney) + "元");
            // Parses the raw strings directly, without getRealMoney; a row turns red when spent
            // exceeds amount.
            if (Double.parseDouble(data.amountMoney) < Double.parseDouble(data.alreadyMoney)) {
                holder.mAlreadyMoneyTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.red_normal));
            } else {
                holder.mAlreadyMoneyTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
            }
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView mTimeTv;
        private TextView mBudgetTv;
        private TextView mTotalMoneyTv;
        private TextView mAlreadyMoneyTv;

        ViewHolder(View parentV) {
            mTimeTv = (TextView) parentV.findViewById(R.id.time);
            mBudgetTv = (TextView) parentV.findViewById(R.id.buget_detail);
            mTotalMoneyTv = (TextView) parentV.findViewById(R.id.total_money_tv);
            mAlreadyMoneyTv = (TextView) parentV.findViewById(R.id.already_money_tv);
        }
    }

    /**
     * The list travels as a Serializable extra under DATAS, and onCreate reads it back under that
     * key.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<AddProjectReq.Data> list) {
        Intent intent = new Intent(context, AmbTimeCustomActivity.class);
        intent.putExtra(DATAS, list);
        return intent;
    }
}
