/*
 * Shows and edits the installments of one income, in a mode taken from the launch extra: mode 0
 * adds, edits and swipe-deletes rows, modes 1 and 3 open a bank-flow picker for a row, and mode 5
 * only views a row's flows. Incoming data is copied into newAgingInfos, which feeds
 * AgingInfoAdpter through addInfos; displayMainTextViewText caches the money total of those rows
 * in sum. Child screens answer through onActivityResult, which updates the row at the last clicked
 * position, so position must be set before each child screen starts. Saving, or leaving with
 * changes, goes through a confirmation dialog that hands a list back to the caller as an OK
 * result.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.BankWaterListRes;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

public class AgingInfoActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        OnItemMenuClickListener {

    private static final String INSTALLMENTSID = "installmentsId";
    /**
     * Result extra key under which confirming in dialog mode 1 returns the edited newAgingInfos
     * list.
     */
    private static final String AGING_INFO_DATA = "aging_info_data";
    private static final String INCOME_ID = "income_id";
    /**
     * One key carries either NewAgingInfo rows (mode 0) or AgingList rows (other modes); onCreate
     * picks the cast by type.
     */
    private static final String AGING_INFO_DATA_AGAIN = "aging_info_data_again";
    private static final String AGING_TYPE = "aging_type";
    private static final String AGING_INFO_BANK_ID = "aging_info_bank_id";
    private static final String AGING_INFO_BANK_MONEY = "aging_info_bank_money";
    private static final String IS_NEED_ARRIVAL_TIME = "is_need_arrival_time";
    /**
     * Request codes that tell onActivityResult which child screen answered: 101 for the
     * installment editor, 100 (below) for the bank-flow picker.
     */
    private static final int NEW_AGING = 101;
    private TextView mainTextView;
    private AgingInfoAdpter mAdpter;
    private SwipeRecyclerView mAgingRecyclerView;
    private double incomeMoney;
    private String installmentsId;
    private BackHeaderHelper helper;
    /**
     * Row index of the last list click or swipe-menu click, -1 until one happens; onActivityResult
     * writes child results back to this row.
     */
    private int position = -1;
    /**
     * Screen mode from the launch extra; the launch javadoc lists 0, 1 and 3, and 5 is also
     * handled as a view-only mode.
     */
    private int type;
    View addView;
    private String bankId;
    private String incomeId;
    private PromptDialog mPromptDialog;
    /**
     * Total of newAgingInfos money, refreshed by displayMainTextViewText; addAgingSaveData
     * compares it with incomeMoney.
     */
    private double sum = 0;
    /**
     * Rows shown in the list; the adapter keeps its own copy, so each add or remove here is
     * followed by mAdpter.addInfos.
     */
    private ArrayList<NewAgingActivity.NewAgingInfo> newAgingInfos = new ArrayList<>();
    private boolean isNeedArrivalTime;//是否需要回款到账时间
    /**
     * Baseline rows received in mode 0, which isNoChange compares newAgingInfos against.
     */
    private ArrayList<NewAgingActivity.NewAgingInfo> lastInfos = new ArrayList<>();

    /**
     * Server installment rows used by the modes other than 0; in mode 3 their isUpdate flags drive
     * isNoChange.
     */
    private ArrayList<GetIncomeInfoRes.AgingList> agingLists = new ArrayList<>();
    private static final int BANK_WATER_AGING_UPDATE = 100;

    /**
     * @param type   0 新增  1详情 3刻录编辑
     * @param datas  要显示和编辑的分期数据
     */
    public static Intent getLaunchIntent(Context context, int type, ArrayList<NewAgingActivity.NewAgingInfo> datas,
                                         String bankId, double incomeMoney) {
        Intent intent = new Intent(context, AgingInfoActivity.class);
        intent.putExtra(AGING_TYPE, type);
        intent.putExtra(AGING_INFO_DATA_AGAIN, datas);
        intent.putExtra(AGING_INFO_BANK_ID, bankId);
        // onCreate reads this amount only when the extra is present, so launches through the third
        // overload leave incomeMoney at 0.
        intent.putExtra(AGING_INFO_BANK_MONEY, incomeMoney);
        return intent;
    }

    /**
     * @param isNeedArrivalTime 是否需要回款到账时间
     */
    public static Intent getLaunchIntent(Context context, int type, ArrayList<NewAgingActivity.NewAgingInfo> datas,
                                         String bankId, double incomeMoney, boolean isNeedArrivalTime) {
        Intent intent = new Intent(context, AgingInfoActivity.class);
        intent.putExtra(AGING_TYPE, type);
        intent.putExtra(AGING_INFO_DATA_AGAIN, datas);
        intent.putExtra(AGING_INFO_BANK_ID, bankId);
        intent.putExtra(AGING_INFO_BANK_MONEY, incomeMoney);
        intent.putExtra(IS_NEED_ARRIVAL_TIME, isNeedArrivalTime);
        return intent;
    }

    /**
     * Overload for server AgingList rows; it sends an income id instead of a contract amount.
     */
    public static Intent getLaunchIntent(Context context, int type, ArrayList<GetIncomeInfoRes.AgingList> datas,
                                         String bankId, String incomeId) {
        Intent intent = new Intent(context, AgingInfoActivity.class);
        intent.putExtra(AGING_TYPE, type);
        intent.putExtra(AGING_INFO_DATA_AGAIN, datas);
        intent.putExtra(AGING_INFO_BANK_ID, bankId);
        intent.putExtra(INCOME_ID, incomeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aging_info);
        type = getIntent().getIntExtra(AGING_TYPE, 0);
        bankId = getIntent().getStringExtra(AGING_INFO_BANK_ID);
        incomeId = getIntent().getStringExtra(INCOME_ID);
        isNeedArrivalTime = getIntent().getBooleanExtra(IS_NEED_ARRIVAL_TIME, false);
        // Without a list extra both lists stay empty and the screen starts with no rows.
        if (getIntent().getSerializableExtra(AGING_INFO_DATA_AGAIN) != null) {
            if (type == 0) {//新增的分期列表
                // lastInfos keeps the list as received, while newAgingInfos is a separate list
                // over the same elements, so adding or removing rows later leaves the baseline
                // intact.
                lastInfos = (ArrayList<NewAgingActivity.NewAgingInfo>) getIntent().getSerializableExtra
                        (AGING_INFO_DATA_AGAIN);
                newAgingInfos.addAll(lastInfos);
            } else {
                agingLists =
                        (ArrayList<GetIncomeInfoRes.AgingList>) getIntent().getSerializableExtra
                                (AGING_INFO_DATA_AGAIN);
                // Each AgingList becomes a display row: amount becomes money, actualAmount becomes
                // daozhang, and the count of linked sequenceIds becomes index, so a row with 3
                // flows shows a count of 3.
                for (GetIncomeInfoRes.AgingList agingList : agingLists) {
                    NewAgingActivity.NewAgingInfo info = new NewAgingActivity.NewAgingInfo();
                    info.name = agingList.installmentsName;
                    info.money = agingList.amount;
                    info.daozhang = agingList.actualAmount;
                    info.index = agingList.sequenceIds.size();
                    newAgingInfos.add(info);
                }
            }

        }
        // A double extra is stored boxed as a Double, so it reads back as a non-null Serializable
        // only when the launcher put it.
        if (getIntent().getSerializableExtra(AGING_INFO_BANK_MONEY) != null) {
            incomeMoney = getIntent().getDoubleExtra(AGING_INFO_BANK_MONEY, 0);
        }
        initView();
        initData();
    }

    private void initView() {
        helper = BackHeaderHelper.init(this).setTitle("分期信息").setRightButton("保存", this);
        addView = findViewById(R.id.add_amounts_type);
        addView.setOnClickListener(this);
        mainTextView = findViewById(R.id.aging_info_main_title);
        mAgingRecyclerView = findViewById(R.id.aging_info_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAgingRecyclerView.setLayoutManager(linearLayoutManager);
        mAdpter = new AgingInfoAdpter();
        // Mode and rows are handed to the adapter before setAdapter, so the first item views are
        // created in the right mode.
        mAdpter.setNeedArrivalTime(isNeedArrivalTime);
        mAdpter.addInfos(newAgingInfos);
        mAdpter.setType(type);
        mAgingRecyclerView.setOnItemClickListener(this);
        mAgingRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Only mode 0 gets the swipe delete menu, its click handler and a footer hint about
        // swiping left.
        if (type == 0) {
            mAgingRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            mAgingRecyclerView.setOnItemMenuClickListener(this);
            TextView textView = new TextView(this);
            textView.setText("左滑即可删除已设置的分期信息");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
            mAgingRecyclerView.addFooterView(textView);
        }
        mAgingRecyclerView.setAdapter(mAdpter);


    }

    private void initData() {
        // Modes 1 and 5 lose the save button, and modes 1, 3 and 5 cannot add rows; mode 3 can
        // still save changes to its flows.
        if (type == 1 || type == 5) {
            helper.setRightButton("", null);
        }
        if (type == 1 || type == 3 || type == 5) {
            addView.setVisibility(View.GONE);
        }
        displayMainTextViewText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                saveData();
                break;
            case R.id.add_amounts_type:
                addAging(-1);
                break;
        }
    }

    /**
     * The int parameter shadows the type field and chooses what confirming returns: 0 returns
     * agingLists under bankwater_aging_info, 1 returns newAgingInfos under AGING_INFO_DATA, both
     * placed on this activity's own launch intent.
     */
    private void showDoAddProcessDialog(String message, int type) {
        // One dialog is created lazily and reused, and its text and callback are replaced on every
        // call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                if (type == 0) {
                    getIntent().putExtra("bankwater_aging_info", agingLists);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
                if (type == 1) {
                    getIntent().putExtra(AGING_INFO_DATA, newAgingInfos);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            }
        });
        mPromptDialog.show();
    }

    private void saveData() {
        // Modes 1 and 5 reach no branch here; mode 0 validates its rows and mode 3 only checks
        // whether its flows changed.
        if (type == 0) {
            addAgingSaveData();
        } else if (type == 3) {
            if (isNoChange()) {
                App.showToast("分期信息暂未修改，无需保存");
            } else {
                showDoAddProcessDialog("请确定是否保存当前设置的分期信息", 0);
            }
        }
    }

    private void addAgingSaveData() {
        // amounts are in yuan; compare to the fen to avoid floating point sum errors
        if (Math.abs(incomeMoney - sum) >= 0.005) {
            App.showToast("分期的总金额必须等于合同金额");
            return;
        }
        // The checks run in this order, so with no rows and incomeMoney 0 the total test passes (0
        // against 0) and the empty-list test reports the error.
        if (newAgingInfos.size() == 0) {
            App.showToast("至少有一个分期");
            return;
        }
        if (isNoChange()) {
            App.showToast("分期信息暂未修改，无需保存");
            return;
        }
        // Dialog mode 1 returns newAgingInfos on confirm; the message shows the row count and
        // incomeMoney, which at this point matches the row total to the fen.
        showDoAddProcessDialog("当前设置了分" + newAgingInfos.size() + "期，" + "共" + FormatUtils
                .formatMoneyNoWithRMBTip(FormatUtils.formatMoneyKeepFen(incomeMoney)) + "元，请确认是否保存？", 1);
    }

    /**
     * In mode 3 the screen counts as changed once any AgingList was flagged isUpdate by a
     * bank-flow result; other modes compare newAgingInfos with lastInfos.
     */
    public boolean isNoChange() {
        boolean no = false;
        if (type == 3) {
            for (GetIncomeInfoRes.AgingList agingList : agingLists) {
                if (agingList.isUpdate) {
                    return false;
                }
            }
            return true;
        }
        // Lists of different sizes count as changed, and two empty lists count as unchanged.
        if (newAgingInfos.size() == lastInfos.size()) {
            no = true;
            for (int i = 0; i < newAgingInfos.size(); i++) {
                NewAgingActivity.NewAgingInfo newAgingInfo = newAgingInfos.get(i);
                NewAgingActivity.NewAgingInfo newAgingInfo1 = lastInfos.get(i);
                // Rows are compared position by position, so a reorder counts as a change; the no
                // && guard keeps the answer false once any row differs.
                if (no && newAgingInfo.name.equals(newAgingInfo1.name) && newAgingInfo.money.equals
                        (newAgingInfo1.money)
                        && newAgingInfo.makeInvoiceTime.equals(newAgingInfo1.makeInvoiceTime) &&
                        newAgingInfo.duty.equals(newAgingInfo1.duty) && newAgingInfo.paymentState.equals
                        (newAgingInfo1.paymentState)) {
                    no = true;
                } else {
                    no = false;
                }
                // Arrival time joins the comparison only when the screen was opened with that
                // field enabled.
                if (isNeedArrivalTime) {
                    if (no && newAgingInfo.arrivalTime.equals(newAgingInfo1.arrivalTime)) {
                        no = true;
                    } else {
                        no = false;
                    }
                }
            }
        }
        return no;
    }

    /**
     * Index -1 opens the editor empty for a new row; any other index passes that row in for
     * editing. The answer arrives under NEW_AGING.
     */
    private void addAging(int index) {
        startActivityForResult(NewAgingActivity.getLaunchIntent(AgingInfoActivity.this, index !=
                -1 ? newAgingInfos.get(index) : null, isNeedArrivalTime), NEW_AGING);
    }

    private void displayMainTextViewText() {
        // This local total shadows the field and is copied into it after the loop, so each call
        // rebuilds the total from scratch; for example, rows of 300 and 700.5 give a sum of
        // 1000.5.
        double sum = 0;
        for (NewAgingActivity.NewAgingInfo newAgingInfo :
                newAgingInfos) {
            sum += Double.parseDouble(newAgingInfo.money);
        }
        this.sum = sum;
        String message = "共" + newAgingInfos.size() + "期，共" + FormatUtils.formatMoneyNoWithRMBTip(FormatUtils
                .formatMoneyKeepFen(sum)) + "元";
        mainTextView.setText(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NEW_AGING:
                    // The editor answers with one row: type -1 marks a new row, and any other
                    // value replaces the row at position.
                    NewAgingActivity.NewAgingInfo agingInfo = (NewAgingActivity.NewAgingInfo) data
                            .getSerializableExtra("new_aging_data");
                    if (agingInfo.type == -1) {
                        newAgingInfos.add(agingInfo);
                        agingInfo.type = 0;
                        // The adapter's copy is refreshed from newAgingInfos before the notify,
                        // because the adapter does not read this list directly.
                        mAdpter.addInfos(newAgingInfos);
                        mAdpter.notifyItemInserted(mAdpter.getItemCount());
                    } else {
                        // Relies on position having been set by onItemClick before the editor
                        // opened.
                        newAgingInfos.remove(position);
                        newAgingInfos.add(position, agingInfo);
                        mAdpter.addInfos(newAgingInfos);
                        mAdpter.notifyItemChanged(position);
                    }
                    // Recomputes sum, so the next save compares against the new total.
                    displayMainTextViewText();
                    break;
                case BANK_WATER_AGING_UPDATE:
                    ArrayList<BankWaterListRes.BankWaterInfo> bankWaterInfosAgain =
                            (ArrayList<BankWaterListRes.BankWaterInfo>) data
                                    .getSerializableExtra("bankwater_aging_info");
                    // The picker's chosen flows replace the row's sequenceIds, and their
                    // transAmount values are added up; for example, 200 and 300.25 give 500.25
                    // before formatting to the fen.
                    GetIncomeInfoRes.AgingList agingList = agingLists.get(position);
                    agingList.sequenceIds.clear();
                    double money = 0;
                    for (BankWaterListRes.BankWaterInfo bankWaterInfo : bankWaterInfosAgain) {
                        agingList.sequenceIds.add(bankWaterInfo.sequenceId);
                        money += Double.parseDouble(bankWaterInfo.transAmount);
                    }
                    agingList.actualAmount = FormatUtils.formatMoneyKeepFen(money);
                    // isUpdate makes isNoChange report a change in mode 3.
                    agingList.isUpdate = true;
                    // The display row is changed in place; the adapter's copy holds the same
                    // element objects, so notifyItemChanged is enough without addInfos.
                    newAgingInfos.get(position).daozhang = FormatUtils.formatMoneyKeepFen(money);
                    newAgingInfos.get(position).index = agingList.sequenceIds.size();
                    mAdpter.notifyItemChanged(position);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Stored before any child screen starts, because onActivityResult reads position to find
        // the row to update.
        this.position = position;
        if (type == 1 || type == 3) {
            // Modes 1 and 3 open the bank-flow picker with all rows, this row's id and the income
            // id; its answer arrives under BANK_WATER_AGING_UPDATE.
            ArrayList<GetIncomeInfoRes.AgingList> agingLists = this.agingLists;
            Intent agingIntent = (BankWaterListActivity.getLaunchIntent(AgingInfoActivity.this, position,
                    agingLists, bankId, agingLists.get(position).id,
                    incomeId, type));
            startActivityForResult(agingIntent, BANK_WATER_AGING_UPDATE);
        } else if (type == 5) {
            // Mode 5 only shows the row's linked flows and expects no result.
            startActivity(DisplayBankWaterInfoActivity.getLaunchIntent(AgingInfoActivity.this, agingLists.get
                    (position).sequenceIds, bankId));
        } else {
            addAging(position);
        }

    }

    /**
     * Builds one delete item on the right of each row, 70dp wide and full height; it is installed
     * only in mode 0.
     */
    final private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            rightMenu.addMenuItem(new SwipeMenuItem(AgingInfoActivity.this).setBackground(R.drawable.selector_red)
                    .setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams
                            .MATCH_PARENT));
        }
    };

    @Override
    public void onBackPressed() {
        // In modes 0 and 3 an unchanged screen goes back normally without setting a result; a
        // changed one asks first, and confirming returns newAgingInfos in mode 0 or agingLists in
        // mode 3 as an OK result.
        if (type == 0) {
            if (isNoChange()) {
                super.onBackPressed();
            } else {
                showDoAddProcessDialog("分期信息已修改，是否退出", 1);
            }
        }
        if (type == 3) {
            if (isNoChange()) {
                super.onBackPressed();
            } else {
                showDoAddProcessDialog("分期信息已修改，是否退出", 0);
            }

        }
        // Modes 1 and 5 close with RESULT_OK and no data.
        if (type == 1 || type == 5) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // The swipe-menu delete removes the row, resyncs the adapter's copy, closes the menu and
        // recomputes the total, so the save check sees the smaller sum.
        position = adapterPosition;
        newAgingInfos.remove(adapterPosition);
        mAdpter.addInfos(newAgingInfos);
        mAdpter.notifyItemRemoved(position);
        menuBridge.closeMenu();
        displayMainTextViewText();
    }
}
