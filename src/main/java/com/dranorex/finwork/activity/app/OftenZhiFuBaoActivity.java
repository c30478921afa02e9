/*
 * Lists the company's saved payee accounts, filters them by a search keyword, and opens a screen
 * to add or edit entries. onCreate starts a load, and pull-to-refresh or an OK result from a child
 * screen starts another; handleResponse puts a successful result into dataLists and the adapter.
 * The search watcher builds a filtered copy in shownLists, and item clicks index into that list.
 * With type 1 a tap returns the chosen account to the caller instead of opening it. A
 * QueryCheckTextRes is checked against the communication password before the list is queried.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryOftenZhiFubaoReq;
import com.dranorex.finwork.model.net.QueryOftenZhiFubaoRes;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 常用支付宝---业务管理
 */
public class OftenZhiFuBaoActivity extends BaseActivity implements View.OnClickListener, TextWatcher, OnPtrRefreshListener, AdapterView.OnItemClickListener {
	
	protected PtrPageListView mListView;
	/**
	 * Read from the launch intent, default 0; only 1 switches item taps to return-a-result mode.
	 */
	private int type;
	private static final String TYPE = "type";
	/**
	 * Full list from the last successful response; searches always filter from this and never
	 * change it.
	 */
	private ArrayList<QueryPayeeListRes.List> dataLists;
	// 当前列表中显示的数据(可能已按关键字过滤)
	private ArrayList<QueryPayeeListRes.List> shownLists;
	/**
	 * Public so the static adapter can read it through its activity reference; set in initView
	 * before any adapter is built.
	 */
	public Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.often_zhifubao);
		type = getIntent().getIntExtra(TYPE,0);

		initView();
		initData();
	}

	private void setDrawable(){
		drawable=ContextCompat.getDrawable(this,R.mipmap.zhifubao);
	}

	private void initView() {
		BackHeaderHelper bannerHelper = BackHeaderHelper.init(this).setTitle("支付宝收款账户管理");
		findViewById(R.id.btn_add).setOnClickListener(this);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		// The activity is the TextWatcher, so each edit of the search box runs afterTextChanged.
		mSearchKeyword = SearchHelper.init(this).setTextChangedListener("请输入支付宝账号/户名搜索", this);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
		setDrawable();

		ImageView addIv;
		addIv = bannerHelper.getMoreIv();
		addIv.setVisibility(View.VISIBLE);
		addIv.setBackgroundResource(R.mipmap.add1);
		addIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null item makes the child screen create a new account instead of editing one.
				startActivityForResult(OftenZhiFuBaoIncreateOrUpdateActivity.getLaunchIntent(OftenZhiFuBaoActivity.this, null), REQUEST_CODE_ITEM);
			}
		});
	}

	private PromptDialog mPromptDialog;
	private void initData() {
		// The loading state started here is ended in handleResponse or handlePassWord.
		showLoad();
		onRefresh();
	}
	
	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if (vid == R.id.btn_add) {
			startActivityForResult(OftenZhiFuBaoIncreateOrUpdateActivity.getLaunchIntent(OftenZhiFuBaoActivity.this, null),REQUEST_CODE_ITEM);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Until a non-empty list has loaded, typing has no effect on the list.
		if(dataLists==null||dataLists.size()==0){
			return;
		}

			String keyWrod=editable.toString();
			ArrayList<QueryPayeeListRes.List> lists=new ArrayList<>();

			// Matching is case-sensitive substring on name, then account; else-if adds an item
			// matching both only once. An empty keyword matches every item, so clearing the box
			// restores the full list.
			for(QueryPayeeListRes.List item:dataLists){
					if(item.payeename.contains(keyWrod)) {
						lists.add(item);
					}else if(item.payeeaccount.contains(keyWrod)){
						lists.add(item);
					}
			}
             // Each keystroke installs a fresh adapter over the new filtered list.
             mListView.setAdapter(new OftenZhiFuBaoAdapter(lists,OftenZhiFuBaoActivity.this));
             shownLists=lists;

	
	}

	/**
	 * Without a type the screen opens in browse and edit mode (type 0).
	 */
	public static Intent getLaunchIntent(Context context) {

		return new Intent(context, OftenZhiFuBaoActivity.class);
	}

	public static Intent getLaunchIntent(Context context, int type) {

		Intent intent = new Intent(context, OftenZhiFuBaoActivity.class);
		intent.putExtra(TYPE,type);
		return intent;
	}

	private EditText mSearchKeyword;
	@Override
	public void onRefresh() {
		queryZhiFuBao();

	}

	private void queryZhiFuBao(){
		QueryOftenZhiFubaoReq req = new QueryOftenZhiFubaoReq();
		// The reply arrives as a QueryOftenZhiFubaoRes and is handled in handleResponse.
		NetworkTool.getInstance().generalServe60s(req, mModel, new BaseServerListener(this));
	}

	@Override
	protected void handleResponse(BaseResponse res) {
		if (res instanceof QueryOftenZhiFubaoRes) {
			// Refresh and loading indicators stop on both outcomes; on failure the previous list
			// stays and a toast shows the server message.
			mListView.onRefreshComplete();
			dismissLoad();
			if (res.isSuccess()) {
				showData((QueryOftenZhiFubaoRes) res);
			} else {
				App.showToast(res.getErrMsg());
			}
		} else if (res instanceof QueryCheckTextRes) {
			handlePassWord((QueryCheckTextRes) res);
		}
	}

	/**
	 * Three cases on success: encryption not active, so query at once; active but no stored key,
	 * so stop loading and prompt; key stored, so verify it and query only if it matches, otherwise
	 * prompt that the password changed.
	 */
	private void handlePassWord(QueryCheckTextRes res){

		if (res.isSuccess()) {
			if (!CommonUtils.checkEncryptState(res.stateNew, res.state)) {
				queryZhiFuBao();

			}else if(TextUtils.isEmpty(SpApi.getSecterKey())){
				// 本地检测到密码为空
				dismissLoad();
				mListView.onRefreshComplete();
				showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
			}else{
				// 校验本地密码是否匹配
				if(CommonUtils.checkEncryptPsd(SpApi.getSecterKey(),res.checkText,res.checkTextNew,res.state)){
					queryZhiFuBao();
				}else {
					dismissLoad();
					mListView.onRefreshComplete();
					showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
				}
			}
		}else{
			App.showToast(res.getErrMsg());
		}
	}
	private void showDialog(String message){


		// One dialog is reused; its message and callback are replaced on every call.
		if(mPromptDialog==null) {
			mPromptDialog = new PromptDialog(OftenZhiFuBaoActivity.this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(message);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("去设置");
		mPromptDialog.setCallback(new PromptDialog.Callback() {

			@Override
			public void onLeftButtonClick() {
				// Cancel only stops the indicators, so the list is not reloaded.
				dismissLoad();
				mListView.onRefreshComplete();
			}

			@Override
			public void onRightButtonClick() {
				// Returning RESULT_OK from the settings screen triggers a reload in
				// onActivityResult.
				startActivityForResult(SetEncryptionActivity.getLaunchIntent(OftenZhiFuBaoActivity.this,"设置通讯密码",REQUEST_CODE_ITEM),REQUEST_CODE_ENCRYPTION);
			}
		});

		mPromptDialog.show();

	}
	// 设置通讯密码
	private static final int REQUEST_CODE_ENCRYPTION=1002;
	// 查看、修改详情
	private static final int REQUEST_CODE_ITEM=1003;
	
	private void showData(QueryOftenZhiFubaoRes res) {
		// The adapter and both fields share the response list; filtering makes new lists, so this
		// one is not modified.
		mListView.setAdapter(new OftenZhiFuBaoAdapter(res.list,this));
		dataLists=res.list;
		shownLists=res.list;
	}
	

	/**
	 * Static and holding the activity through a SoftReference, used only to fetch the logo
	 * drawable.
	 */
	public static class OftenZhiFuBaoAdapter extends BaseAdapter {
		ArrayList<QueryPayeeListRes.List> dataLists;
		SoftReference<OftenZhiFuBaoActivity> softReference;

		public OftenZhiFuBaoAdapter(ArrayList<QueryPayeeListRes.List> dataLists,OftenZhiFuBaoActivity context) {

			this.dataLists = dataLists;
			softReference=new SoftReference<>(context);
		}

		@Override
		public int getCount() {
			return dataLists.size();
		}

		@Override
		public QueryPayeeListRes.List getItem(int position) {
			return dataLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflation, showing the account block, setting the logo and caching the holder happen
			// only for new rows; recycled rows keep them and only get their text rebound.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_bankcard_list, null);
				View zhifubaoMain=convertView.findViewById(R.id.zhifubao_main);
				zhifubaoMain.setVisibility(View.VISIBLE);
				View zhifubaoLogo=zhifubaoMain.findViewById(R.id.zhifubao_logo);
				zhifubaoLogo.setBackground(softReference.get().drawable);
				ViewHolder holder = new ViewHolder();
				holder.mNameTv = ((TextView) zhifubaoMain.findViewById(R.id.zhifubao_name));
				holder.mNumbTv = ((TextView) zhifubaoMain.findViewById(R.id.zhifubao_num));
				holder.mRemarkTv = ((TextView) zhifubaoMain.findViewById(R.id.remark));
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			QueryPayeeListRes.List item = getItem(position);
			holder.mNameTv.setText(item.payeename);
			// Shown with a "账户:" prefix before the account number.
			holder.mNumbTv.setText("账户:"+item.payeeaccount);
			holder.mRemarkTv.setText(item.remark);
			return convertView;
		}
		class ViewHolder {
			TextView mNameTv;
			TextView mNumbTv;
			TextView mRemarkTv;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Pick mode: the tapped item is added to the launch intent under "zhifubao_income_data"
		// and returned as the OK result.
		if(type==1){

			getIntent().putExtra("zhifubao_income_data",shownLists.get(position));
			setResult(RESULT_OK,getIntent());
			finish();

		}else {
			startActivityForResult(OftenZhiFuBaoIncreateOrUpdateActivity.getLaunchIntent(this, shownLists.get(position)), REQUEST_CODE_ITEM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from either the password screen or the add/edit screen reloads the list
		// with the loading state shown.
		if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_ENCRYPTION||requestCode == REQUEST_CODE_ITEM)) {
			showLoad();
			onRefresh();
		}
	}
}
