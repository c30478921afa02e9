/*
 * Shows a project budget warning screen: it requests the budget report once on creation, works out
 * each project's warning line from the server's threshold, and fills four summary tiles plus a
 * grouped list. The list data lives in mLists, which both the header decoration and
 * BudgetOverWarnAdapter read, so groups and head flags are set before the adapter is attached.
 * Tapping a row makes the adapter show the floating WarnDisplayView and call back itemAmbData to
 * fill it. A press on the screen outside the rows, or opening the detail, hides it again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetBudgetOverWarnReq;
import com.dranorex.finwork.model.net.GetBudgetOverWarnRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.CustomItemDecoration;
import com.dranorex.finwork.widget.PromptForConfirmDialog;
import com.dranorex.finwork.widget.WarnDisplayView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class BudgetOverWarnActivity extends BaseActivity implements BudgetOverWarnAdapter.OnItemClickListen {
    /**
     * type 1代表预算项目超标预警，0代表统计项目外部预算
     */
    private static final String TYPE = "type";

    /**
     * type  1代表预算项目超标预警，0代表统计项目外部预算
     */
    private int type;

    private TextView mAmbCountTv;

    private TextView mAmbValueTv;

    private TextView mAmbBudgetCountTv;

    private TextView mAmbBudgetMoneyTv;

    private RecyclerView mRv;

    /**
     * Shared list: handleData appends to it, and the adapter and the item decoration both read it
     * by index, so their positions match.
     */
    private ArrayList<GetBudgetOverWarnRes.ProjectList> mLists = new ArrayList<>();
    /**
     * Floating detail popup added over the window; mDisplayViewHolder holds its text fields.
     */
    private WarnDisplayView mDisPlayView;
    private ViewHolder mDisplayViewHolder;
    private PromptForConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buget_over_warn);
        // Without the extra, type is 0, the external-budget mode; getLaunchIntent(Context) relies
        // on this.
        type = getIntent().getIntExtra(TYPE, 0);
        initView();
        initData();
    }

    private void initView() {
        if (type == 1) {
            BackHeaderHelper.init(this).setTitle("项目预算超标预警");
        } else {
            BackHeaderHelper.init(this).setTitle("项目外部预算统计");
        }
        mAmbCountTv = initItem(R.id.amb_count, R.mipmap.warn_total, "超标项目个数");

        mAmbValueTv = initItem(R.id.amb_value, R.mipmap.over_money, "超标总金额");

        mAmbBudgetCountTv = initItem(R.id.amb_budget_count, R.mipmap.warn_no_money, "总项目个数");

        mAmbBudgetMoneyTv = initItem(R.id.amb_budget_money, R.mipmap.total_money, "项目总预算");

        CommonUtils.setTextMarquee(mAmbValueTv);
        CommonUtils.setTextMarquee(mAmbBudgetMoneyTv);

        mRv = findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));

        // The decoration draws a coloured group header above any row whose isHead is set. It
        // indexes mLists, which stays empty until handleData fills it.
        mRv.addItemDecoration(new CustomItemDecoration(this, new CustomItemDecoration.ItemDecorationContentListen() {
            @Override
            public boolean isHead(int position) {
                return mLists.get(position).isHead;
            }

            @Override
            public String headContentText(int position) {
                return mLists.get(position).headTitle;
            }

            @Override
            public int headColor(int position) {
                return mLists.get(position).headColor;
            }

            @Override
            public int itemTotals() {
                return mLists.size();
            }
        }));

        // The detail popup sits over the whole window, not inside the list, and starts hidden;
        // itemAmbData writes into it through mDisplayViewHolder.
        View view = View.inflate(this, R.layout.layout_display_data, null);
        mDisPlayView = new WarnDisplayView(this);
        mDisPlayView.setContentView(view);
        mDisPlayView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().addContentView(mDisPlayView, params);

        mDisplayViewHolder = new ViewHolder(view);

    }

    /**
     * Each summary tile is an included layout with an icon, a title and a value; only the value
     * TextView is returned, for handleData to fill.
     */
    private TextView initItem(int id, int iconId, CharSequence title) {
        View root = findViewById(id);
        ImageView icon = root.findViewById(R.id.warn_icon);
        icon.setImageResource(iconId);
        TextView titleTv = root.findViewById(R.id.warn_title);
        titleTv.setText(title);
        return root.findViewById(R.id.warn_value);
    }


    private void initData() {
        doBudgetData();
    }

    /**
     * 请求项目预算数据
     */
    private void doBudgetData() {
        GetBudgetOverWarnReq req = new GetBudgetOverWarnReq();
        // The mode flag is inverted for the request: screen type 0 sends type 1, while screen type
        // 1 leaves req.type as constructed.
        if (type == 0) {
            req.type = 1;
        }
        showProgress2("正在加载数据，请稍等");
        // The listener holds the activity only softly, so the response is dropped if the activity
        // has been reclaimed by the time it arrives.
        NetworkTool.getInstance().generalServe60s(req, mModel, new MyServerListener(this));
    }

    /**
     * On success, derives each project's warning line (budgetPay) and the summed overrun, then
     * builds the list and the tiles. Otherwise it reports the error.
     */
    private void handleData(BaseResponse response) {
        dismissProgress();
        GetBudgetOverWarnRes res = (GetBudgetOverWarnRes) response;
        if (res.isSuccess()) {
            // warnType "0" means warnThreshold is a percentage such as "80%", which becomes rate
            // 0.8. Any other value means a fixed amount such as "500" used as every project's
            // line.
            boolean is_rate = "0".equals(res.data.warnType);
            double rate = 0;
            double amb_fee = 0;
            if (is_rate) {
                rate = Double.parseDouble(res.data.warnThreshold.split("%")[0]) / 100;
            } else {
                amb_fee = Double.parseDouble(res.data.warnThreshold);
            }
            double amb_fee_total = 0;
            for (int i = 0; i < res.data.projectList.size(); i++) {
                GetBudgetOverWarnRes.ProjectList data = res.data.projectList.get(i);
                if (i == 0) {
                    data.isHead = true;
                }
                data.headColor = Color.RED;
                data.headTitle = "超标阿米巴";
                // Example with rate 0.8: budget "1000" gives budgetPay "800.0", and with fee
                // "1000" the total grows by 200. With a fixed 500, every project gets budgetPay
                // "500.0" whatever its budget.
                double budget = Double.parseDouble(data.budget);
                if (is_rate) {
                    data.budgetPay = budget * rate + "";
                } else {
                    data.budgetPay = amb_fee + "";
                }
                // Summed as fee minus budgetPay for each project in projectList, with no clamping
                // at zero.
                amb_fee_total += Double.parseDouble(data.fee) - Double.parseDouble(data.budgetPay);
            }
            //超标总数量
            int ambCount = res.data.projectList.size();

            // mLists is appended to, not replaced. The over-budget group comes first, so its first
            // item carries the red header.
            mLists.addAll(res.data.projectList);
            // Only in external-budget mode does the grey group of projects not over budget follow.
            // These get a warning line too, but they add nothing to the overrun total or to
            // ambCount.
            if (type == 0) {
                for (int i = 0; i < res.data.noProjectList.size(); i++) {
                    GetBudgetOverWarnRes.ProjectList data = res.data.noProjectList.get(i);
                    if (i == 0) {
                        data.isHead = true;
                    }
                    data.headColor = Color.parseColor("#777777");
                    data.headTitle = "未超标项目";
                    double budget = Double.parseDouble(data.budget);
                    if (is_rate) {
                        data.budgetPay = budget * rate + "";
                    } else {
                        data.budgetPay = amb_fee + "";
                    }
                }
                mLists.addAll(res.data.noProjectList);
            }
            // The adapter gets this same list object, so it and the decoration see identical
            // positions.
            mRv.setAdapter(new BudgetOverWarnAdapter(mDisPlayView, mLists, this));

            //超标阿米巴个数
            mAmbCountTv.setText(ambCount + "");
            //超标总金额
            mAmbValueTv.setText(FormatUtils.saveTwoDecimalPlaces(amb_fee_total) + "元");
            //总阿米巴
            mAmbBudgetCountTv.setText(res.data.projectCount);

            mAmbBudgetMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.data.projectBudget) + "元");

        } else {
            // A missing-permission message sends the user to log in; any other failure is shown as
            // a toast.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            } else {
                App.showToast(res.getErrMsg());
            }
        }
    }

    @Override
    public void detailClick(GetBudgetOverWarnRes.ProjectList data) {
        // Hide the popup before leaving for this project's pie chart screen.
        mDisPlayView.setVisibility(View.GONE);
        startActivity(ProjectChartByPieActivity.getLaunchIntent(this, data));
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new PromptForConfirmDialog(this);
        }
        dialog.setMessage("请购买企业版服务");
        dialog.show();
    }

    /**
     * Called by the adapter on a tap, after the popup is made visible. Fills the popup for one
     * project from the strings handleData prepared.
     */
    @Override
    public void itemAmbData(GetBudgetOverWarnRes.ProjectList data) {
        mDisplayViewHolder.mAmbNameTv.setText(data.name);
        //超标费用
        double amb_warn_pay = 0;
        //实际费用
        double amb_actual_pay = Double.parseDouble(data.fee);
        //预警费用
        double amb_budget_fee = Double.parseDouble(data.budgetPay);

        mDisplayViewHolder.mActualPayTv.setText(FormatUtils.saveTwoDecimalPlaces(amb_actual_pay) + "元");
        mDisplayViewHolder.mBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(amb_budget_fee) + "元");
        // The overrun stays 0 unless the actual fee exceeds the warning line. Example: fee 1000
        // and budgetPay 800 give overrun 200 and ratio 200 / 800 * 100 = 25%.
        if (amb_actual_pay > amb_budget_fee) {
            amb_warn_pay = amb_actual_pay - amb_budget_fee;
        }
        mDisplayViewHolder.mOverPayTv.setText(FormatUtils.saveTwoDecimalPlaces(amb_actual_pay > amb_budget_fee
                ? Double.valueOf(amb_warn_pay) : "0") + "元");
        mDisplayViewHolder.mProjectBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(data.budget) + "元");

        // The ratio is relative to the warning line, not the project budget, and is 0% when the
        // project is not over.
        String ratio = FormatUtils.saveTwoDecimalPlaces(amb_warn_pay / amb_budget_fee * 100) + "%";
        mDisplayViewHolder.mRatioTv.setText(ratio);

    }

    /**
     * Binds the popup's six labelled rows; each row layout has a tv_name label and a tv_value
     * field.
     */
    class ViewHolder {

        TextView mAmbNameTv;

        TextView mBudgetTv;

        TextView mActualPayTv;

        TextView mOverPayTv;

        TextView mProjectBudgetTv;

        TextView mRatioTv;

        /**
         * Sets each row's fixed label and keeps its value view for itemAmbData to fill.
         */
        ViewHolder(View root) {
            mProjectBudgetTv = initItem(root.findViewById(R.id.amb_project_budget), "项目预算：");
            mAmbNameTv = initItem(root.findViewById(R.id.amb_name), "项目：");
            mBudgetTv = initItem(root.findViewById(R.id.amb_budget), "预警费用：");
            mActualPayTv = initItem(root.findViewById(R.id.amb_actual_pay), "已发生费用：");
            mOverPayTv = initItem(root.findViewById(R.id.amb_over_pay), "超标费用：");
            mRatioTv = initItem(root.findViewById(R.id.amb_ratio), "超标比例：");
        }

        TextView initItem(View root, CharSequence title) {
            TextView titleTv = root.findViewById(R.id.tv_name);
            titleTv.setText(title);
            return root.findViewById(R.id.tv_value);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mDisPlayView.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Static, so it holds no implicit reference to the activity. The activity is reached through a
     * SoftReference, and if that has been cleared the response is ignored.
     */
    static class MyServerListener implements ServerListener {

        SoftReference<BudgetOverWarnActivity> softReference;

        MyServerListener(BudgetOverWarnActivity activity) {
            softReference = new SoftReference<>(activity);
        }

        @Override
        public void onCompleted(BaseResponse response) {
            final BudgetOverWarnActivity activity = softReference.get();
            if (activity == null) {
                return;
            }
            activity.handleData(response);
        }
    }

    /**
     * Leaves out the type extra, so the screen opens in mode 0.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, BudgetOverWarnActivity.class);
    }

    //type 1代表预算项目超标预警，0代表统计项目外部预算
    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, BudgetOverWarnActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }
}
