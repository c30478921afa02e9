/*
 * Shows the detail of one advance-receipt record whose id arrives as an intent extra, loads it
 * from the server and fills a page of labelled rows, a scrollable remark and a grid of receipt
 * images. onCreate reads the id, initView binds every row, and initData triggers queryData, whose
 * callback stores the response in mRes and passes it to showData. showData fills the rows and the
 * image grid. It makes the income and cost rows clickable only when their linked lists are
 * non-empty. Those clicks read mRes back to build the data for AdCoLinkListActivity, and a tap on
 * an image opens LargeImagePageActivity at that position.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.LargeImagePageActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.MagnifierTextHelper;
import com.dranorex.finwork.model.net.AdCoAppInfoReq;
import com.dranorex.finwork.model.net.AdCoAppInfoRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class AdCoAppInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Extra key written by getLaunchIntent and read in onCreate, so both sides must use this same
     * constant.
     */
    private static final String ADCOAPPID = "adcoappid";

    /**
     * Record id sent as req.id; it is null when the activity is started without the extra.
     */
    private String id;

    private BackHeaderHelper mHelper;
    private TextView mAdCoIdTv, mAdCoPerTv, mAdCoMoneyTv, mAdCoLinkIcTv, mAdCoLinkCoTv,
        mApplyTimeTv, mAdCoTimeTv, mAdCoTv, mProjectTv;

    private TextView mDepartTv, mCustomerTv;
    private ScrollView mSv;
    private TextView mRemarkTv;
    /**
     * Kept only from a successful response; onClick reads its lists and amounts after the click
     * listeners have been attached in showData.
     */
    private AdCoAppInfoRes mRes;

    private ProcessInfoPicGridAdapter mPicAdapter;
    private TextView mPicTv;
    private NestedGridView mPicGridView;
    private View mPicMainV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adcoappinfo);
        // Must be read before initData, because queryData copies this id into the request.
        id = getIntent().getStringExtra(ADCOAPPID);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("预收详情");
        mSv = (ScrollView) findViewById(R.id.scrollView);
        // initItem returns the value TextView rather than the row container, which is why its
        // result is cast.
        mAdCoIdTv = (TextView) initItem(R.id.ad_co_id, "预收序号");
        mAdCoPerTv = (TextView) initItem(R.id.ad_co_apply_person, "申请人");
        mAdCoMoneyTv = (TextView) initItem(R.id.ad_co_money, "预收总金额");
        mAdCoLinkIcTv = (TextView) initItem(R.id.ad_co_link_ic_money, "已确认收入金额");
        mAdCoLinkCoTv = (TextView) initItem(R.id.ad_co_link_cost_money, "已退款支出金额");
        mAdCoTv = (TextView) initItem(R.id.ad_co, "预收款项");
        mProjectTv = (TextView) initItem(R.id.project, "项目名称");
        mDepartTv = (TextView) initItem(R.id.depart, "所属部门");
        mCustomerTv = (TextView) initItem(R.id.customer, "客户名称");
        mAdCoTimeTv = (TextView) initItem(R.id.ad_co_time, "预收时间");
        mApplyTimeTv = (TextView) initItem(R.id.apply_time, "申请时间");
        mRemarkTv = (TextView) findViewById(R.id.remark_content);
        new MagnifierTextHelper(this, mRemarkTv);
        mRemarkTv.setHint("暂无备注");
        mRemarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While a finger moves on the remark, the ScrollView is asked not to intercept, so the
        // remark's ScrollingMovementMethod scrolls its own text; any other action hands scrolling
        // back to the page. Returning false leaves the event to the TextView's normal handling.
        mRemarkTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mSv.requestDisallowInterceptTouchEvent(true);
                } else {
                    mSv.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // 底部票据图片
        mPicTv = (TextView) findViewById(R.id.tv_pic);
        mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mPicGridView.setOnItemClickListener(this);
        mPicMainV = findViewById(R.id.pic_main);
    }

    /**
     * Each row layout holds a tv_title and a tv_value; the title gets a colon appended, e.g. "申请人"
     * becomes "申请人:", and the value shows a hint whenever its text is empty.
     */
    private View initItem(int itemResId, CharSequence title) {
        View item = findViewById(itemResId);

        TextView tv = (TextView) item.findViewById(R.id.tv_title);
        tv.setText(title + ":");

        tv = (TextView) item.findViewById(R.id.tv_value);
        tv.setHint("未填写");
        return tv;
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
     * intrinsic size; the 5dp gap is converted to pixels for this screen.
     */
    public void initViewDrawRight(TextView mOBRightV, int ic) {
        Resources res = getResources();
        Drawable drawable = res.getDrawable(ic);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        mOBRightV.setCompoundDrawables(null, null, drawable, null);
        mOBRightV.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
    }

    private void initData() {
        queryData();
    }

    private void queryData() {
        showLoad();
        AdCoAppInfoReq req = new AdCoAppInfoReq();
        req.id = id;
        // The loading indicator is dismissed before the result is checked, so it closes on both
        // success and failure.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                // The cast relies on the response returned for an AdCoAppInfoReq being an
                // AdCoAppInfoRes.
                AdCoAppInfoRes res = (AdCoAppInfoRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    showData(res);
                } else {
                    App.showToast(res.getErrMsg());
                    // Only this exact error text sends the user to login; any other error just
                    // shows the toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void showData(AdCoAppInfoRes res) {

        mAdCoIdTv.setText(res.mData.id);
        mAdCoPerTv.setText(res.mData.applyWorkerName);
        // Amounts go through saveTwoDecimalPlaces and then get the currency suffix "元" appended.
        mAdCoMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.mData.amount) + "元");
        mAdCoLinkIcTv.setText(FormatUtils.saveTwoDecimalPlaces(res.mData.incomeAmount) + "元");
        mAdCoLinkCoTv.setText(FormatUtils.saveTwoDecimalPlaces(res.mData.costAmount) + "元");

        mApplyTimeTv.setText(res.mData.applyTime);

        // The arrow and the click listener are added only for a non-empty linked list, so onClick
        // never receives the id of a row whose list is empty.
        setUpisClick(res.mData.incomeList, mAdCoLinkIcTv, R.id.ad_co_link_ic_money);

        setUpisClick(res.mData.costList, mAdCoLinkCoTv, R.id.ad_co_link_cost_money);

        mAdCoTv.setText(res.mData.receivableRemark);
        mProjectTv.setText(res.mData.projectName);
        mDepartTv.setText(res.mData.groupName);
        mCustomerTv.setText(res.mData.customer);

        mAdCoTimeTv.setText(res.mData.depositTime);
        mRemarkTv.setText(res.mData.remark);

        // 底部图片列表
        ArrayList<String[]> pics = new ArrayList<>();
        String url;
        // Each relative path is expanded to a full URL and stored twice in one String[] pair, the
        // item format that ProcessInfoPicGridAdapter and LargeImagePageActivity receive.
        for (int i = 0; i < res.mData.imageUrls.size(); i++) {
            url = CommonUtils.getFullImageUrl(res.mData.imageUrls.get(i));
            pics.add(new String[]{url, url});
        }

        // A new adapter is built on every showData call, replacing any earlier one.
        mPicAdapter = new ProcessInfoPicGridAdapter(this, pics);
        mPicGridView.setAdapter(mPicAdapter);

        // With no images the whole picture section is hidden; otherwise the heading shows the
        // count, e.g. three images give "财务单据(共3张)".
        if (mPicAdapter.getCount() == 0) {
            mPicMainV.setVisibility(View.GONE);
        } else {
            mPicMainV.setVisibility(View.VISIBLE);
            mPicTv.setText("财务单据(共" + mPicAdapter.getCount() + "张)");
        }
    }

    /**
     * Used for both the income and the cost lists despite the parameter names. The id given is the
     * row container, so the whole row becomes clickable, not only the value text.
     */
    private void setUpisClick(ArrayList<AdCoAppInfoRes.AdCoLinkSubData> list, TextView mAdCoLinkIcTv, int ad_co_link_ic_money) {
        if (list == null || list.isEmpty()) {
            return;
        }
        initViewDrawRight(mAdCoLinkIcTv, R.mipmap.ic_arrow_right);
        View item = findViewById(ad_co_link_ic_money);
        item.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 显示大图
        if (parent.getId() == R.id.gv_pic) {
            // The adapter's pairs are copied into a new list for the launch intent.
            ArrayList<String[]> list = new ArrayList<>();
            list.addAll(mPicAdapter.getDataList());
            Intent intent = LargeImagePageActivity.getLaunchIntent(this,
                list, position);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The income row passes type "1" with incomeAmount, and the cost row passes type "0" with
        // costAmount.
        switch (v.getId()) {
            case R.id.ad_co_link_ic_money:
                startActivity(AdCoLinkListActivity
                    .getLaunchIntent(this, jumpLinkAdCoLits(mRes.mData.incomeList, "1", "关联收入列表", mRes.mData.incomeAmount)));
                break;

            case R.id.ad_co_link_cost_money:
                startActivity(AdCoLinkListActivity
                    .getLaunchIntent(this, jumpLinkAdCoLits(mRes.mData.costList, "0", "关联支出列表", mRes.mData.costAmount)));

                break;
        }
    }

    /**
     * Builds the data for AdCoLinkListActivity: title, type and total, plus one entry per linked
     * item, carrying only its id and amount. The list is non-null here because setUpisClick
     * attaches the listener only for non-empty lists.
     */
    private AdCoLinkListActivity.AdCoLinkData jumpLinkAdCoLits(ArrayList<AdCoAppInfoRes.AdCoLinkSubData> list, String type, String title, String totalAmount) {

        AdCoLinkListActivity.AdCoLinkData data = new AdCoLinkListActivity.AdCoLinkData();
        data.title = title;
        data.type = type;
        data.totalAmount = totalAmount;

        for (AdCoAppInfoRes.AdCoLinkSubData item : list) {
            AdCoLinkListActivity.AdCoLinkSubData entry = new AdCoLinkListActivity.AdCoLinkSubData();
            entry.id = item.id;
            entry.amount = item.amount;
            data.subDatas.add(entry);
        }

        return data;
    }

    /**
     * Pairs with onCreate through ADCOAPPID; callers pass the record id to be shown.
     */
    public static Intent getLaunchIntent(Context context, String id) {
        Intent intent = new Intent(context, AdCoAppInfoActivity.class);
        intent.putExtra(ADCOAPPID, id);
        return intent;
    }

}
