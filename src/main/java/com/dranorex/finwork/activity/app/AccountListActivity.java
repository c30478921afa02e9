/*
 * Shows a user's bank, third-party and cash accounts on three swipeable pages: a web chart, a list
 * of account cards and a list of summary rows. A pull-to-refresh or the first launch calls
 * onRefresh, which fetches the account set. filterDatas then groups the entries on a worker thread
 * into four pairs of lists (overall, Depart, Person, Money) and swaps them into the activity's
 * fields on the UI thread. loadData then feeds the pair picked by the segment control to the two
 * ListViews and posts the matching chart string to the WebView. The chosen sort key, sortId, is
 * kept across refreshes so that rebuilt card lists keep the order the user picked.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.PullToRefreshLinearLayout;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.GuideAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.FetchBankSetListReq;
import com.dranorex.finwork.model.net.FetchBankSetListRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.SegmentControl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Receives taps on the card list (mListView1) and pull-to-refresh callbacks from the root layout.
 */
public class AccountListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener {
	/**
	 * Request code for the card detail screen; onActivityResult reloads everything when that
	 * screen returns RESULT_OK.
	 */
	protected static final int REQUEST_CODE_ITEM = 100;

	private PullToRefreshLinearLayout mainV;
    private View mContentMainV;
    private ViewPager mPageV;
    private SegmentControl mSegmentV;

    private TextView mHuiZongTv;
    private TextView mLastTv;
	private TextView mGaiZhuanTv;
	private TextView mMinXiTv;

    private ListView mListView2;
	private WebView mWebV;
	private ListView mListView1;

	/**
	 * Each pair holds summary rows (…Datas, shown in mListView2) and card rows (…ContentDatas,
	 * shown in mListView1). filterDatas replaces all eight references at once on the UI thread
	 * instead of filling these lists.
	 */
	private ArrayList<AccountListData> mListDatas = new ArrayList<AccountListData>();
	private ArrayList<AccountListData> mListContentDatas = new ArrayList<AccountListData>();
	private ArrayList<AccountListData> mDepartDatas = new ArrayList<AccountListData>();
	private ArrayList<AccountListData> mDepartContentDatas = new ArrayList<AccountListData>();
	private ArrayList<AccountListData> mPersonDatas = new ArrayList<AccountListData>();
	private ArrayList<AccountListData> mPersonContentDatas = new ArrayList<AccountListData>();
	private ArrayList<AccountListData> mMoneyDatas = new ArrayList<AccountListData>();
	private ArrayList<AccountListData> mMoneyContentDatas = new ArrayList<AccountListData>();

