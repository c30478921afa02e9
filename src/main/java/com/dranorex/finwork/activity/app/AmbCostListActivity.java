/*
 * Shows the cost records of one amount type in three swipeable tabs, each backed by its own view
 * holder, with a header row of tab labels kept in step with the ViewPager. The intent carries the
 * amount type, the statistics request the caller used and a time value. initData copies the
 * caller's filters into one AmbPayListReq, and onRefresh sends it and hands the same reply to all
 * three holders. Header clicks and activity results go to whichever holder is currently selected.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.activity.GuideAdapter;
import com.dranorex.finwork.activity.UnifiedVH;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbPayListReq;
import com.dranorex.finwork.model.net.AmbPayListRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class AmbCostListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; getLaunchIntent and onCreate must use the same ones.
     */
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_REQ_DATA = "request_req_data";
    private static final String TIME = "time";

    private BackHeaderHelper mHelper;
    private ViewPager mPageV;

    private LinearLayout mHeadTopLy;

    private ArrayList<UnifiedVH> mVHs = new ArrayList<>();
    /**
     * Holder of the tab now shown and target of forwarded clicks and results; set to the first tab
     * in initData before any page change.
     */
    private UnifiedVH mLastVH;

    private FundStatic.AmountTypes dates;
    private AmbPayListReq mReq;
    /**
     * The caller's request; initData casts it to GetOperatingStatisticsReq, so passing any other
     * request type throws ClassCastException.
     */
    private BaseRequest mTempReq;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_list);
        dates = (FundStatic.AmountTypes) getIntent().getSerializableExtra(REQUEST_DATA);
        mTempReq = (BaseRequest) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
        time = getIntent().getStringExtra(TIME);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle(dates.name);
        mHeadTopLy = findViewById(R.id.shaixuan_top);

        // This order fixes both the label order in the header and the page order, since initData
        // adds pages in the same list order.
        mVHs.add(getNewVH("外部支出", new OutsideCostVH(this)));
        mVHs.add(getNewVH("虚拟支出", new VirCostVH(this)));
        mVHs.add(getNewVH("内部交易", new InnerTranVH(this)));

        mPageV = findViewById(R.id.viewPager);
        // With three pages, a limit of 3 keeps every page attached, so all holders stay alive to
        // receive the shared reply.
        mPageV.setOffscreenPageLimit(3);
    }

    private void initData() {
        GuideAdapter adapter = new GuideAdapter(this);

        for (int i = 0; i < mVHs.size(); i++) {
            UnifiedVH unifiedVH = mVHs.get(i);
            if (i == 0) {
                unifiedVH.mSelectTv.setSelected(true);
                mLastVH = unifiedVH;
            }

            // Label i is wired to page i, because both come from the same list index.
            headTopClick(unifiedVH.mSelectTv, i);
            adapter.addView(unifiedVH.mVH.getView());
        }

        mPageV.setAdapter(adapter);
        //设置viewPager的滑动监听，改变头部按钮的样式
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

//                position为当前页面
                //首页正好滑到次页的时候，positionOffsetPixels=0
            }

            @Override
            public void onPageSelected(int currentIndex) {
                // Handles both swipes and label taps, since headTopClick only moves the pager and
                // the selection state is updated here.
                for (int i = 0; i < mVHs.size(); i++) {
                    UnifiedVH unifiedVH = mVHs.get(i);
                    if (currentIndex == i) {
                        unifiedVH.mSelectTv.setSelected(true);
                        mLastVH = unifiedVH;
                    } else {
                        unifiedVH.mSelectTv.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
//                SCROLL_STATE_DRAGGING(1) 手指滑动 ,SCROLL_STATE_IDLE(0)滑动结束
            }
        });

        //进去加载的时候要显示等待加载页面
        showLoad();

        AmbPayListReq req = new AmbPayListReq();

        GetOperatingStatisticsReq tempReq = (GetOperatingStatisticsReq) mTempReq;

        req.amountName = dates.name;
        req.classType = tempReq.classType;
        // operationType is fixed to COST, and dateTime comes from the intent's time extra instead
        // of the caller's request.
        req.operationType = "COST";
        req.page = CommonUtils.getRequestPage(mPage);
        req.requestSource = tempReq.requestSource;
        // Falls back to procStatus when the caller left transProgress empty.
        req.transProgress = TextUtils.isEmpty(tempReq.transProgress) ? tempReq.procStatus : tempReq.transProgress;
        req.rows = CommonUtils.getRequestRows(mPage);
        req.startDate = tempReq.startDate;
        req.endDate = tempReq.endDate;
        req.dateTime = time;
        req.granularity = tempReq.granularity;
        req.projectId = tempReq.projectId;
        req.includeSub = tempReq.includeSub;
        req.type = tempReq.type;
        req.salaryOption = tempReq.salaryOption;

        // Kept so that every later refresh, including one a tab asks for, resends this same
        // request.
        mReq = req;

        onRefresh();
    }

    private void headTopClick(TextView tv, final int index) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果该位置已经被选中了,就不需要再执行
                if (mLastVH == mVHs.get(index)) {
                    return;
                }

                mPageV.setCurrentItem(index, true);
            }
        });
    }

    private UnifiedVH getNewVH(String name, CommonVH vh) {
        // Inflated without attaching and then added, so the label takes its layout params from the
        // header row.
        TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(item);
        item.setText(name);

        // Any holder asking for a refresh reloads the data for all three tabs.
        vh.setHelper(new CommonVH.CommonHelper() {
            @Override
            public void onRefresh() {
                AmbCostListActivity.this.onRefresh();
            }
        });

        return new UnifiedVH(item, vh);
    }

    private void onRefresh() {
        // One reply serves every tab: each holder receives it, even when it failed, before the
        // error is shown.
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                AmbPayListRes res = (AmbPayListRes) response;

                dismissLoad();

                for (UnifiedVH vh : mVHs) {
                    vh.mVH.loadData(res);
                }

                if (!res.isSuccess()) {
                    App.showToast(res.getErrMsg());
                    // This exact server message sends the user back to login.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        mLastVH.mVH.onClickRight(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result reaches only the holder of the tab currently shown.
        mLastVH.mVH.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * req must be a GetOperatingStatisticsReq, and data and req travel as Serializable extras read
     * back in onCreate.
     */
    public static Intent getLaunchIntent(Context context, FundStatic.AmountTypes data, BaseRequest req, String time) {
        Intent intent = new Intent(context, AmbCostListActivity.class);
        intent.putExtra(REQUEST_DATA, data);
        intent.putExtra(REQUEST_REQ_DATA, req);
        intent.putExtra(TIME, time);
        return intent;
    }
}
