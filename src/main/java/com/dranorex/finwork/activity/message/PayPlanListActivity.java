/*
 * Shows a contract's installment list under a header with the contract amount, installment count
 * and summed amount, and lets the user add, edit and swipe-delete installments before returning
 * the whole list. The list and the contract amount arrive as Intent extras. Edits go through
 * PayPlanInfoActivity, started for result with the row index kept in position (-1 for a new row),
 * and onActivityResult adds, replaces or removes by that index. Every change sets isNeedSave,
 * which gates the save button and the back-press warning; a confirmed save returns the list under
 * PAY_PLAN_LIST. A read-only flag hides the add and save buttons and disables the swipe menu and
 * row clicks.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddContractReq;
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

/**
 * 付款分期详情列表的界面
 */
public class PayPlanListActivity extends BaseActivity implements View.OnClickListener, OnItemMenuClickListener, OnItemClickListener {

    /**
     * Single request code shared by add and edit launches; the position field tells them apart in
     * onActivityResult.
     */
    private static final int REQUEST_INVOICE_STATE = 1000;
    /**
     * getLaunchIntent never puts this extra, so intents built there open the list in edit mode.
     */
    private static final String IS_ONLY_SHOW_DATA = "is_only_show_data";
    private static final String TYPE = "type";//是否是回款
    private boolean isOnlyShowData;
    /**
     * Set by any add, edit or delete and never cleared; it gates saving and the back-press prompt.
     */
    private boolean isNeedSave;
    private BackHeaderHelper mHelper;
    private TextView mTopTv;
    private SwipeRecyclerView mSRv;
    private PayPlanAdapter mAdpter;
    public static final String PAY_PLAN_LIST = "pay_plan_list";
    public static final String CONTRACT_MONEY = "contract_money";
    private String type;
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // In read-only mode no menu items are added, so swiping reveals nothing.
            if (isOnlyShowData) {
                return;
            }
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            SwipeMenuItem deleteItem = new SwipeMenuItem(PayPlanListActivity.this).setBackground(R.drawable.selector_red).setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 在Item右边添加菜单。
        }
    };
    private String mAmount;


    private ArrayList<AddContractReq.Installment> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_plan_list);
        type = getIntent().getStringExtra(TYPE);
        isOnlyShowData = getIntent().getBooleanExtra(IS_ONLY_SHOW_DATA, false);
        Serializable serializable = getIntent().getSerializableExtra(PAY_PLAN_LIST);
        if (serializable != null) {
            // The received list becomes mList, so later additions and removals apply to it and it
            // is the list that save returns.
            mList = (ArrayList<AddContractReq.Installment>) serializable;
        }
        mAmount = getIntent().getStringExtra(CONTRACT_MONEY);
        initView();
        initData();
    }

    private void initView() {
        String title="";
        // Type "1" selects the 回款 title; any other value, including a missing extra, selects the
        // 打款 title.
        if(TextUtils.equals("1",type)){
            title="回款分期情况";
        }else{
            title="打款分期情况";
        }
        BackHeaderHelper backHeaderHelper = mHelper = BackHeaderHelper.init(this).setTitle(title);
        if (!isOnlyShowData) {
            backHeaderHelper.setRightButton("保存", this);
        }
        mTopTv = (TextView) findViewById(R.id.aging_info_main_title);
        mSRv = (SwipeRecyclerView) findViewById(R.id.aging_info_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSRv.setLayoutManager(layoutManager);
        mSRv.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        mSRv.setSwipeMenuCreator(mSwipeMenuCreator);
        mSRv.setOnItemMenuClickListener(this);
        mSRv.setOnItemClickListener(this);
        if (!isOnlyShowData) {
            TextView footerTv = new TextView(this);
            footerTv.setText("左滑即可删除已设置的分期信息");
            footerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            footerTv.setTextColor(ContextCompat.getColor(this,R.color.text_gray));
            mSRv.addFooterView(footerTv);
            // The add button, its click handling and the footer hint exist only in edit mode.
            findViewById(R.id.add_amounts_type).setOnClickListener(this);
        } else {
            findViewById(R.id.add_amounts_type).setVisibility(View.GONE);
        }
    }

    private void initData() {
        mAdpter = new PayPlanAdapter(mList);
        mAdpter.setOnlyShowData(isOnlyShowData);
        mSRv.setAdapter(mAdpter);
        setNoInvoiceTv();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_amounts_type: {
                // -1 marks this launch as an add, so onActivityResult appends instead of
                // replacing.
                position=-1;
                startActivityForResult(PayPlanInfoActivity.getLaunchIntent(this, null), REQUEST_INVOICE_STATE);
                break;
            }
            case R.id.header_right_button: {
               // Amounts are summed as BigDecimal from their strings, so the limit check carries
               // no floating-point rounding.
               BigDecimal totalMoney =  new BigDecimal("0");
                for (AddContractReq.Installment temp : mList) {
                    totalMoney=totalMoney.add(new BigDecimal(temp.amount)) ;
                }
                // compareTo returns 1 only when the total is strictly greater, so exactly
                // 1000000000 passes; this check runs before isNeedSave, so it can block even an
                // unchanged list.
                if(totalMoney.compareTo(new BigDecimal("1000000000"))==1){
                    App.showToast("分期总金额不能超过十亿");
                    return;
                }
                if(!isNeedSave){
                    App.showToast("暂无修改，无需保存");
                    return;
                }
                showDialog("您已经修改了分期信息，是否保存?",ACTION_SAVE);
                break;
            }
        }
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        mList.remove(position);
        mAdpter.notifyDataSetChanged();
        menuBridge.closeMenu();
        setNoInvoiceTv();
        isNeedSave = true;
    }

    private PromptDialog mPromptDialog;
    private static final int ACTION_SAVE=2000;
    private static final int ACTION_BACK=2001;
    private void showDialog(String hint,final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType){
                    case ACTION_SAVE:{
                        Intent intent = new Intent();
                        intent.putExtra(PAY_PLAN_LIST, mList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    }
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }
        });

        mPromptDialog.setMessage(hint);
        mPromptDialog.show();
    }


    /**
     * Index of the row being edited, or -1 for an add; onActivityResult reads it when the edit
     * screen returns.
     */
    private int position=-1;
    @Override
    public void onItemClick(View view, int position) {//列表item的点击
        if(isOnlyShowData){
            return;
        }
        this.position=position;
        AddContractReq.Installment showData =  mList.get(position);
        startActivityForResult(PayPlanInfoActivity.getLaunchIntent(this, showData), REQUEST_INVOICE_STATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==REQUEST_INVOICE_STATE){
                // PayPlanInfoActivity returns RESULT_OK without data only from its delete action,
                // and it shows delete only when editing, so position then points at an existing
                // row.
                if(data==null){
                    mList.remove(position);
                }else{
                    AddContractReq.Installment item =  (AddContractReq.Installment)data.getSerializableExtra(PayPlanInfoActivity.PAY_PLAN_INFO);
                    if(position==-1){//添加
                        mList.add(item);
                    }else{//修改
                        mList.set(position, item);
                    }
                }
                // Any OK result counts as a change; cancels and back presses from the edit screen
                // leave the flag as it was.
                isNeedSave = true;
                mAdpter.notifyDataSetChanged();
                setNoInvoiceTv();
            }
        }

    }


    /**
     * Rebuilds the header from the contract amount, row count and row sum; rows "1000" and
     * "2500.5", for example, give a count of 2 and a total of 3500.5 before saveTwoDecimalPlaces
     * formats it.
     */
    private void setNoInvoiceTv() {
        BigDecimal noNoInvoiceAmount = new BigDecimal("0");
        for (AddContractReq.Installment temp : mList) {
            noNoInvoiceAmount =  noNoInvoiceAmount.add(new BigDecimal(temp.amount));
        }
        mTopTv.setText("合同金额：" + FormatUtils.saveTwoDecimalPlaces(mAmount) + "元，共" + mList.size() + "期，共" + FormatUtils.saveTwoDecimalPlaces(noNoInvoiceAmount) +"元");
    }

    @Override
    public void onBackPressed() {
        // Leaving after the prompt sets no result, so the caller keeps its previous list.
        if (isNeedSave) {
            showDialog("您已经修改了分期信息，是否退出?",ACTION_BACK);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The type value decides the title as in initView; a null list leaves the screen's default
     * empty list in place.
     */
    public static Intent getLaunchIntent(Context context, String amount, ArrayList<AddContractReq.Installment> list,String type) {
        Intent intent = new Intent(context, PayPlanListActivity.class);
        intent.putExtra(PAY_PLAN_LIST, list);
        intent.putExtra(CONTRACT_MONEY, amount);
        intent.putExtra(TYPE, type);
        return intent;
    }

}