	/**
	 * Null until the first successful response; loadData does nothing while it is null, so segment
	 * taps before then are ignored.
	 */
	private FetchBankSetListRes mRes;
	private ArrayList<TextView> mTypeTvs = new ArrayList<TextView>();
	private AccountListAdapter mAdapter;
	/**
	 * Segment index from 0 to 3, choosing the overall, Depart, Person or Money data in both
	 * loadWeb and loadData; any other value loads no adapter and blanks the WebView.
	 */
	private int mIndex;
	private AccountListAdapter2 mAdapter2;
	/**
	 * Worker that builds the lists; onDestroy nulls it, which the worker's loop checks so it can
	 * stop early.
	 */
	private Thread mThread;
	private BankCardTypeChoosePopWindow mBCCPopWindow2;
	/**
	 * Sort key "0" to "4" matching the popup entries; "0" (by balance) applies until the user
	 * picks another.
	 */
	private String sortId = "0";
	/**
	 * Sticky header over the summary list, shown only once the list is scrolled past its first
	 * row.
	 */
	private View mHeadMainV;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list);
		
		initView();
		initData();
	}
	
	private void initView() {
		BackHeaderHelper.init(this).setTitle("账户中心");

		mainV=findViewById(R.id.main);
		mContentMainV=findViewById(R.id.content_main);
		// A pull gesture calls onRefresh, which later ends the spinner through onRefreshComplete
		// on both the success and the failure path.
		mainV.setOnPtrRefreshListener(this);

		mSegmentV=findViewById(R.id.segment_control);
		mSegmentV.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				// The segment only changes which data set is shown; no new request is made.
				mIndex=index;
				loadData();
			}
		});

		mGaiZhuanTv=findViewById(R.id.gailan);
		mTypeTvs.add(mGaiZhuanTv);
		// The first tab starts selected and is recorded in mLastTv, so tapping it again does not
		// move the pager.
		mGaiZhuanTv.setSelected(true);
		mLastTv=mGaiZhuanTv;
		handleSelectTV(mLastTv,0);

		mMinXiTv=findViewById(R.id.minxi);
		mTypeTvs.add(mMinXiTv);
		handleSelectTV(mMinXiTv,1);

		mHuiZongTv=findViewById(R.id.huizong);
		mTypeTvs.add(mHuiZongTv);
		handleSelectTV(mHuiZongTv,2);

		mPageV=findViewById(R.id.viewPager);
		mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps exactly the tab whose index equals the page selected, so a swipe and a tab
				// tap leave the same state.
				for(int j=0;j<mTypeTvs.size();j++){
					TextView tv=mTypeTvs.get(j);
					if(position==j){
						tv.setSelected(true);
						mLastTv=tv;
					}else {
						tv.setSelected(false);
					}
				}

				// Tells the pull-to-refresh layout which scrollable view on the current page
				// decides when a pull may start.
				if (position == 0) {
					mainV.setActiveV(mWebV);
				} else if (position == 1) {
					mainV.setActiveV(mListView1);
				} else if (position == 2) {
					mainV.setActiveV(mListView2);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		View view = getLayoutInflater().inflate(R.layout.item_account_list1, null);
		mWebV = (WebView) view.findViewById(R.id.webView);
		WebSettings webSettings = mWebV.getSettings();
		// The chart page posted by loadWeb needs JavaScript; zoom is allowed, but the on-screen
		// zoom buttons stay hidden.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);//设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
		webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件

		View view2 = getLayoutInflater().inflate(R.layout.item_account_list2, null);
		mListView1=(ListView) view2.findViewById(R.id.listview);
		mListView1.setDivider(null);
		mListView1.setDividerHeight(0);
		mListView1.setOnItemClickListener(this);

		View view3 = getLayoutInflater().inflate(R.layout.item_account_list3, null);
		mListView2=(ListView) view3.findViewById(R.id.listview);
		mHeadMainV=view3.findViewById(R.id.header_top);
		// The summary list gets a fixed header row; the separate header_top view in the same
		// layout repeats it once that row scrolls away.
		View headerV = LayoutInflater.from(this).inflate(R.layout.head_huizong_top, mListView2, false);
		mListView2.addHeaderView(headerV);

		View headV = LayoutInflater.from(this).inflate(R.layout.item_account_text, mListView2, false);
		((TextView)headV.findViewById(R.id.account_head_text)).setText("所有数据由银行网银提供，仅供参考，以银行实际余额为准。");
		// The card list's header holds a data-source notice and the sort button, so onItemClick
		// must subtract the header count from the position.
		mListView1.addHeaderView(headV);

		TextView searchBtn=headV.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<BankCardTypeHolderPO> items=new ArrayList<>();
				// Each id here is the key that sort switches on; keep the two in step when adding
				// an option.
				items.add(new BankCardTypeHolderPO("按银行卡余额","0"));
				items.add(new BankCardTypeHolderPO("按资金保余额","1"));
				items.add(new BankCardTypeHolderPO("按银行名称","2"));
				items.add(new BankCardTypeHolderPO("按最后对账时间","3"));
				items.add(new BankCardTypeHolderPO("按最后流水时间","4"));


				showAccountTypeChoosePop(items,searchBtn);
			}
		});

		mListView2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position 0 is the list's own header, so the sticky copy appears only when that
				// header has scrolled off or the list is empty.
				if(firstVisibleItem==0||visibleItemCount==0||totalItemCount==0){
					mHeadMainV.setVisibility(View.GONE);
				}else {
					mHeadMainV.setVisibility(View.VISIBLE);
				}
			}
		});


		// Page order 0, 1, 2 must match the tab indices passed to handleSelectTV and the cases in
		// onPageSelected.
		GuideAdapter adapter = new GuideAdapter(this);
		adapter.addView(view);
		adapter.addView(view2);
		adapter.addView(view3);
		mPageV.setAdapter(adapter);


	}

	/**
	 * Builds the popup once and reuses it; the list and the callback are set again on every show.
	 */
	private void showAccountTypeChoosePop(List<BankCardTypeHolderPO> bankCardTypeHolderPOList, final TextView displayView) {
		if (mBCCPopWindow2 == null) {
			mBCCPopWindow2 = new BankCardTypeChoosePopWindow(displayView.getContext());
		}

		mBCCPopWindow2.refreshData(bankCardTypeHolderPOList,0);
		mBCCPopWindow2.setCustom(1);

		// The popup is sized to its longest option at 20sp plus 10px; on equal lengths the first
		// such name wins because the test is strict.
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(DensityUtils.sp2px(displayView.getContext(),20.0f));
		String str="";
		for (BankCardTypeHolderPO po:bankCardTypeHolderPOList){
			if(str.length()<po.name.length()){
				str=po.name;
			}
		}
		float measureText = textPaint.measureText(str);
		mBCCPopWindow2.setWidth((int) measureText+10);
		// The x offset lines the popup's right edge up with the anchor's; for example, a
		// 200px-wide button and a measured 140px give width 150 and offset 50.
		mBCCPopWindow2.showAsDropDown(displayView,displayView.getWidth()-((int) measureText+10),0);
		mBCCPopWindow2.setCallback(new BankCardTypeChoosePopWindow.Callback() {
			@Override
			public void onItemClick(BankCardTypeHolderPO bankType) {
				// Choosing the key already in force does nothing, so the lists are not sorted
				// again for nothing.
				if(!TextUtils.equals(sortId,bankType.id)) {
					sortHandle(displayView, bankType);
				}
			}
		});
	}

	/**
	 * Relies on mAdapter2, which loadAdapter2 creates only after the first successful load, and
	 * rewrites the button label to the chosen option.
	 */
	private void sortHandle(TextView displayView, BankCardTypeHolderPO bankType) {
		displayView.setText(bankType.name);
		// Sorts the list behind mListView1 and every card list in place, then records the key for
		// later refreshes.
		sort(bankType.id,mAdapter2.getDatas());
		sort(bankType.id,mListContentDatas);
		sort(bankType.id,mDepartContentDatas);
		sort(bankType.id,mPersonContentDatas);
		sort(bankType.id,mMoneyContentDatas);
		sortId=bankType.id;
		mAdapter2.notifyDataSetChanged();
	}

	// Sorts in descending order of the chosen field.
	private void sort(final String id, ArrayList<AccountListData> accountListData) {

		// Returns before building the comparator when there is nothing to sort.
		if(accountListData.isEmpty()){
			return;
		}

		Collections.sort(accountListData, new Comparator<AccountListData>(){

			@Override
			public int compare(AccountListData o1, AccountListData o2) {
				// Key "0" uses the bank balance and falls back to the manual balance; entries with
				// neither sort after those with a value, and two such entries compare equal.
				if(TextUtils.equals(id,"0")){
					String str1=null;
					String str2=null;
					if(!TextUtils.isEmpty(o1.item.balance)){
						str1=o1.item.balance;
					}else if(!TextUtils.isEmpty(o1.item.waterMy)){
						str1=o1.item.waterMy;
					}

					if(!TextUtils.isEmpty(o2.item.balance)){
						str2=o2.item.balance;
					}else if(!TextUtils.isEmpty(o2.item.waterMy)){
						str2=o2.item.waterMy;
					}

					// The arguments are swapped for descending order: o1 "20" and o2 "5" compute
					// 5.compareTo(20) = -1, so 20 comes first.
					if(!TextUtils.isEmpty(str1)&&!TextUtils.isEmpty(str2)){
						BigDecimal bigDecimal1= new BigDecimal(str2);
						BigDecimal bigDecimal2= new BigDecimal(str1);
						return bigDecimal1.compareTo(bigDecimal2);
					}else if(!TextUtils.isEmpty(str1)&& TextUtils.isEmpty(str2)){
						return -1;
					}else if(TextUtils.isEmpty(str1)&&!TextUtils.isEmpty(str2)){
						return 1;
					}
				}else if(TextUtils.equals(id,"1")){
					String str1=null;
					String str2=null;
					// Key "1" compares only the zjbMoney amount, using the same empty-last rule as
					// key "0".
					if(!TextUtils.isEmpty(o1.item.zjbMoney)){
						str1=o1.item.zjbMoney;
					}

					if(!TextUtils.isEmpty(o2.item.zjbMoney)){
						str2=o2.item.zjbMoney;
					}

					if(!TextUtils.isEmpty(str1)&&!TextUtils.isEmpty(str2)){
						BigDecimal bigDecimal1= new BigDecimal(str2);
						BigDecimal bigDecimal2= new BigDecimal(str1);
						return bigDecimal1.compareTo(bigDecimal2);
					}else if(!TextUtils.isEmpty(str1)&& TextUtils.isEmpty(str2)){
						return -1;
					}else if(TextUtils.isEmpty(str1)&&!TextUtils.isEmpty(str2)){
						return 1;
					}
				}else if(TextUtils.equals(id,"2")){
					// Key "2" compares the pinyin of the bank names, swapped, so the names run
					// from Z to A; each name goes through PinyinUtils.getPingYin.
					String o11 = PinyinUtils.getPingYin(o2.item.bankName);
					String o21 = PinyinUtils.getPingYin(o1.item.bankName);
					return o11.compareTo(o21);
				}else if(TextUtils.equals(id,"3")){
					String str1=null;
					String str2=null;
					if(!TextUtils.isEmpty(o1.item.captureDate)){
						str1=o1.item.captureDate;
					}

					if(!TextUtils.isEmpty(o2.item.captureDate)){
						str2=o2.item.captureDate;
					}

					if(!TextUtils.isEmpty(str1)&&!TextUtils.isEmpty(str2)){
						// Keys "3" and "4" parse captureDate or transdate with this fixed pattern
						// and put later times first; entries with an empty date go last.
						Date date1 = DateUtils.formatStrDate(str1, "yyyy-MM-dd HH:mm:ss");
						Date date2 = DateUtils.formatStrDate(str2, "yyyy-MM-dd HH:mm:ss");
						if(date2.getTime()>date1.getTime()){
							return 1;
						}else if(date2.getTime()<date1.getTime()){
							return -1;
						}else {
							return 0;
						}
					}else if(!TextUtils.isEmpty(str1)&& TextUtils.isEmpty(str2)){
						return -1;
					}else if(TextUtils.isEmpty(str1)&&!TextUtils.isEmpty(str2)){
						return 1;
					}
				}else if(TextUtils.equals(id,"4")) {
					String str1 = null;
					String str2 = null;
					if (!TextUtils.isEmpty(o1.item.transdate)) {
						str1 = o1.item.transdate;
					}

					if (!TextUtils.isEmpty(o2.item.transdate)) {
						str2 = o2.item.transdate;
					}

					if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
						Date date1 = DateUtils.formatStrDate(str1, "yyyy-MM-dd HH:mm:ss");
						Date date2 = DateUtils.formatStrDate(str2, "yyyy-MM-dd HH:mm:ss");
						if (date2.getTime() > date1.getTime()) {
							return 1;
						} else if (date2.getTime() < date1.getTime()) {
							return -1;
						} else {
							return 0;
						}
					} else if (!TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
						return -1;
					} else if (TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
						return 1;
					}
				}
				// Reached when both values are empty or the key matches no case, leaving such
				// entries equal, so the stable sort keeps their existing order.
				return 0;
			}
		});

	}


	/**
	 * The tab index is captured per view; mLastTv is updated in onPageSelected, not here.
	 */
	private void handleSelectTV(TextView tv, final int index) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLastTv != view) {
					mPageV.setCurrentItem(index, true);
				}
			}
		});
	}

	/**
	 * Rebuilds both adapters on every call, so each segment change or refresh shows the current
	 * lists from their first row.
	 */
	private void loadData() {
		if(mRes==null){
			return;
		}
        loadWeb();
        if(mIndex==0){
            loadAdapter(mListDatas);
            loadAdapter2(mListContentDatas);
        }else if(mIndex==1){
            loadAdapter(mDepartDatas);
            loadAdapter2(mDepartContentDatas);
        }else if(mIndex==2){
            loadAdapter(mPersonDatas);
            loadAdapter2(mPersonContentDatas);
        }else if(mIndex==3){
            loadAdapter(mMoneyDatas);
            loadAdapter2(mMoneyContentDatas);
        }
	}

	private void loadAdapter(ArrayList<AccountListData> listDatas) {
		mAdapter = new AccountListAdapter(listDatas);
		mListView2.setAdapter(mAdapter);
	}

	private void loadAdapter2(ArrayList<AccountListData> contentDatas) {
		mAdapter2 = new AccountListAdapter2(contentDatas);
		mListView1.setAdapter(mAdapter2);
	}

    /**
     * Picks the chart string for mIndex from the last response; an empty string loads about:blank
     * so the previous chart does not stay on screen.
     */
    private void loadWeb() {
        String str = null;
        if(mIndex==0){
            str=mRes.listStr;
        }else if(mIndex==1){
            str=mRes.departStr;
        }else if(mIndex==2){
            str=mRes.personStr;
        }else if(mIndex==3){
            str=mRes.moneyStr;
        }

        if (!TextUtils.isEmpty(str)) {
			String url="https://charts.example/m/chart/AccountPieChart.jsp";
			// The chart endpoint is chosen by whether the configured host contains these
			// substrings; any other host uses the default.
			if(App.getInstance().mHost.contains("380")){
				url="http://test.example:38080/m/chart/AccountPieChart.jsp";
			}else if(App.getInstance().mHost.contains("480")){
				url="http://test.example:48080/m/chart/AccountPieChart.jsp";
			}
			// Sends the chart string as the body of a form-style POST under the key data, without
			// URL encoding.
			String data = "data=" + str;
            mWebV.postUrl(url, data.getBytes());
        } else {
            mWebV.loadUrl("about:blank");
        }
    }

	private void initData() {
		// The loading dialog opened here is closed on the failure path of onRefresh or once
		// filterDatas hands the lists to the UI thread.
		showLoad();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		FetchBankSetListReq req = new FetchBankSetListReq();
		// The request carries only the session's user id as phoneId.
		req.phoneId = App.getInstance().mSession.userId;

		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener(){

			@Override
			public void onCompleted(BaseResponse response) {
			    FetchBankSetListRes res = (FetchBankSetListRes)response;
				if (res.isSuccess()) {
				    // On the first success the chart page is showing, so the web view becomes the
				    // pull target before anything else is drawn.
				    if(mRes==null){
						mainV.setActiveV(mWebV);
                    }
                    mRes = res;
				    if(mContentMainV.getVisibility()==View.GONE) {
						mContentMainV.setVisibility(View.VISIBLE);
				    }

				    // Merges moneyList ahead of list into a fresh response, so filterDatas sees
				    // both in one list and data1's count includes both.
				    FetchBankSetListRes assistRes=new FetchBankSetListRes();
					if(res.moneyList.size()>0){
						assistRes.list.addAll(res.moneyList);
					}
					assistRes.list.addAll(res.list);
					filterDatas(assistRes);
				} else {
				    mainV.onRefreshComplete();
                    dismissLoad();
					App.showToast(res.getErrMsg());
                    // This one server message also sends the user to login.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
				}
			}});
	}

	/**
	 * Classifies every account into summary heads and card lists off the UI thread, then swaps the
	 * results in and calls loadData.
	 */
	private void filterDatas(FetchBankSetListRes res) {

		mThread=new Thread(new Runnable() {
            AccountListData data1,data2,data3,data4,data5,data6,data7,data8,data9;
            // The lists are built here and handed to the activity on the UI thread, so the lists
            // the UI thread reads are never changed from this thread.
            ArrayList<AccountListData> mListDatas = new ArrayList<AccountListData>();
            ArrayList<AccountListData> mListContentDatas = new ArrayList<AccountListData>();
            ArrayList<AccountListData> mDepartDatas = new ArrayList<AccountListData>();
            ArrayList<AccountListData> mDepartContentDatas = new ArrayList<AccountListData>();
            ArrayList<AccountListData> mPersonDatas = new ArrayList<AccountListData>();
            ArrayList<AccountListData> mPersonContentDatas = new ArrayList<AccountListData>();
            ArrayList<AccountListData> mMoneyDatas = new ArrayList<AccountListData>();
            ArrayList<AccountListData> mMoneyContentDatas = new ArrayList<AccountListData>();
            @Override
			public void run() {

                // The lists are new per run, so these clears only reset them if the same runnable
                // ran again.
                mListDatas.clear();
                mListContentDatas.clear();
                mDepartDatas.clear();
                mDepartContentDatas.clear();
                mPersonDatas.clear();
                mPersonContentDatas.clear();
                mMoneyDatas.clear();
                mMoneyContentDatas.clear();

                // data1 is the overall head; its banZjbTotalSize is the number of entries after
                // the merge in onRefresh.
                data1 = new AccountListData();
                data1.listHeadData = new AccountListHeadData();
                data1.listHeadData.name = "全部账户余额";
                data1.listHeadData.banZjbTotalSize = res.list.size();
                mListDatas.add(data1);

                data2 = new AccountListData();
                data2.listHeadData = new AccountListHeadData();
                data2.listHeadData.name = "全部企业账户余额";
                mDepartDatas.add(data2);

                data3 = new AccountListData();
                data3.listHeadData = new AccountListHeadData();
                data3.listHeadData.name = "全部个人账户余额";
                mPersonDatas.add(data3);


                // The heads for the enterprise and personal channels are each added to the overall
                // list and to either the Depart or the Person list, so one head object shows the
                // same totals in both places.
                data4 = new AccountListData();
                data4.listHeadData = new AccountListHeadData();
                data4.listHeadData.costType = "0";
                data4.listHeadData.accountType = "1";
                data4.listHeadData.name = "企业银行账户余额";
                mListDatas.add(data4);
                mDepartDatas.add(data4);


                data5 = new AccountListData();
                data5.listHeadData = new AccountListHeadData();
                data5.listHeadData.costType = "0";
                data5.listHeadData.accountType = "2";
                data5.listHeadData.name = "个人银行账户余额";
                mListDatas.add(data5);
                mPersonDatas.add(data5);


                data6 = new AccountListData();
                data6.listHeadData = new AccountListHeadData();
                data6.listHeadData.costType = "1";
                data6.listHeadData.accountType = "1";
                data6.listHeadData.name = "企业支付宝账户余额";
                mListDatas.add(data6);
                mDepartDatas.add(data6);


                data7 = new AccountListData();
                data7.listHeadData = new AccountListHeadData();
                data7.listHeadData.costType = "2";
                data7.listHeadData.accountType = "2";
                data7.listHeadData.name = "个人支付宝账户余额";
                mListDatas.add(data7);
                mPersonDatas.add(data7);


                data8 = new AccountListData();
                data8.listHeadData = new AccountListHeadData();
                data8.listHeadData.costType = "3";
                data8.listHeadData.accountType = "1";
                data8.listHeadData.name = "企业微信账户余额";
                mListDatas.add(data8);
                mDepartDatas.add(data8);


                data9 = new AccountListData();
                data9.listHeadData = new AccountListHeadData();
                data9.listHeadData.costType = "3";
                data9.listHeadData.accountType = "2";
                data9.listHeadData.name = "个人微信账户余额";
                mListDatas.add(data9);
                mPersonDatas.add(data9);


                // data10 collects the cash entries (thirdType "0") and appears both in the overall
                // list and as the only head of the Money list.
                AccountListData data10 = new AccountListData();
                data10.listHeadData = new AccountListHeadData();
                data10.listHeadData.name = "现金账户余额";
                data10.listHeadData.costType = "3";
                mListDatas.add(data10);
                mMoneyDatas.add(data10);



                if(res.list.size() > 0) {
                    for (FetchBankSetListRes.List item : res.list) {
						// onDestroy nulls mThread, which ends the loop here before any result
						// reaches the UI thread.
						if(mThread==null){
							return;
						}
						PayBankCardListActivity.CardListItem cardListItem = new PayBankCardListActivity.CardListItem();
						cardListItem.uuid=item.uuid;
						cardListItem.bankName=item.bankName;
						cardListItem.bankId=item.bankId;
						cardListItem.cardType=item.cardType;
						cardListItem.bankType=item.bankType;
						cardListItem.codeNameOnOff=item.codeNameOnOff;
						cardListItem.codeName=item.codeName;
						cardListItem.balance=item.balance;
						cardListItem.transdate=item.transdate;
						cardListItem.bankUrl=item.bankUrl;
						cardListItem.captureDate=item.captureDate;
						// An empty thirdType is treated as 1; a non-numeric one makes
						// Integer.parseInt throw and ends the worker.
						cardListItem.thirdType=TextUtils.isEmpty(item.thirdType)?1: Integer.parseInt(item.thirdType);
						cardListItem.thirdAccount=item.thirdAccount;
						cardListItem.openingBank=item.openingBank;
						// The card copies both balances before the code below zeroes one of them,
						// so cards show the server values while the head totals do not.
						cardListItem.waterMy=item.artificialBalance;
						cardListItem.isMoney=TextUtils.equals(item.thirdType,"0");
						cardListItem.zjbMoney=item.zjbBalance;
						cardListItem.bankBgImageUrl=item.bankBgImageUrl;

						AccountListData contentData = new AccountListData();
						contentData.item=cardListItem;
						mListContentDatas.add(contentData);
						// Each non-cash entry counts toward only one total: an openingBank entry
						// keeps balance and zeroes artificialBalance, otherwise the reverse. For
						// example, balance "300" with openingBank true adds 300 to bankAutoMy and
						// 0 to bankWaMy.
						if(!TextUtils.equals(item.thirdType,"0")){
							if(item.openingBank){
								item.artificialBalance="0";
							}else {
								item.balance="0";
							}
						}else{
							// Cash entries count only their balance, with an empty one read as
							// "0.0" on both the card and the entry, and they also feed the Money
							// lists and data10.
							item.artificialBalance="0";
							if(TextUtils.isEmpty(cardListItem.balance)){
								cardListItem.balance="0.0";
								item.balance="0.0";
							}
							data10.listHeadData.banAuTototalSize++;
							mMoneyContentDatas.add(contentData);
							updateHead(data10.listHeadData,item);
							data10.listHeadData.allAutoDates.add(item.captureDate);
						}

						// Every entry, whatever its type, adds to the overall head's amounts.
						updateHead(data1.listHeadData,item);

						// Entries with thirdType "1" and openingBank false are counted in the Wa
						// counts and dates. Those with cardType "2" go to the Depart lists and
						// heads (data2, data4), those with cardType "1" to the Person side (data3,
						// data5).
						if(!item.openingBank && TextUtils.equals(item.thirdType, "1")){

							if(TextUtils.equals(item.thirdType, "1")){
								if(!TextUtils.equals(item.thirdType, "0")){
									data1.listHeadData.allWaDates.add(item.captureDate);
									data1.listHeadData.banWaTotalSize++;
								}else{
									data1.listHeadData.banAuTototalSize++;
								}

								if(TextUtils.equals(item.cardType, "2")&& TextUtils.equals(item.thirdType, "1")){
									data2.listHeadData.banWaTotalSize++;
									data2.listHeadData.allWaDates.add(item.captureDate);
									updateHead(data2.listHeadData,item);
									mDepartContentDatas.add(contentData);
									data4.listHeadData.banWaTotalSize++;
									updateHead(data4.listHeadData,item);
									data4.listHeadData.allWaDates.add(item.captureDate);
								}else if(TextUtils.equals(item.cardType, "1")&& TextUtils.equals(item.thirdType, "1")){
									data3.listHeadData.banWaTotalSize++;
									data3.listHeadData.allWaDates.add(item.captureDate);
									updateHead(data3.listHeadData,item);
									mPersonContentDatas.add(contentData);
									data5.listHeadData.banWaTotalSize++;
									updateHead(data5.listHeadData,item);
									data5.listHeadData.allWaDates.add(item.captureDate);
								}
							}
						}else{
							// All other entries are counted in the Au counts. The
							// cardType/thirdType pair then picks the channel head (data4 to data9)
							// and the matching Depart or Person head. Pairs not listed, including
							// every cash entry, appear only in the overall card list.
							data1.listHeadData.banAuTototalSize++;
							if(!TextUtils.equals(item.thirdType, "0")){
								data1.listHeadData.allAutoDates.add(item.captureDate);
							}

							if(TextUtils.equals(item.cardType, "2") && TextUtils.equals(item.thirdType, "1")){
								data2.listHeadData.banAuTototalSize++;
								data2.listHeadData.allAutoDates.add(item.captureDate);
								updateHead(data2.listHeadData,item);
								mDepartContentDatas.add(contentData);
								data4.listHeadData.banAuTototalSize++;
								updateHead(data4.listHeadData,item);
								data4.listHeadData.allAutoDates.add(item.captureDate);
							}else if(TextUtils.equals(item.cardType, "1") && TextUtils.equals(item.thirdType, "1")){
								data3.listHeadData.banAuTototalSize++;
								data3.listHeadData.allAutoDates.add(item.captureDate);
								updateHead(data3.listHeadData,item);
								mPersonContentDatas.add(contentData);
								data5.listHeadData.banAuTototalSize++;
								updateHead(data5.listHeadData,item);
								data5.listHeadData.allAutoDates.add(item.captureDate);
							}else if(TextUtils.equals(item.cardType, "2") && TextUtils.equals(item.thirdType, "2")){
								data6.listHeadData.banAuTototalSize++;
								data6.listHeadData.allAutoDates.add(item.captureDate);
								updateHead(data6.listHeadData,item);
								mDepartContentDatas.add(contentData);
								data2.listHeadData.banAuTototalSize++;
								updateHead(data2.listHeadData,item);
								data2.listHeadData.allAutoDates.add(item.captureDate);
							}else if(TextUtils.equals(item.cardType, "1") && TextUtils.equals(item.thirdType, "2")){
								data7.listHeadData.banAuTototalSize++;
								data7.listHeadData.allAutoDates.add(item.captureDate);
								updateHead(data7.listHeadData,item);
								mPersonContentDatas.add(contentData);
								data3.listHeadData.banAuTototalSize++;
								updateHead(data3.listHeadData,item);
								data3.listHeadData.allAutoDates.add(item.captureDate);
							}else if(TextUtils.equals(item.cardType, "2") && TextUtils.equals(item.thirdType, "3")){
								data8.listHeadData.banAuTototalSize++;
								data8.listHeadData.allAutoDates.add(item.captureDate);
								updateHead(data8.listHeadData,item);
								mDepartContentDatas.add(contentData);
								data2.listHeadData.banAuTototalSize++;
								updateHead(data2.listHeadData,item);
								data2.listHeadData.allAutoDates.add(item.captureDate);
							}else if(TextUtils.equals(item.cardType, "1") && TextUtils.equals(item.thirdType, "3")){
								data9.listHeadData.banAuTototalSize++;
								data9.listHeadData.allAutoDates.add(item.captureDate);
								updateHead(data9.listHeadData,item);
								mPersonContentDatas.add(contentData);
								data3.listHeadData.banAuTototalSize++;
								updateHead(data3.listHeadData,item);
								data3.listHeadData.allAutoDates.add(item.captureDate);
							}
						}
                    }
                }

				// Called once on each of the ten heads, only after every entry has been added to
				// them.
				data1.listHeadData.handeData();
				data2.listHeadData.handeData();
				data3.listHeadData.handeData();
				data4.listHeadData.handeData();
				data5.listHeadData.handeData();
				data6.listHeadData.handeData();
				data7.listHeadData.handeData();
				data8.listHeadData.handeData();
				data9.listHeadData.handeData();
				data10.listHeadData.handeData();

				// Sorting here with the current key keeps the user's chosen order after a refresh
				// without extra work on the UI thread.
				sort(sortId,mListContentDatas);
				sort(sortId,mDepartContentDatas);
				sort(sortId,mPersonContentDatas);
				sort(sortId,mMoneyContentDatas);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainV.onRefreshComplete();
                        dismissLoad();
                        // The field swaps and loadData run on the UI thread, so the adapters
                        // always get lists that the worker no longer changes.
                        AccountListActivity.this.mListDatas = mListDatas;
                        AccountListActivity.this.mListContentDatas = mListContentDatas;
                        AccountListActivity.this.mDepartDatas = mDepartDatas;
                        AccountListActivity.this.mDepartContentDatas = mDepartContentDatas;
                        AccountListActivity.this.mPersonDatas = mPersonDatas;
                        AccountListActivity.this.mPersonContentDatas = mPersonContentDatas;
                        AccountListActivity.this.mMoneyDatas = mMoneyDatas;
                        AccountListActivity.this.mMoneyContentDatas = mMoneyContentDatas;
                        loadData();
                    }
                });
			}
		});
		mThread.start();


	}

    /**
     * Adds the entry's bank, manual and zjb balances to the head's three running totals, all kept
     * as decimal strings.
     */
    public void updateHead(AccountListHeadData listHeadData, FetchBankSetListRes.List item) {
        listHeadData.bankAutoMy=sum(item.balance,listHeadData.bankAutoMy);
        listHeadData.bankWaMy=sum(item.artificialBalance,listHeadData.bankWaMy);
        listHeadData.zjbMy=sum(item.zjbBalance,listHeadData.zjbMy);
    }

    /**
     * Adds two decimal strings, with an empty string meaning no value: sum("12.50","100") gives
     * "112.50", sum("5","") gives "5", and sum("","3") gives "3". A non-numeric value makes new
     * BigDecimal throw NumberFormatException.
     */
    private String sum(String str, String str2) {
		if(!TextUtils.isEmpty(str)&&TextUtils.isEmpty(str2)){
			return str;
		}else if(!TextUtils.isEmpty(str)&&!TextUtils.isEmpty(str2)){
			BigDecimal bigDecimal1= new BigDecimal(str2);
			BigDecimal bigDecimal2= new BigDecimal(str);
			return bigDecimal1.add(bigDecimal2).toPlainString();
		}
		return str2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions include the header views, so with one header a tap at position 3 opens item 2,
        // and a tap on the header gives -1 and is ignored.
        int index=position-mListView1.getHeaderViewsCount();
        if(index < 0 || index >= mAdapter2.getCount()){
            return;
        }
        AccountListData item = mAdapter2.getItem(index);
        if(item == null || item.item==null){
            return;
        }
        startActivityForResult(PayBankCardDetailListActivity.getLaunchIntent(this,item.item),REQUEST_CODE_ITEM);
    }

	@Override
	protected void onDestroy() {
		// Interrupting and nulling mThread stops the worker at its next entry, so it never posts
		// results to a destroyed activity.
		super.onDestroy();

		if(mThread!=null&&mThread.isAlive()){
			mThread.interrupt();
			mThread=null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the detail screen causes a full reload with the loading dialog.
		if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_ITEM){
			showLoad();
			onRefresh();
		}
	}

	/**
	 * Builds the explicit intent that starts this screen; it carries no extras.
	 */
	public static Intent getLaunchIntent(Context mContext) {
		Intent intent = new Intent(mContext, AccountListActivity.class);
		return intent;
	}
}
