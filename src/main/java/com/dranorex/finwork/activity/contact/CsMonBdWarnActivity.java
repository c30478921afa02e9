/*
 * Edits the budget warning settings of a JDAmbCsData passed in by the caller, then returns the
 * edited object to that caller. There are two modes, picked by the detail toggle. In summary mode
 * (type "0"), four amount fields are typed in directly. In detail mode (type "1"), a list of
 * BudgetData items is edited one at a time through BudgetAddActivity, and the totals are summed
 * from those items. The header save button checks the input and asks for confirmation in a
 * PromptDialog; confirming writes the totals into mData and finishes with RESULT_OK, with mData
 * under WAI_CS_MO_DATA.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.BudgetAddActivity;
import com.dranorex.finwork.activity.app.BudgetData;
import com.dranorex.finwork.activity.app.BudgetListAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class CsMonBdWarnActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Action code passed to showDialog; the confirm callback writes and returns the data only when
     * it sees this value.
     */
    private static final int ACTION_SAVE = 2000;
    /**
     * Request code for BudgetAddActivity; onActivityResult acts only on results that carry this
     * code and RESULT_OK.
     */
    private static final int BUDGET_ADD_UPDATE_DELETE = 1000;
    /**
     * Intent key for the incoming data; getLaunchIntent writes it and onCreate reads it.
     */
    private static final String CS_MO_DATA = "jdambcs";
    public static final String WAI_CS_MO_DATA = "wai_cs_mo_data";
    /**
     * HTML fragment appended to the title of required fields, so they show a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    private JDAmbCsData mData;
    private View mMainV;
    private ToggleButton mOpenBtn;
    private TextView mCountTv;
    private TextView mPayBudgetTotalTv;
    private TextView mIcBudgetTotalTv;

    private EditText mPayBudgetEt;
    private EditText mPayMpBudgetEt;
    private EditText mIcBudgetEt;
    private EditText mIcMpBudgetEt;
    private ListView mLv;
    private BudgetListAdapter mAdapter;
    /**
     * Index of the list item being edited in BudgetAddActivity, or -1 when a new item is being
     * added; onActivityResult reads it to decide between add, replace and remove.
     */
    private int position;
    private PromptDialog mPromptDialog;
    /**
     * Set by every successful BudgetAddActivity result and never cleared; in detail mode, save
     * proceeds to the dialog only when it is true.
     */
    private boolean isNeedSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csmonbd);

        // initData reads mData.type right away, so the launch intent must carry this extra, as
        // getLaunchIntent provides.
        Serializable serializable = getIntent().getSerializableExtra(CS_MO_DATA);
        if (serializable != null) {
            mData = (JDAmbCsData) serializable;
        }
        initView();
        initData();
    }

    private void initView() {
        mMainV = findViewById(R.id.main);
        BackHeaderHelper.init(this)
                .setTitle("预定预警")
                .setRightButton("保存", this);

        mOpenBtn = (ToggleButton) initItemView2(R.id.budget_detail_switch, "预定明细", true);
        mCountTv = findViewById(R.id.count_tv);
        mPayBudgetTotalTv = findViewById(R.id.pay_budget_total);
        mIcBudgetTotalTv = findViewById(R.id.ic_budget_total);
        CommonUtils.setTextMarquee(mPayBudgetTotalTv);
        CommonUtils.setTextMarquee(mIcBudgetTotalTv);

        mPayBudgetEt = (EditText) initItemView(R.id.pay_budget, "阿米巴总支出预定", true);
        mPayBudgetEt.setHint("未设置");
        mPayBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayBudgetEt);

        mPayMpBudgetEt = (EditText) initItemView(R.id.pay_mp_budget, "阿米巴总支出MP", true);
        mPayMpBudgetEt.setHint("未设置");
        mPayMpBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMpBudgetEt);

        mIcBudgetEt = (EditText) initItemView(R.id.ic_budget, "阿米巴总收入预定", false);
        mIcBudgetEt.setHint("未设置");
        mIcBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcBudgetEt);

        mIcMpBudgetEt = (EditText) initItemView(R.id.ic_mp_budget, "阿米巴总收入MP", false);
        mIcMpBudgetEt.setHint("未设置");
        mIcMpBudgetEt.setTextColor(Color.RED);
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMpBudgetEt);

        // Switching the toggle swaps which section is visible. Turning it off empties mData.lists,
        // so any detail items are discarded, and turning it back on shows an empty list.
        mOpenBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.top_main).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                findViewById(R.id.budget_list).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                findViewById(R.id.close).setVisibility(isChecked ? View.GONE : View.VISIBLE);
                if (!isChecked) {
                    mData.lists.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    setUpTop();
                }
            }
        });

        mLv = findViewById(R.id.listview);
        mLv.setOnItemClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Recomputes the item count and the two totals from mData.lists. Each budget is parsed with no
     * empty check, so every item must hold a numeric budget; an empty icBudget is skipped. For
     * example, budgets "100" and "50.5" sum to 150.5, which goes to saveTwoDecimalPlaces, and a
     * total of exactly 0 is shown as not set.
     */
    private void setUpTop() {
        mCountTv.setText("预定项：" + mData.lists.size() + "个");
        double budget = 0.0;
        double icBudget = 0.0;

        for (BudgetData list : mData.lists) {
            budget += Double.parseDouble(list.budget);
            if (!TextUtils.isEmpty(list.icBudget)) {
                icBudget += Double.parseDouble(list.icBudget);
            }
        }

        if (budget == 0) {
            mPayBudgetTotalTv.setText("总支出预定金额：未设置");
        } else {
            mPayBudgetTotalTv.setText("总支出预定金额：" + FormatUtils.saveTwoDecimalPlaces(Double.valueOf(budget)) + "元");
        }

        if (icBudget == 0) {
            mIcBudgetTotalTv.setText("总收入预定金额：未设置");
        } else {
            mIcBudgetTotalTv.setText("总收入预定金额：" + FormatUtils.saveTwoDecimalPlaces(Double.valueOf(icBudget)) + "元");
        }
    }

    /**
     * Fills the screen from mData. Type "0" loads the stored amounts into the four fields, each
     * formatted and suffixed with "元"; an empty value leaves its field on the hint. Any other type
     * turns on detail mode and binds the list. Outside this branch, the adapter is created only
     * when the first item is added.
     */
    private void initData() {
        if (TextUtils.equals(mData.type, "0")) {
            mOpenBtn.setChecked(false);

            if (!TextUtils.isEmpty(mData.payTotal)) {
                mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.payTotal) + "元");
            }
            if (!TextUtils.isEmpty(mData.payMp)) {
                mPayMpBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.payMp) + "元");
            }

            if (!TextUtils.isEmpty(mData.icTotal)) {
                mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.icTotal) + "元");
            }

            if (!TextUtils.isEmpty(mData.icMp)) {
                mIcMpBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.icMp) + "元");
            }
        } else {
            mOpenBtn.setChecked(true);

            setUpTop();

            mAdapter = new BudgetListAdapter(mData.lists);
            mLv.setAdapter(mAdapter);
        }
    }

    /**
     * Finds the row container by id, sets its title (with the asterisk when required) and returns
     * its tv_value child for the caller to cast.
     */
    private View initItemView(int id, String title, boolean isMust) {
        View itemView = findViewById(id);
        TextView titleTv = itemView.findViewById(R.id.tv_title);
        if (isMust) {
            titleTv.setText(Html.fromHtml(title + ASTERISK_COLOR + ":"));
        }else{
            titleTv.setText(Html.fromHtml(title + ":"));
        }
        return itemView.findViewById(R.id.tv_value);
    }

    /**
     * Same title handling as initItemView, but returns the row's btn_toggle child instead.
     */
    private View initItemView2(int id, String title, boolean isMust) {
        View itemView = findViewById(id);
        TextView titleTv = itemView.findViewById(R.id.tv_title);
        if (isMust) {
            titleTv.setText(Html.fromHtml(title + ASTERISK_COLOR + ":"));
        }else{
            titleTv.setText(Html.fromHtml(title + ":"));
        }
        return itemView.findViewById(R.id.btn_toggle);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the payTypeNames and icTypeIds of the other items for BudgetAddActivity. Any item
        // whose value equals the clicked item's value is left out, so the clicked item's own
        // values are never in these lists.
        BudgetData budgetData = mAdapter.getItem(position);
        ArrayList<String> payTypeNames = new ArrayList<>();
        ArrayList<String> icTypeIds = new ArrayList<>();
        for (BudgetData datum : mData.lists) {
            if (!TextUtils.equals(datum.payTypeName, budgetData.payTypeName)) {
                payTypeNames.add(datum.payTypeName);
            }
            if (!TextUtils.equals(datum.icTypeId, budgetData.icTypeId)) {
                icTypeIds.add(datum.icTypeId);
            }
        }
        // Remembered so that onActivityResult can replace or remove this same index.
        this.position = position;
        startActivityForResult(BudgetAddActivity.getLaunchIntent(this, 0, budgetData,payTypeNames,icTypeIds), BUDGET_ADD_UPDATE_DELETE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {

            boolean isChanged = false;

            // Runs before the fields are read: when the input method is active and an EditText has
            // focus, focus handling is passed to CommonUtils.rootLyFocs on the root view.
            cleanFocuse();

            // Summary-mode checks stop at the first failure with a toast. Both pay fields are
            // required and must not be zero. The two income fields are optional, but if either one
            // is filled, both must be filled and non-zero. Each value goes through getRealMoney
            // before it is parsed.
            if(!mOpenBtn.isChecked()){
                if (TextUtils.isEmpty(mPayBudgetEt.getText())) {
                    App.showToast("阿米巴总支出预定不能为空");
                    return;
                }
                if (Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mPayBudgetEt.getText().toString()))) == 0) {
                    App.showToast("阿米巴总支出预定不能为0");
                    return;
                }
                if (TextUtils.isEmpty(mPayMpBudgetEt.getText())) {
                    App.showToast("阿米巴总支出MP不能为空");
                    return;
                }
                if (Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mPayMpBudgetEt.getText().toString()))) == 0) {
                    App.showToast("阿米巴总支出MP不能为0");
                    return;
                }
                if (!TextUtils.isEmpty(mIcBudgetEt.getText())) {
                    if (Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mIcBudgetEt.getText().toString()))) == 0) {
                        App.showToast("阿米巴总收入预定不能为0");
                        return;
                    }
                    if (TextUtils.isEmpty(mIcMpBudgetEt.getText())) {
                        App.showToast("阿米巴总收入MP不能为空");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(mIcMpBudgetEt.getText())) {
                    if (Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mIcMpBudgetEt.getText().toString()))) == 0) {
                        App.showToast("阿米巴总收入MP不能为0");
                        return;
                    }
                    if (TextUtils.isEmpty(mIcBudgetEt.getText())) {
                        App.showToast("阿米巴总收入预定不能为空");
                        return;
                    }
                }

                String icBudget = "";
                String icMp = "";


                if(!TextUtils.isEmpty(mIcBudgetEt.getText().toString())){
                    icBudget = CommonUtils.getRealMoney(mIcBudgetEt.getText().toString());
                }

                if(!TextUtils.isEmpty(mIcMpBudgetEt.getText().toString())){
                    icMp = CommonUtils.getRealMoney(mIcMpBudgetEt.getText().toString());
                }

                // Pay fields are compared as displayed text against the stored value formatted the
                // same way initData formats it. Income fields are compared as getRealMoney values
                // against the raw stored strings, so an empty field matches an empty stored value.
                if (!(TextUtils.equals(mPayBudgetEt.getText(), FormatUtils.saveTwoDecimalPlaces(mData.payTotal) + "元")
                        && TextUtils.equals(mPayMpBudgetEt.getText(), FormatUtils.saveTwoDecimalPlaces(mData.payMp) + "元")
                        && TextUtils.equals(icBudget, mData.icTotal)
                        && TextUtils.equals(icMp, mData.icMp)
                        )) {
                    isChanged = true;
                }

                if (isChanged) {
                    showDialog("您确定要保存当前预定预警？", ACTION_SAVE);
                } else {
                    App.showToast("还是原来的,无需修改");
                }

            }else{

                // Detail mode cannot be saved with no items. Whether anything changed depends only
                // on isNeedSave, not on comparing values.
                if(mData.lists.size() == 0){
                    App.showToast("预定明细列表不能为空");
                    return;
                }

                if(isNeedSave){
                    showDialog("您确定要保存当前预定预警？", ACTION_SAVE);
                } else {
                    App.showToast("还是原来的，无需修改");
                }


            }



        } else if (v.getId() == R.id.btn_add) {

            // Unlike the edit case, a new item gets every existing item's payTypeName and
            // icTypeId.
            ArrayList<String> payTypeNames = new ArrayList<>();
            ArrayList<String> icTypeIds = new ArrayList<>();
            for (BudgetData list : mData.lists) {
                payTypeNames.add(list.payTypeName);
                icTypeIds.add(list.icTypeId);
            }

            //新增
            position = -1;
            startActivityForResult(BudgetAddActivity.getLaunchIntent(this,0,null,payTypeNames,icTypeIds),BUDGET_ADD_UPDATE_DELETE);

        }
    }

    /**
     * The nested checks make sure the IME is active, that something holds focus, that it is an
     * EditText and that it is attached to a window before refocusing.
     */
    private void cleanFocuse() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus() instanceof EditText) {
                if (getCurrentFocus().getWindowToken() != null) {
                    CommonUtils.rootLyFocs(mMainV);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result marks the data as needing a save, including a result that leaves
        // the list unchanged in content.
        if (resultCode == RESULT_OK) {
            if (requestCode == BUDGET_ADD_UPDATE_DELETE) {
                isNeedSave = true;
                // A result with no Intent while an existing item is being edited means that item
                // is removed. Otherwise, the item is read from the "budget_data" extra.
                if (data == null && position > -1) {
                    mData.lists.remove(position);
                    BudgetListAdapter tempAdapter = mAdapter;
                    tempAdapter.notifyDataSetChanged();
                } else {
                    BudgetData budgetData = (BudgetData) data.getSerializableExtra("budget_data");
                    // position -1 comes from the add button, so the item is appended; any other
                    // value replaces the item at that index.
                    if (position == -1) {
                        mData.lists.add(budgetData);
                    } else {
                        mData.lists.set(position, budgetData);
                    }
                    // The adapter may not exist yet if the screen opened in summary mode, so it is
                    // created and bound on the first add.
                    if (mAdapter == null) {
                        mAdapter = new BudgetListAdapter(mData.lists);
                        mLv.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                }
                // Refreshes the count and totals after every add, replace or remove.
                setUpTop();

            }
        }
    }


    private void showDialog(String message, final int actionType) {
        // A single PromptDialog is reused; each call replaces its callback and message before
        // showing it. The left button does nothing here.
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
                    intent.putExtra(WAI_CS_MO_DATA, mData);

                    // Stores the mode from the toggle: "1" for detail, "0" for summary.
                    mData.type = mOpenBtn.isChecked() ? "1" : "0";

                    if(mOpenBtn.isChecked()){

                        double budget;
                        double payMp;
                        double icBudget;
                        double icMp;

                        budget = 0.0;
                        payMp = 0.0;
                        icBudget = 0.0;
                        icMp = 0.0;

                        // Sums all four amounts over the items, skipping empty strings. For
                        // example, icBudget values "200" and "" give 200, and payMp values "30"
                        // and "20.5" give 50.5. The pay totals are always written, even when the
                        // sum is 0.
                        for (BudgetData listData : mData.lists) {
                            if (!TextUtils.isEmpty(listData.budget)) {
                                budget += Double.parseDouble(listData.budget);
                            }
                            if(!TextUtils.isEmpty(listData.payMp)){
                                payMp += Double.parseDouble(listData.payMp);
                            }

                            if(!TextUtils.isEmpty(listData.icBudget)){
                                icBudget += Double.parseDouble(listData.icBudget);
                            }
                            if(!TextUtils.isEmpty(listData.icMp)){
                                icMp += Double.parseDouble(listData.icMp);
                            }
                        }

                        mData.payTotal = CommonUtils.getRealMoney(FormatUtils.saveFourDecimalPlaces(budget));
                        mData.payMp = CommonUtils.getRealMoney(FormatUtils.saveFourDecimalPlaces(payMp));

                        // Income totals are set from the item sums. A zero sum clears them.
                        if(icBudget!=0){
                            mData.icTotal = CommonUtils.getRealMoney(FormatUtils.saveFourDecimalPlaces(icBudget));
                        } else {
                            mData.icTotal = "";
                        }

                        if(icMp!=0){
                            mData.icMp = CommonUtils.getRealMoney(FormatUtils.saveFourDecimalPlaces(icMp));
                        } else {
                            mData.icMp = "";
                        }

                        // Gives payAlready a starting "0.00" only when it is empty and a pay total
                        // exists.
                        if(TextUtils.isEmpty(mData.payAlready) && !TextUtils.isEmpty(mData.payTotal)){
                            mData.payAlready = "0.00";
                        }

                        // icAlready is set to "0.00" only when icTotal parses to a positive
                        // number. A value that fails to parse leaves icAlready unchanged.
                        if(TextUtils.isEmpty(mData.icAlready) && !TextUtils.isEmpty(mData.icTotal)){
                            try{
                                if(Double.valueOf(Double.parseDouble(mData.icTotal)) > 0){
                                    mData.icAlready = "0.00";
                                }
                            }catch (Exception e){

                            }
                        }


                    }else {


                        // In summary mode the stored values come straight from the fields.
                        // Validation has already ensured the pay fields are filled, and empty
                        // income fields go through getRealMoney as well.
                        mData.payTotal = CommonUtils.getRealMoney(mPayBudgetEt.getText().toString());
                        mData.payMp = CommonUtils.getRealMoney(mPayMpBudgetEt.getText().toString());
                        mData.icTotal = CommonUtils.getRealMoney(mIcBudgetEt.getText().toString());
                        mData.icMp = CommonUtils.getRealMoney(mIcMpBudgetEt.getText().toString());

                        if(TextUtils.isEmpty(mData.payAlready) && !TextUtils.isEmpty(mData.payTotal)){
                            mData.payAlready = "0.00";
                        }

                        if(TextUtils.isEmpty(mData.icAlready) && !TextUtils.isEmpty(mData.icTotal)){
                            try{
                                if(Double.valueOf(Double.parseDouble(mData.icTotal)) > 0){
                                    mData.icAlready = "0.00";
                                }
                            }catch (Exception e){

                            }
                        }
                    }

                    // The caller receives the updated mData under WAI_CS_MO_DATA, and this screen
                    // closes.
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        });
        mPromptDialog.setMessage(message);
        mPromptDialog.show();
    }

    /**
     * Builds the intent that opens this screen with data under the CS_MO_DATA key. Start it for a
     * result to receive the edited data.
     */
    public static Intent getLaunchIntent(Context context, JDAmbCsData data) {
        Intent intent = new Intent(context, CsMonBdWarnActivity.class);
        intent.putExtra(CS_MO_DATA, data);
        return intent;
    }
}
