/*
 * Lists the invoice records of a contract, shows the amount still to be invoiced, and lets the
 * user add, edit or delete records through InvoiceStateInfoActivity. The mode comes from the
 * optional CONTRACT_INFO extra. Without it, saving returns the list to the caller; with it and
 * modifyPortion true, saving sends the list to the server; with modifyPortion false, the screen is
 * read-only. Add and item clicks store the target index in position before opening the detail
 * screen, and onActivityResult uses it to append, replace or remove. Each list change sets
 * isNeedSave and recomputes the remaining amount in setNoInvoiceTv.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.model.net.ContractInfoRes;
import com.dranorex.finwork.model.net.UpdateContractInfoReq;
import com.dranorex.finwork.model.net.UpdateContractInfoRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class InvoiceStateListActivity extends BaseActivity implements View.OnClickListener,
        OnItemMenuClickListener, OnItemClickListener {
    //基本信息
    private BackHeaderHelper mHelper;
    private TextView mTopTv;//未开票金额
    private SwipeRecyclerView mSRv;

    private InvoiceStateAdpter mAdpter;
    private String mAmount;
    /**
     * Result extra keys returned together with INVOICE_STATE_LIST: whether the invoiced total
     * exceeds the contract amount, and the summary text shown at the top.
     */
    public static final String IS_OVER = "is_over";
    public static final String TIP_TEXT = "tip_text";
    public static final String INVOICE_STATE_LIST = "INVOICE_STATE_LIST";
    /**
     * Key for the contract amount, passed as a string and parsed with BigDecimal in
     * setNoInvoiceTv.
     */
    public static final String CONTRACT_MONEY = "contract_money";
    private static final String CONTRACT_INFO = "contract_info";

    /**
     * Both mode flags stay false when no CONTRACT_INFO extra is passed, which gives the local edit
     * mode.
     */
    private boolean isReqData;//是否去请求数据

    private boolean isOnlyShowData;//是否只显示数据

    private ContractInfoRes mInfoRes;

    //是否修改，进行保存
    private boolean isNeedSave;

    public static Intent getLaunchIntent(Context context, String amount, ArrayList<AddContractReq.Tick> temps) {
        Intent intent = new Intent(context, InvoiceStateListActivity.class);
        intent.putExtra(INVOICE_STATE_LIST, temps);
        intent.putExtra(CONTRACT_MONEY, amount);
        return intent;
    }

    /**
     * Overload that also passes the contract details, which switches the screen to server-save or
     * read-only mode depending on modifyPortion.
     */
    public static Intent getLaunchIntent(Context context, String amount, ArrayList<AddContractReq.Tick> temps, ContractInfoRes res) {
        Intent intent = new Intent(context, InvoiceStateListActivity.class);
        intent.putExtra(INVOICE_STATE_LIST, temps);
        intent.putExtra(CONTRACT_MONEY, amount);
        intent.putExtra(CONTRACT_INFO, res);
        return intent;
    }

    private ArrayList<AddContractReq.Tick> mList = new ArrayList<>();

    private PromptDialog mPromptDialog;

    private static final int ACTION_SAVE = 2000;
    private static final int ACTION_BACK = 2001;
    private static final int ACTION_SEND_REQ = 2002;

    /**
     * Set by setNoInvoiceTv after each list change; it is true when the tick amounts add up to
     * more than the contract amount.
     */
    private boolean isOver;

    /**
     * In read-only mode no menu item is added, so rows cannot be swiped to delete; otherwise one
     * red delete item fills the row height.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            if (isOnlyShowData) return;

            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteApplay = new SwipeMenuItem(InvoiceStateListActivity.this)
                    .setBackground(R.drawable.selector_red).
                            setText("删除").setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteApplay);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_state_list);

        Serializable serializableExtra = getIntent().getSerializableExtra(INVOICE_STATE_LIST);
        Serializable serializableExtra2 = getIntent().getSerializableExtra(CONTRACT_INFO);

        // The list taken from the intent becomes the adapter's backing list, so the removals and
        // edits below change both what is shown and what is returned.
        if (serializableExtra != null) {
            mList = (ArrayList<AddContractReq.Tick>) serializableExtra;
        }
        mAmount = getIntent().getStringExtra(CONTRACT_MONEY);

        if (serializableExtra2 != null) {
            mInfoRes = (ContractInfoRes) serializableExtra2;

            // The two flags are always opposite once contract details are given: modifyPortion
            // true means changes are sent to the server, and false means view only.
            isReqData = mInfoRes.mData.modifyPortion;
            isOnlyShowData = !mInfoRes.mData.modifyPortion;
        }

        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("开票情况");

        mTopTv = findViewById(R.id.aging_info_main_title);

        mSRv = findViewById(R.id.aging_info_list);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mSRv.setLayoutManager(linearLayoutManager1);
        mSRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mSRv.setSwipeMenuCreator(mSwipeMenuCreator);

        mSRv.setOnItemMenuClickListener(this);
        mSRv.setOnItemClickListener(this);

        // The footer hint, the add button and the header save button are set up only in the
        // editable modes.
        if (!isOnlyShowData) {
            TextView textView = new TextView(this);
            textView.setText("左滑即可删除已设置的开票信息");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int color = ContextCompat.getColor(this, R.color.text_gray);
            textView.setTextColor(color);
            mSRv.addFooterView(textView);

            findViewById(R.id.add_amounts_type).setOnClickListener(this);
            mHelper.setRightButton("保存", this);
        } else {
            findViewById(R.id.add_amounts_type).setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The adapter shares mList, so every change to mList below is followed by
        // notifyDataSetChanged.
        mAdpter = new InvoiceStateAdpter(mList);
        mAdpter.setOnlyShowData(isOnlyShowData);
        mSRv.setAdapter(mAdpter);

        setNoInvoiceTv();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // Save is refused until a list change has set isNeedSave.
                if (!isNeedSave) {
                    App.showToast("无需修改，暂无保存");
                    return;
                }

                // Server mode confirms and then sends the request; local mode confirms and then
                // returns the list to the caller.
                if (isReqData) {
                    showDialog("您确定要修改开票情况?", ACTION_SEND_REQ);
                } else {
                    showDialog("您已经修改了开票情况，是否保存？", ACTION_SAVE);
                }
                break;

            case R.id.add_amounts_type:
                // -1 tells onActivityResult to append the returned Tick, and the null Tick opens
                // the detail screen as an empty add form.
                position = -1;
                Intent tempIntent = InvoiceStateInfoActivity.getLaunchIntent(this, null);
                startActivityForResult(tempIntent, REQUEST_INVOICE_STATE);
                break;
        }
    }

    /**
     * Set after a successful server update; onBackPressed then returns the list as a result
     * instead of only closing.
     */
    private boolean isUpdate;

    /**
     * Sends the whole current list, not only the changes, with fixed way and updateType values.
     * The right button is changed through setRightButtonEnable while the call is pending. The
     * callback restores it with setRightButton and dismisses the progress view on both success and
     * failure.
     */
    private void updateContractInfo() {//修改开票情况
        showProgress2(R.string.waiting);
        //设置提交按钮不可以点击
        mHelper.setRightButtonEnable("保存");
        UpdateContractInfoReq req = new UpdateContractInfoReq();

        req.contractId = mInfoRes.mData.id;
        req.way = "PORTION";
        req.updateType = "TICKET";

        // Each local Tick is copied field by field into the request's own Tick type, in list
        // order.
        for (AddContractReq.Tick tick : mList) {
            UpdateContractInfoReq.Tick tempTick = new UpdateContractInfoReq.Tick();
            tempTick.amount = tick.amount;
            tempTick.count = tick.count;
            tempTick.receive = tick.receive;
            tempTick.ticketDate = tick.ticketDate;

            req.ticketInstallmentsList.add(tempTick);
        }

        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                //恢复保存按钮
                mHelper.setRightButton("保存", InvoiceStateListActivity.this);

                UpdateContractInfoRes res = (UpdateContractInfoRes) response;
                if (res.isSuccess()) {
                    isUpdate = true;
                    App.showToast("修改开票情况成功");
                } else {
                    // This specific error message sends the user to login instead of showing a
                    // toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Uses the same lazily created, reused dialog pattern as the detail screen; each call's
     * callback replaces the previous one.
     */
    private void showDialog(String hit, int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }

        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_BACK:
                        //直接退出界面
                        finish();
                        break;

                    // Returns the list, the over-limit flag and the summary text under the same
                    // keys that the server-mode back path in onBackPressed uses.
                    case ACTION_SAVE:
                        Intent intent = new Intent();
                        intent.putExtra(INVOICE_STATE_LIST, mList);
                        intent.putExtra(IS_OVER, isOver);
                        intent.putExtra(TIP_TEXT, mTopTv.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;

                    case ACTION_SEND_REQ:
                        updateContractInfo();
                        break;
                }
            }
        });

        mPromptDialog.setMessage(hit);
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        mList.remove(position);
        mAdpter.notifyDataSetChanged();
        menuBridge.closeMenu();
        setNoInvoiceTv();

        isNeedSave = true;
    }

    private int position = -1;

    @Override
    public void onItemClick(View view, int position) {
        if (isOnlyShowData) return;

        // Remembers the row so that onActivityResult can replace it, or remove it when the detail
        // screen reports a delete.
        this.position = position;
        Intent intent = InvoiceStateInfoActivity.getLaunchIntent(this, mList.get(position));
        startActivityForResult(intent, REQUEST_INVOICE_STATE);
    }

    /**
     * Request code shared by add and edit; the two are told apart by position.
     */
    private static final int REQUEST_INVOICE_STATE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as the detail screen's confirmed back exit, leave the
        // list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_INVOICE_STATE) {
                // No data means the detail screen confirmed a delete. Its delete button is only
                // shown when editing an existing row, so position points at a real row here.
                if (data == null) {
                    mList.remove(position);
                } else {
                    AddContractReq.Tick tick = (AddContractReq.Tick) data.getSerializableExtra(InvoiceStateInfoActivity.INVOICE_STATE_INFO);
                    // With three rows, an add (position -1) gives four rows, while an edit of row
                    // 1 keeps three rows with row 1 replaced.
                    if (position == -1) {
                        mList.add(tick);
                    } else {
                        mList.set(position, tick);
                    }
                }

                isNeedSave = true;

                mAdpter.notifyDataSetChanged();

                setNoInvoiceTv();
            }
        }
    }

    /**
     * Subtracts the sum of the tick amounts from mAmount. For example, a contract of 1000 with
     * ticks of 600 and 500 leaves -100, so isOver is true and the text is red; ticks of 600 and
     * 300 leave 100 in gray. An empty list shows the full contract amount.
     */
    private void setNoInvoiceTv() {
        BigDecimal totalAmount = new BigDecimal("0");
        for (AddContractReq.Tick tick : mList) {
            totalAmount = totalAmount.add(new BigDecimal(tick.amount));
        }

        BigDecimal chaValue = new BigDecimal(mAmount).subtract(totalAmount);
        // compareTo returns -1 only for a negative difference, so exactly zero remaining is not
        // treated as over.
        isOver = chaValue.compareTo(new BigDecimal("0")) == -1;

        //是否是超额
        if (isOver) {
            mTopTv.setText("未开票金额：" + FormatUtils.saveTwoDecimalPlaces(chaValue) + "元");
            int color = ContextCompat.getColor(this, R.color.red_normal);
            mTopTv.setTextColor(color);
        } else {
            mTopTv.setText("未开票金额：" + FormatUtils.saveTwoDecimalPlaces(chaValue) + "元");
            int color = ContextCompat.getColor(this, R.color.text_gray);
            mTopTv.setTextColor(color);
        }
    }

    /**
     * An unchanged list uses the default back. In server mode, back returns the list only if an
     * update succeeded; otherwise it closes without setting a result and unsent changes are
     * dropped. In local mode, unsaved changes bring up a confirmation whose right button closes
     * without returning anything.
     */
    @Override
    public void onBackPressed() {
        if (isNeedSave) {
            if (isReqData) {
                if (isUpdate) {
                    Intent intent = new Intent();
                    intent.putExtra(INVOICE_STATE_LIST, mList);
                    intent.putExtra(IS_OVER, isOver);
                    intent.putExtra(TIP_TEXT, mTopTv.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            } else {
                showDialog("您已经修改了开票情况，是否退出？", ACTION_BACK);
            }
        } else {
            super.onBackPressed();
        }
    }
}
