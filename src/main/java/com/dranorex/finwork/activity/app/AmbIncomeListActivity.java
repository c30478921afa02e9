/*
 * Shows one amount type's income entries on three swipeable pages, each headed by a tab in a top
 * strip and backed by its own page view holder. The launch intent carries a chart request, the
 * amount type and a time string. initData copies these into one list request. A single network
 * call fills all pages from the same response. The activity keeps the tab highlight in step with
 * the visible page and passes its click and activity-result callbacks to the page currently shown.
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
import com.dranorex.finwork.model.net.AmbIncomeChartReq;
import com.dranorex.finwork.model.net.AmbIncomeListReq;
import com.dranorex.finwork.model.net.AmbIncomeListRes;
import com.dranorex.finwork.model.net.OutsideIncomeVH;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class AmbIncomeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: getLaunchIntent writes them and onCreate reads them back, so the two must
     * stay in agreement.
     */
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_REQ_DATA = "request_req_data";
    private static final String REQUEST_TIME = "request_time";

    private BackHeaderHelper mHelper;

    private LinearLayout mHeadTopLy;
    private ViewPager mPageV;
    /**
     * The index in this list ties each header tab to the ViewPager page at the same position, so
     * tab order and page order are the same.
     */
    private ArrayList<UnifiedVH> mVHs = new ArrayList<>();
    /**
     * Page currently on screen; it is set to the first page in initData and replaced in
     * onPageSelected, and onClick and onActivityResult forward to it.
     */
    private UnifiedVH mLastVH;

    /**
     * The same request object is sent again on every refresh, so filters copied in initData stay
     * in force.
     */
    private AmbIncomeListReq mReq = new AmbIncomeListReq();
    private FundStatic.AmountTypes mTypeDatas;
    private AmbIncomeChartReq mTempReq;
    private String mTimeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_list);
        // Extras must be read before initView, which uses the amount type's name as the header
        // title.
        mTempReq = (AmbIncomeChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
        mTypeDatas = (FundStatic.AmountTypes) getIntent().getSerializableExtra(REQUEST_DATA);
        mTimeStr = getIntent().getStringExtra(REQUEST_TIME);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle(mTypeDatas.name);
        mHeadTopLy = (LinearLayout) findViewById(R.id.shaixuan_top);

        // Each getNewVH call inflates a tab and appends it to the header strip, so the order of
        // these calls sets the left-to-right tab order.
        mVHs.add(getNewVH("外部收入", new OutsideIncomeVH(this)));
        mVHs.add(getNewVH("虚拟收入", new VirIncomeVH(this)));
        mVHs.add(getNewVH("内部交易", new InnerTranVH(this)));

        mPageV = (ViewPager) findViewById(R.id.viewPager);
        // With three pages and a limit of 3, every page is kept alive, so switching tabs does not
        // rebuild a page or lose its loaded data.
        mPageV.setOffscreenPageLimit(3);
    }

    private void initData() {
        GuideAdapter adapter = new GuideAdapter(this);
        for (int i = 0; i < mVHs.size(); i++) {
            UnifiedVH vh = mVHs.get(i);
            // The ViewPager starts on item 0, so only the first tab is marked selected at the
            // start.
            if (i == 0) {
                vh.mSelectTv.setSelected(true);
                mLastVH = vh;
            }
            headTopClick(vh.mSelectTv, i);
            adapter.addView(vh.mVH.getView());
        }
        mPageV.setAdapter(adapter);
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab clicks end here: the chosen tab is selected, every other tab
                // is cleared, and the chosen page is remembered.
                for (int i = 0; i < mVHs.size(); i++) {
                    UnifiedVH vh = mVHs.get(i);
                    if (position == i) {
                        vh.mSelectTv.setSelected(true);
                        mLastVH = vh;
                    } else {
                        vh.mSelectTv.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The loading indicator shown here is dismissed in onCompleted once the response arrives.
        showLoad();

        // Filter fields are copied from the chart request. The amount name instead comes from the
        // chosen type's id, and the date comes from the separate time extra.
        mReq.includeSub = mTempReq.includeSub;
        mReq.projectId = mTempReq.projectId;
        mReq.amountName = mTypeDatas.id;
        mReq.classType = mTempReq.classType;
        mReq.dateTime = mTimeStr;
        mReq.procStatus = mTempReq.procStatus;
        mReq.granularity = mTempReq.granularity;
        mReq.requestSource = mTempReq.requestSource;
        mReq.startDate = mTempReq.startDate;
        mReq.endDate = mTempReq.endDate;
        mReq.type = mTempReq.type;

        onRefresh();
    }

    private void headTopClick(final TextView tv, final int index) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab already shown does nothing. Otherwise setCurrentItem fires
                // onPageSelected, which updates the highlight.
                if (mLastVH == mVHs.get(index)) return;
                mPageV.setCurrentItem(index, true);
            }
        });
    }

    private UnifiedVH getNewVH(String name, CommonVH vh) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_common, mHeadTopLy, false);
        mHeadTopLy.addView(view);
        view.setText(name);
        // Any page can ask for a reload. The reload reissues the shared request and refreshes all
        // three pages, not only the one that asked.
        vh.setHelper(new CommonVH.CommonHelper() {
            @Override
            public void onRefresh() {
                AmbIncomeListActivity.this.onRefresh();
            }
        });
        return new UnifiedVH(view, vh);
    }

    private void onRefresh() {
        // One call serves all pages. Each page receives the whole response, even a failed one,
        // before any error is shown.
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                AmbIncomeListRes res = (AmbIncomeListRes) response;
                dismissLoad();
                for (UnifiedVH vh : mVHs) {
                    vh.mVH.loadData(res);
                }
                // On failure the server's message is shown. If it matches this exact permission
                // text, the user is also sent to log in again.
                if (!res.isSuccess()) {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Clicks that reach the activity are handled by whichever page is visible, not by the
        // activity itself.
        mLastVH.mVH.onClickRight(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the visible page, so a page that starts an activity for a result gets the
        // reply only if it is still on screen when it returns.
        mLastVH.mVH.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter named date carries the amount type, which is stored under REQUEST_DATA and
     * later supplies both the title and the amount name.
     */
    public static Intent getLaunchIntent(Context context, FundStatic.AmountTypes date, AmbIncomeChartReq tempReq, String time) {
        Intent intent = new Intent(context, AmbIncomeListActivity.class);
        intent.putExtra(REQUEST_DATA, date);
        intent.putExtra(REQUEST_REQ_DATA, tempReq);
        intent.putExtra(REQUEST_TIME, time);
        return intent;
    }

}
