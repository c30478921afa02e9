/*
 * Shows and edits two bond entries, a payment and a return, as rows in a swipeable list, where
 * each entry is looked up on the server by type and serial number and then confirmed. The list is
 * one ArrayList shared with BondListAdapter: rows 0 and 2 are headers, and rows 1 and 3 are the
 * payment and return entries, which several methods index directly. When launch contract info
 * allows modification, a header save button sends the confirmed entry ids to the server.
 * Otherwise, back navigation hands the edited list to the caller as the activity result.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.BondListAdapter.BondData;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.BondFindReq;
import com.dranorex.finwork.model.net.BondFindRes;
import com.dranorex.finwork.model.net.ContractInfoRes;
import com.dranorex.finwork.model.net.UpdateContractInfoReq;
import com.dranorex.finwork.model.net.UpdateContractInfoRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

public class BondListActivity extends BaseActivity implements OnItemMenuClickListener,OnItemClickListener,View.OnClickListener {
	/**
	 * Tag passed to showDialog so that the dialog's right button runs updateContractInfo.
	 */
	private static final int ACTION_SAVE = 1001;

	/**
	 * Key for the list both in the launch intent and in the result intent returned from
	 * onBackPressed.
	 */
	public static final String BOND_LIST = "bond_list";
	private static final String CONTRACT_INFO = "contract_info";
	private BackHeaderHelper mHelper;
	private BondListAdapter mAdapter;
	private SwipeRecyclerView mSRv;
	private BankCardTypeChoosePopWindow mTypePop;
	private PromptDialog mPromptDialog;
	/**
	 * Set only after a successful server save; in the modify mode, onBackPressed returns the list
	 * to the caller only when this is true.
	 */
	private boolean isUpdate;//是否成功保存过保证金信息
	private boolean isOnlyShowData;//是否是只显示数据 不让用户编辑
	private boolean isReqData;//合同是否允许修改并保存
	private ContractInfoRes mInfoRes;//传入的合同信息

	/**
	 * Parallel to TYPE_VALUES: the value at the same index is parsed into BondData.type, which the
	 * adapter uses to index its own TYPES array, so both orders must agree (value "1" selects the
	 * second name).
	 */
	private static final String[] TYPE_NAMES = new String[]{
			"支出",
			"收入"
	};
	private static final String[] TYPE_VALUES = new String[]{
			"0",
			"1"
	};



	/**
	 * Adds a delete item only to the right menu of finished entries, and none at all in read-only
	 * mode, so headers and unfinished rows cannot be swiped to delete.
	 */
	private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
			if(isOnlyShowData){
				return;
			}
			BondData data = mLists.get(position);
			if(data .isFinish) {
				int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

				SwipeMenuItem deleteItem = new SwipeMenuItem(BondListActivity.this)
						.setBackground(R.drawable.selector_red)
						.setText("删除")
						.setTextColor(Color.WHITE)
						.setWidth(width)
						.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				rightMenu.addMenuItem(deleteItem);
			}
		}
	};






	/**
	 * Replaced by the launch extra when one is present; the adapter gets this same instance.
	 */
	private ArrayList<BondData> mLists = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bond);
		Serializable serializable = getIntent().getSerializableExtra(BOND_LIST);
		if(serializable != null){
			// Unchecked cast; the extra must be an ArrayList of BondData laid out as in initData.
			mLists = (ArrayList<BondData>) serializable;
		}
		serializable = getIntent().getSerializableExtra(CONTRACT_INFO);
		// modifyPortion drives both flags: true gives an editable list with a save button, false
		// makes it read-only. Without contract info both stay false, so the list is editable, has
		// no save button, and is returned on back.
		if(serializable != null){
			mInfoRes = (ContractInfoRes) serializable;
			isReqData =  mInfoRes.mData.modifyPortion;
			isOnlyShowData =  !mInfoRes.mData.modifyPortion;
		}
		initView();
		initData();
	}
	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle("保证金");
		mSRv = (SwipeRecyclerView) findViewById(R.id.aging_info_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mSRv.setLayoutManager(layoutManager);
		mSRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mSRv.setSwipeMenuCreator(mSwipeMenuCreator);
		mSRv.setOnItemMenuClickListener(this);
		mSRv.setOnItemClickListener(this);
		if(!isOnlyShowData){
			TextView tip = new TextView(this);
			tip.setText("左滑即可删除已设置的保证金信息");
			tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tip.setTextColor(ContextCompat.getColor(this,R.color.text_gray));
			mSRv.addFooterView(tip);
		}
		if(isReqData) {
			mHelper.setRightButton("保存",this);
		}
	}


	/**
	 * An empty list gets the default four rows: payment header, payment entry in search state,
	 * return header, and a hidden return entry. The entry and header rows must stay at these
	 * positions because rows 1 and 3 are read by index elsewhere.
	 */
	private void initData() {
		if(mLists.size() == 0) {
			BondData top = new BondData();
			top.isTop = true;
			top.topText = "缴纳保证金";
			mLists.add(top);
			BondData searchItem = new BondData();
			searchItem.isSearchData = false;
			mLists.add(searchItem);

			top = new BondData();
			top.isTop = true;
			top.topText = "归还保证金";
			mLists.add(top);
			BondData hideItem = new BondData();
			hideItem.isHide = true;
			mLists.add(hideItem);
		}



		mAdapter = new BondListAdapter(mLists);
		mAdapter.setListen(new BondListAdapter.OnBondStateListen() {
			@Override
			public void findData(final BondData data) {
				showProgress2("正在查询数据");
				BondFindReq req =  new BondFindReq();
				// The numeric type index is sent as a string, for example type 1 becomes "1".
				req.type = ""+data.type;
				req.id = data.searchId;
				ServerApi.general(mHttpClient,req,new ServerListener() {
					@Override
					public void onCompleted(BaseResponse response) {
						dismissProgress();
						BondFindRes res = (BondFindRes) response;
						// On success, the result is copied into the same BondData the row is bound
						// to, and isSearchData makes the adapter show the result with its confirm
						// button.
						if(res.isSuccess()){
							data.id = res.mData.id;
							data.tranDate = res.mData.transDate;
							data.money = res.mData.amount;
							data.applyPerson = res.mData.applyName;
							data.applyTime = res.mData.applyDate;
							data.isSearchData = true;
							mAdapter.notifyDataSetChanged();
						}else{
							// This specific permission error message sends the user to log in
							// instead of showing a toast.
							if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
								CommonUtils.doLogin();
							}else{
								App.showToast(res.getErrMsg());
							}
						}
					}
				});
			}

			@Override
			public void showDropType(TextView tv, BondData data) {
				showTypePopData(tv,TYPE_NAMES,TYPE_VALUES,data);
			}

			@Override
			public void setUpFirst() {

			}
		});
		mSRv.setAdapter(mAdapter);
	}


	/**
	 * Disables the save button for the request; the callback restores it whether or not the save
	 * succeeds.
	 */
	private void updateContractInfo() {
		mHelper.setRightButtonEnable("保存");
		showProgress2(R.string.waiting);
		UpdateContractInfoReq req =  new UpdateContractInfoReq();
		req.contractId =  mInfoRes.mData.id;
		req.way = "PORTION";
		req.updateType = "DEPOSIT";

		BondData depositInfo =  mLists.get(1);
		BondData returnInfo =  mLists.get(3);
		// Only entries that still hold a server id are sent, so an entry cleared through the swipe
		// menu is left out of the request.
		if(!TextUtils.isEmpty(depositInfo.id)){
			req.paymentId = depositInfo.id;
			req.paymentType = ""+depositInfo.type;
		}
		if(!TextUtils.isEmpty(returnInfo.id)){
			req.returnId = returnInfo.id;
			req.returnType = ""+returnInfo.type;
		}
		ServerApi.general(mHttpClient,req,new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				mHelper.setRightButton("保存",BondListActivity.this);
				UpdateContractInfoRes res = (UpdateContractInfoRes) response;
				if(res.isSuccess()){
					isUpdate =  true;
					App.showToast("修改保证金成功");
				}else{
					if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
						CommonUtils.doLogin();
					}else{
						App.showToast(res.getErrMsg());
					}
				}

			}
		});


	}

	@Override
	public void onItemClick(View view, int adapterPosition) {

	}

	@Override
	public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
		// Returns the swiped entry to an empty search state while keeping its type and searchId,
		// so the form is prefilled again.
		BondData info = mLists.get(adapterPosition);
		info.isFinish = false;
		info.isSearchData = false;
		info.id = null;
		info.money = null;
		info.tranDate = null;
		info.applyPerson = null;
		info.applyTime = null;
		menuBridge.closeMenu();
		// Clearing the payment entry hides the return entry again unless the return entry is
		// itself finished.
		if(adapterPosition == 1){
			BondData otherInfo =  mLists.get(3);
			if(!otherInfo.isFinish){
				otherInfo.isHide = true;
			}
		}else if(adapterPosition == 3){
			BondData otherInfo =  mLists.get(1);
			if(!otherInfo.isFinish){
				info.isHide = true;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Pairs each name with the id at the same index, so ids must be at least as long as names.
	 */
	private void showTypePopData(TextView showV, String[] names, String[] ids,BondData info) {
		ArrayList<BankCardTypeHolderPO> holders = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			holders.add(new BankCardTypeHolderPO(names[i], ids[i]));
		}
		showTypePop(holders,showV,info);
	}



	private void showTypePop(ArrayList<BankCardTypeHolderPO> data,final TextView showV,final BondData item) {
		// The popup and its callback are created on first use and reused on later calls.
		if(mTypePop == null){
			mTypePop = new BankCardTypeChoosePopWindow(this);
			mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
				@Override
				public void onItemClick(BankCardTypeHolderPO bankType) {
					showV.setText(bankType.name);
					// The id is "0" or "1" from TYPE_VALUES, so it parses straight into the
					// adapter's type index.
					item.type =  Integer.parseInt(bankType.id);
				}
			});
		}
		mTypePop.setWidth(showV.getWidth());
		mTypePop.refreshData(data,0);
		mTypePop.setCustom(1);
		mTypePop.showAsDropDown(showV);
	}

	/**
	 * Read-only mode closes without a result.
	 */
	@Override
	public void onBackPressed() {
		if(isOnlyShowData){
			finish();
			return;
		}
		BondData depositInfo =  mLists.get(1);
		BondData returnInfo =  mLists.get(3);
		// Modify mode returns the list only after a successful save; every other exit finishes
		// without setting a result.
		if(isReqData){
			if(!depositInfo.isFinish && returnInfo.isFinish){
				finish();
				return;
			}
			if(isUpdate) {
				Intent intent = new Intent();
				intent.putExtra(BOND_LIST, mLists);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			finish();
		}else{
			// Without contract info, leaving is refused while the return entry is finished but the
			// payment entry is not; otherwise the list is returned as the result.
			if(!depositInfo.isFinish && returnInfo.isFinish){
				App.showToast("填写归还保证金后必须填写缴纳保证金");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(BOND_LIST, mLists);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void showDialog(String info, final int action) {
		if(mPromptDialog == null){
			mPromptDialog = new PromptDialog(this);
		}
		// The callback is replaced on every call so that the confirm action matches the latest
		// request, even though the dialog itself is reused.
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onLeftButtonClick() {

			}

			@Override
			public void onRightButtonClick() {
				if(action == ACTION_SAVE){
					updateContractInfo();
				}
			}
		});
		mPromptDialog.setMessage(info);
		mPromptDialog.show();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.header_right_button) {
			BondData depositInfo =  mLists.get(1);
			BondData returnInfo =  mLists.get(3);
			// Applies the same payment-before-return rule as back navigation before asking for
			// confirmation.
			if(!depositInfo.isFinish && returnInfo.isFinish){
				App.showToast("填写归还保证金后必须填写缴纳保证金");
				return;
			}
			showDialog("您确定要保存保证金吗?",ACTION_SAVE);
		}
	}

	/**
	 * Used without contract info, so the screen opens editable with no save button.
	 */
	public static Intent getLaunchIntent(Context context, ArrayList<BondData> lists) {
		Intent intent = new Intent(context,BondListActivity.class);
		intent.putExtra(BOND_LIST,lists);
		return  intent;
	}
	/**
	 * Adds contract info, whose modifyPortion flag chooses between the save mode and the read-only
	 * mode.
	 */
	public static Intent getLaunchIntent(Context context, ArrayList<BondData> lists,ContractInfoRes infoRes) {
		Intent intent = new Intent(context,BondListActivity.class);
		intent.putExtra(BOND_LIST,lists);
		intent.putExtra(CONTRACT_INFO,infoRes);
		return  intent;
	}
}
