/*
 * Lets the user pick one fund category and returns it to the caller as the "fun_type_data" result
 * extra. The FunTypeData extra picks the source: type "0" loads pay amount types for the session
 * user and type "1" loads income types. Separately, getTypeList fetches the class tree that
 * enables the "筛选" header button. Each loader stores its response, nulls the others and calls
 * showList, which rebuilds the shared datas list and a new adapter; the search box filters datas
 * without changing it. The FunTypePop filter can reload the initial list, show a single leaf
 * class, or fetch a class's sub-items through queryData.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.FunTypePop.FunTypeItemClickListen;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.FunTypeListReq;
import com.dranorex.finwork.model.net.FunTypeListRes;
import com.dranorex.finwork.model.net.FunTypeListRes.FunTypeSubData;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetClassTypeRes.DataList;
import com.dranorex.finwork.model.net.QueryIncomeTypeListReq;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes.IncomeInfo;
import com.dranorex.finwork.model.net.QueryPayAmountTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class FunTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener, View.OnClickListener, PopupWindow.OnDismissListener{
	
    /**
     * Extra key under which getLaunchIntent stores the FunTypeData and onCreate reads it back.
     */
    private static final String FUNTYPEDATA = "funtypedata";
	private BackHeaderHelper mHelper;
	private PtrPageListView mLv;
	private FunTypeAdpter mAdpter;
	private FunTypeListRes mRes;
	private FunTypeData mData;
	private FunTypePop mPop;
	/**
	 * Horizontal offset for showing the filter popup, computed once in initData by
	 * ViewUtils.calWidthAndHeight.
	 */
	private int xoff;
	private View mainV;
	private GetClassTypeRes mTypeRes;
	/**
	 * Unfiltered rows from the last load; search results go into new lists, so this one stays
	 * complete.
	 */
	private ArrayList<FunTypeDisplayData> datas = new ArrayList<FunTypeDisplayData>();
	private QueryPayAmountTypeListRes mPayTypeRes;
	private QueryIncomeTypeListRes mIcTypeRes;
	
	private EditText mEt;

	/**
	 * Set just before each mEt.setText(null), so the empty-text callback it causes is skipped
	 * instead of replacing the adapter that was just set.
	 */
	private boolean isFindData;
	/**
	 * Id of the class picked in the filter popup, sent by queryData; null means the initial list.
	 */
	private String funId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity must be started through getLaunchIntent, because initView reads mData.title
		// and every loader reads mData.type.
		mData = (FunTypeData) getIntent().getSerializableExtra(FUNTYPEDATA);
		setContentView(R.layout.activity_fun_type);
		
		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle(mData.title);
		
		mainV = findViewById(R.id.main);
		SearchHelper helper = SearchHelper.init(this);
		mEt = (EditText) findViewById(R.id.et_keyword);
		helper.setTextChangedListener("搜索资金分类名称/拼音", new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// The flag is consumed here, so only the first emptying after a load is ignored.
				if(isFindData && TextUtils.isEmpty(s)){
					isFindData = false;
					return;
				}
				
				if(TextUtils.isEmpty(s)){
					mAdpter = new FunTypeAdpter(datas);
					mLv.setAdapter(mAdpter);
				}else{
					// Text longer than 30 chars is cut to 30. The delete edits the Editable, which
					// runs this watcher again with the shortened text, and that second call does
					// the filtering. For example, pasting 35 characters leaves 30 and shows the
					// toast once.
					if(s.length() > 30){
						s.delete(30, s.length());
						App.showToast("最多只能输入30个字");
						return;
					}

					String trim = s.toString();
					ArrayList<FunTypeDisplayData> tempDatas = new ArrayList<FunTypeDisplayData>();
					// A row matches if its name contains the query as typed, which is
					// case-sensitive. It also matches if the getPingYin or getHeaderPingYin string
					// of the name starts with the query, compared in lower case.
					for(FunTypeDisplayData data : datas){
						if(data.name.indexOf(trim) > -1){
							tempDatas.add(data);
						}else if(PinyinUtils.getPingYin(data.name).toLowerCase(Locale.getDefault()).startsWith(trim.toLowerCase(Locale.getDefault()))){
							tempDatas.add(data);
						}else if(PinyinUtils.getHeaderPingYin(data.name).toLowerCase(Locale.getDefault()).startsWith(trim.toLowerCase(Locale.getDefault()))){
							tempDatas.add(data);
						}
					}
					mAdpter = new FunTypeAdpter(tempDatas);
					mLv.setAdapter(mAdpter);
				}
			}
		});
		mLv = (PtrPageListView) findViewById(R.id.listView);
		mLv.setOnPtrRefreshListener(this);
		mLv.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mLv, new EmptyView(this, "没有数据"));
	}
	
	private void initData() {
		
		xoff = ViewUtils.calWidthAndHeight(this);
		
		// getTypeList and onRefresh send two independent requests. The filter button is added only
		// when the class-type response succeeds, so mTypeRes is set before the popup can be built.
		getTypeList();
		
		onRefresh();
		
	}
	
	@Override
	public void onRefresh() {
		// Also the pull-to-refresh callback, so a refresh reloads the initial list for the type,
		// not the sub-list of a chosen class.
		showLoad();
		queryBeginData();
	}

	private void getTypeList() {
		GetClassTypeReq req = new GetClassTypeReq();
		// Type "0" asks for AMOUNT_TYPE classes; any other type asks for INCOME_AMOUNT_TYPE_LIST.
		if(TextUtils.equals(mData.type, "0")){
    		req.classType = "AMOUNT_TYPE";
    	}else{
    		req.classType = "INCOME_AMOUNT_TYPE_LIST";
    	}
		ServerApi.general(mHttpClient, req, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse resp) {
				GetClassTypeRes res = (GetClassTypeRes) resp;
				if(res.isSuccess()){
					mHelper.setRightButton("筛选", FunTypeListActivity.this);
					mTypeRes = res;
				}else{
					App.showToast(res.getErrMsg());
				}
			}
		});
	}
	
	private void queryBeginData(){
		// Only types "0" and "1" send a request; other values send none.
		if(TextUtils.equals(mData.type, "0")){
			ServerApi.queryPayAmountTypeList(mHttpClient, App.getInstance().mSession.userId, new ServerListener() {
				
				@Override
				public void onCompleted(BaseResponse resp) {
					dismissLoad();
					mLv.onRefreshComplete();
					QueryPayAmountTypeListRes res = (QueryPayAmountTypeListRes) resp;
					if(res.isSuccess()){
						// mRes is cleared so that showList picks this response, since it uses the
						// first non-null of mPayTypeRes, mIcTypeRes and mRes.
						mRes = null;
						mPayTypeRes = res;
						showList();
						isFindData = true;
						mEt.setText(null);
					}else{
						// This exact permission message sends the user to login through
						// CommonUtils.doLogin; any other failure only shows its message.
						if("该用户无此权限".equals(res.getErrMsg())){
							CommonUtils.doLogin();
						}else{
							App.showToast(res.getErrMsg());
						}
					}
				}
			});
		}else if(TextUtils.equals(mData.type, "1")){
			QueryIncomeTypeListReq req = new QueryIncomeTypeListReq();
			ServerApi.getIncomeTypeList(mHttpClient, req, new ServerListener() {
				
				@Override
				public void onCompleted(BaseResponse resp) {
					dismissLoad();
					mLv.onRefreshComplete();
					QueryIncomeTypeListRes res = (QueryIncomeTypeListRes) resp;
					if(res.isSuccess()){
						mRes = null;
						mIcTypeRes = res;
						showList();
						isFindData = true;
						mEt.setText(null);
					}else{
						if("该用户无此权限".equals(res.getErrMsg())){
							CommonUtils.doLogin();
						}else{
							App.showToast(res.getErrMsg());
						}
					}
				}
			});
		}
	}
	
	private void queryData() {
		FunTypeListReq req = new FunTypeListReq();
		req.type = mData.type;
		req.id = funId;
		ServerApi.general(mHttpClient, req, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse resp) {
				dismissLoad();
				FunTypeListRes res = (FunTypeListRes) resp;
				if(res.isSuccess()){
					// Both initial-list responses are cleared because showList checks them before
					// mRes.
					mPayTypeRes = null;
					mIcTypeRes = null;
					mRes = res;
					showList();
					isFindData = true;
					mEt.setText(null);
				}else{
					if("该用户无此权限".equals(res.getErrMsg())){
						CommonUtils.doLogin();
					}else{
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	/**
	 * Each source maps to the same id/name pair, with amountDesc, name or remark as the shown
	 * name. Replacing the adapter also drops any search filter.
	 */
	private void showList() {
		datas.clear();
		if(mPayTypeRes != null){
			for (QueryPayAmountTypeListRes.List list : mPayTypeRes.list) {
				FunTypeDisplayData data = new FunTypeDisplayData();
				data.id = list.id;
				data.name = list.amountDesc;
				datas.add(data);
			}
		}else if(mIcTypeRes != null){
			for (IncomeInfo info : mIcTypeRes.list) {
				FunTypeDisplayData data = new FunTypeDisplayData();
				data.id = info.id;
				data.name = info.name;
				datas.add(data);
			}
		}else if(mRes != null){
			for (FunTypeSubData subData : mRes.mData.list) {
				FunTypeDisplayData data = new FunTypeDisplayData();
				data.id = subData.id;
				data.name = subData.remark;
				datas.add(data);
			}
		}
		mAdpter = new FunTypeAdpter(datas);
		mLv.setAdapter(mAdpter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mAdpter is the current, possibly filtered adapter, so the position is looked up in the
		// rows the user sees.
		FunTypeDisplayData item = mAdpter.getItem(position);
		Intent it = new Intent();
		it.putExtra("fun_type_data", item);
		setResult(RESULT_OK, it);
		finish();
	}
	
	/**
	 * Launch parameters: type selects the data source ("0" pay amount types, "1" income types) and
	 * the class tree to fetch, and title is the header text.
	 */
	public static class FunTypeData implements Serializable{
		public String type;
		public String title;
	}
	
    public static Intent getLaunchIntent(Context context, FunTypeData data) {
        Intent it = new Intent(context, FunTypeListActivity.class);
        it.putExtra(FUNTYPEDATA, data);
        return it;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_right_button:
			// The popup is built on the first tap and reused. mTypeRes is non-null here because
			// the button exists only after getTypeList succeeded.
			if(mPop == null){
				mPop = new FunTypePop(this, mTypeRes);
				mPop.setAnimationStyle(R.style.AnimationRightFade);
				mPop.setOnDismissListener(this);
				mPop.setItemClickListen(new FunTypeItemClickListen() {
					
					@Override
					public void itemClickListen(DataList p) {
						// An empty grade marks the adapter's "全部" row, so the class filter is
						// dropped and the initial list is reloaded.
						if(TextUtils.isEmpty(p.grade)){
							funId = null;
							showLoad();
							queryBeginData();
						}else{
							// A leaf class (end "1") is shown alone as the only row, without a
							// request.
							if(TextUtils.equals(p.end, "1")){
								datas.clear();
								FunTypeDisplayData data = new FunTypeDisplayData();
								data.name = p.remark;
								data.id = p.id;
								datas.add(data);
								mAdpter = new FunTypeAdpter(datas);
								mLv.setAdapter(mAdpter);
								isFindData = true;
								mEt.setText(null);
							}else{
								// Any other class has its sub-items fetched by queryData using its
								// id.
								funId = p.id;
								showLoad();
								queryData();
							}
						}
					}
				});
			}
			// Dims the activity to 0.6 alpha while the popup is open; onDismiss restores it.
			mPop.setBackgroundAlpha(0.6f);
			mPop.showAsDropDown(mainV,xoff,0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Alpha 1.0 also makes setBackgroundAlpha clear FLAG_DIM_BEHIND.
		mPop.setBackgroundAlpha(1.0f);
	}

}
