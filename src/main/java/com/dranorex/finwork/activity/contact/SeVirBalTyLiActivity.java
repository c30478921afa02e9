/*
 * Lets the user pick an amount type from a tree that is fetched once as a flat list and browsed
 * one level at a time. doQueryList caches every node in mAmountsTypes. getDataFromServer then
 * takes the children of the current level through getChair and appends a breadcrumb, and showList
 * sorts them and, if search text is present, filters them into the adapter. myIdList,
 * myCurrentPath and the arrow/name view pairs in llContainer are parallel stacks of the path. Item
 * clicks, breadcrumb taps and the back key grow or trim all three together. Choosing a leaf, or
 * tapping the clear button, returns an IntentResult and finishes.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QuVirBalLiReq;
import com.dranorex.finwork.model.net.QueryAmountTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择虚拟余额类型列表页面
 */
public class SeVirBalTyLiActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	private static final String REQUEST_TITLE = "intent_title";
	/**
	 * REQUEST_ID is only written by the four-argument getLaunchIntent; without it the request's
	 * oneSelf is null.
	 */
	private static final String REQUEST_ID = "intent_id";
	private static final String REQUEST_ID_FOR_CHOOSE = "intent_id_for_choose";

	/**
	 * Passed straight to setPadding, so these are pixels.
	 */
	private static final int TEXTVIEW_PADDING_LEFT = 16;
	private static final int TEXTVIEW_PADDING_TOP = 8;
	private static final int TEXTVIEW_PADDING_RIGHT = 16;
	private static final int TEXTVIEW_PADDING_BOTTOM = 8;
	/**
	 * Breadcrumb bar whose children come in pairs: for level k the arrow sits at index 2k and the
	 * name TextView at 2k+1, so the child count is twice the depth.
	 */
	private LinearLayout llContainer;
	private HorizontalScrollView mHScrollView;
	private EditText searchKeyword;
	/**
	 * 查询到的全部类型
	 */
	private QueryAmountTypeListRes mAmountsTypes = new QueryAmountTypeListRes();
	/**
	 * Node ids from the root ("-1") to the level on screen; myCurrentPath holds the matching names
	 * at the same indices, and both are pushed and trimmed together.
	 */
	private List<String> myIdList = new ArrayList<>();
	/**
	 * Children of the level on screen, as returned by getChair.
	 */
	private List<QueryAmountTypeListRes.AmountTypes> mMyFileList = new ArrayList<>();
	private List<String> myCurrentPath = new ArrayList<String>();
	private SelectParentAmountTypeListAdapter mAdapter;
	private PtrPageListView mListView;
	private BackHeaderHelper mHeaderHelper;
	private String title;
	/**
	 * Set once the user drills into a non-leaf node; back() reads it.
	 */
	private boolean flag = false;
	/**
	 * When true, getDataFromServer redraws a level without appending a breadcrumb; back navigation
	 * sets it and drilling down clears it.
	 */
	private boolean isBack = false;
	/**
	 * Sorted, unfiltered entries of the current level; doSearchList filters from this list.
	 */
	private ArrayList<SelectParentAmountTypeListAdapter.ViewBean> sortList;
	private CharSequence temp;
	private int editStart;
	private int editEnd;
	/**
	 * Tag for the next breadcrumb TextView; tags equal the level's index in myIdList.
	 */
	private int mIndex = 0;
	private String id;
	private String idForChoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_parent_vir_bal_type_list);

		title = getIntent().getStringExtra(REQUEST_TITLE);
		id = getIntent().getStringExtra(REQUEST_ID);
		idForChoose = getIntent().getStringExtra(REQUEST_ID_FOR_CHOOSE);
		// initView must run first because showList reads searchKeyword and getDataFromServer adds
		// to llContainer.
		initView();

		initData();
	}

	private void initView() {
		// The activity is the text watcher, so each keystroke runs afterTextChanged.
		searchKeyword = SearchHelper.init(this).setTextChangedListener("搜索", this);
		mHeaderHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("清除", this);
		llContainer = findViewById(R.id.ll_container);
		mHScrollView = findViewById(R.id.h_scrollview);
		mListView = findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);

		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
	}

	private void initData() {
		sortList = new ArrayList<SelectParentAmountTypeListAdapter.ViewBean>();
		// Seeds the root: "-1" is compared against fatherNodeId to find top-level nodes, paired
		// with its label.
		myIdList.add("-1");
		myCurrentPath.add("全部分类");
		showLoad();
		// Pull-to-refresh also calls onRefresh, so both paths run doQueryList.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		doQueryList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_right_button) {
			// Empty type and description tell the caller the selection was cleared.
			IntentResult iResult = new IntentResult();
			iResult.amountDesc = "";
			iResult.amountType = "";
			finishForResult(iResult);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SelectParentAmountTypeListAdapter.ViewBean viewBean = mAdapter.getItem(position);
		IntentResult iResult = (IntentResult) viewBean.value;
		// Only nodes with end "0" open a deeper level; leaves are chosen through the adapter
		// callback set in doShowList.
		if ("0".equals(viewBean.end)) {       //不是叶子节点
			flag = true;
			isBack = false;
			// Pushed before getDataFromServer so that myIdList.size() > 1 there and the new arrow
			// stays visible.
			myIdList.add(iResult.amountType);
			myCurrentPath.add(iResult.amountDesc);
			getDataFromServer(iResult.amountType, iResult.amountDesc);
		}
	}

	/**
	 * 查询类型列表，并刷新当前目录
	 */
	protected void doQueryList() {
		QuVirBalLiReq requestData = new QuVirBalLiReq();
		requestData.oneSelf = id;
		NetworkTool.getInstance().generalServe60s(requestData, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissLoad();
				mListView.onRefreshComplete();
				QueryAmountTypeListRes bean = (QueryAmountTypeListRes) response;
				if (bean.isSuccess()) {
					// The whole cache is replaced, so a refresh does not duplicate nodes.
					mAmountsTypes.list.clear();
					mAmountsTypes.list.addAll(bean.list);

					// Redraws the level at the top of the stack; with isBack false this appends
					// one breadcrumb pair.
					getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));

					// Trims the bar back to two views per stack entry, dropping a pair the refresh
					// just appended. Example: at depth 2 with 4 views, a refresh adds views 5 and
					// 6, and removeViews(4, 2) leaves 4. On first load the bar goes from 0 to 2
					// views and nothing is removed.
					llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - (myIdList.size() * 2));
					// Resyncs mIndex with the depth so the next breadcrumb tag matches its level.
					mIndex = myIdList.size();
					setLastViewColor();
				} else {
					App.showToast(bean.getErrMsg());
					// This specific error message sends the user to the login flow.
					if ("该用户无此权限".equals(bean.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * 根据父节点id获取其子分类
	 */
	private List<QueryAmountTypeListRes.AmountTypes> getChair(String key) {
		// Linear scan of every cached node; a leaf or unknown key yields an empty list, which
		// shows the empty view.
		List<QueryAmountTypeListRes.AmountTypes> listt = new ArrayList<>();
		for (QueryAmountTypeListRes.AmountTypes deptInfo : mAmountsTypes.list) {
			if (key.equals(deptInfo.fatherNodeId)) {
				listt.add(deptInfo);
			}
		}
		return listt;
	}

	/**
	 * No request is made here: it filters the cached list. The breadcrumb is skipped when path is
	 * empty or isBack is set.
	 */
	protected void getDataFromServer(String id, String path) {
		mMyFileList = getChair(id);
		showList();
		if (!TextUtils.isEmpty(path) && !isBack) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setImageResource(R.mipmap.ic_arrow_right);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			llContainer.addView(imageView);
			// The root's arrow is added but hidden so the arrow/name pairs stay aligned.
			if (myIdList.size() <= 1) {
				imageView.setVisibility(View.GONE);
			}
			TextView textView = new TextView(getApplicationContext());
			textView.setText(path);
			textView.setTextSize(16);
			textView.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT,
					TEXTVIEW_PADDING_BOTTOM);
			textView.setTextColor(Color.parseColor("#49B4FF"));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isBack = true;
					// The tag is the tapped level's index; the current level is childCount/2 - 1,
					// so tapping it does nothing.
					int tag = (Integer) v.getTag();
					if (tag != (llContainer.getChildCount() / 2 - 1)) {
						// Keeps pairs 0..tag. Example: 4 levels (8 views), tapping tag 1 gives
						// removeViews(4, 4), leaving 2 pairs.
						llContainer.removeViews((tag + 1) * 2, llContainer.getChildCount() - (tag + 1) * 2);
						setLastViewColor();

						mIndex = tag;
						// mIndex becomes tag+1, the number of levels kept; remove cuts both stacks
						// to that length, and the reload shows level mIndex-1.
						mIndex++;
						remove(myIdList, mIndex);
						remove(myCurrentPath, mIndex);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
							}
						});
					}
				}
			});
			// Post-increment: the tag gets this level's index and mIndex moves on to the next one.
			textView.setTag(mIndex++);
			llContainer.addView(textView);
			setLastViewColor();
			// The delay lets the new views be laid out before the bar scrolls to its right end.
			mHScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mHScrollView.fullScroll(View.FOCUS_RIGHT);
				}
			}, 100);
		}
	}

	/**
	 * Truncates the list to its first num entries; i-- rechecks the index after the remaining
	 * elements shift down. A num at or above the size leaves the list as is.
	 */
	private void remove(List<String> list, int num) {
		for (int i = 0; i < list.size(); i++) {
			if (i >= num) {
				list.remove(i);
				i--;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, consuming them all; only a Back key-down navigates.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();

		}
		return true;
	}

	private void back() {
		if (!flag) {
			finish();
		}

		// Pops one level, or finishes at the root. Example: 3 levels with 6 views become 2 levels
		// with 4 views, mIndex = 2, and level index 1 is reloaded without a new breadcrumb because
		// isBack is true.
		if (myCurrentPath.size() <= 1) {
			finish();
		} else {
			// 去掉最后一级的ID、名称，再重新加载目录
			myCurrentPath.remove(myCurrentPath.size() - 1);
			myIdList.remove(myIdList.size() - 1);
			isBack = true;
			llContainer.removeViewAt(llContainer.getChildCount() - 1);
			llContainer.removeViewAt(llContainer.getChildCount() - 1);
			setLastViewColor();
			if (llContainer.getChildCount() == 0) {
				mIndex = 0;
			} else {
				mIndex = llContainer.getChildCount() / 2;
			}
			if (myCurrentPath.size() > 0) {
				getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
			}
		}
	}

	/**
	 * Name TextViews sit at odd indices, so the loop steps by two; the last pair's name is the
	 * final child and gets the dark colour.
	 */
	protected void setLastViewColor() {
		// 将所有的Textview字体颜色置为蓝色，再将最后一个textview的字体颜色置为黑色
		int viewCount = llContainer.getChildCount();
		for (int i = 1; i < viewCount; i += 2) {
			if (i == viewCount - 1) {
				((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
			} else {
				((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
			}

		}
	}

	/**
	 * 列表展示
	 */
	private void showList() {
		// Rebuilds sortList from mMyFileList, then reapplies the current search text, so a typed
		// keyword survives level changes.
		dismissLoad();
		showList(mMyFileList);
		if (TextUtils.isEmpty(searchKeyword.getText())) {
			doShowList(sortList);
		} else {
			doSearchList(searchKeyword.getText().toString());
		}
	}

	/**
	 * Each node becomes a ViewBean whose value is an IntentResult of its id and name; that object
	 * is what a selection returns.
	 */
	private void showList(List<QueryAmountTypeListRes.AmountTypes> mList) {
		ArrayList<SelectParentAmountTypeListAdapter.ViewBean> list = new ArrayList<SelectParentAmountTypeListAdapter.ViewBean>();
		for (QueryAmountTypeListRes.AmountTypes deptInfo : mList) {
			SelectParentAmountTypeListAdapter.ViewBean item = new SelectParentAmountTypeListAdapter.ViewBean();
			SeVirBalTyLiActivity.IntentResult iResult = new SeVirBalTyLiActivity.IntentResult();
			iResult.amountDesc = deptInfo.name;
			iResult.amountType = deptInfo.id;
			item.name = deptInfo.name;
			item.id = deptInfo.id;
			item.fatherNodeId = deptInfo.fatherNodeId;
			item.end = deptInfo.end;
			item.value = iResult;
			list.add(item);
		}
		sortList = doSortList(list);
	}

	protected void doShowList(ArrayList<SelectParentAmountTypeListAdapter.ViewBean> sortList) {
		// A new adapter is built on every call; its callback returns the chosen leaf.
		mAdapter = new SelectParentAmountTypeListAdapter(this, sortList);
		mAdapter.setParentProjectId(idForChoose);
		mListView.setAdapter(mAdapter);
		mAdapter.setCallback(new SelectParentAmountTypeListAdapter.Callback() {
			@Override
			public void onCheckedChanged(SelectParentAmountTypeListAdapter.ViewBean item) {
				finishForResult((IntentResult) item.value);
			}
		});
	}

	/**
	 * 检索关键字
	 *
	 * @param keyword
	 */
	protected void doSearchList(String keyword) {
		// An entry matches if its name contains the keyword, or its full pinyin or pinyin initials
		// start with it, ignoring case. One hit is enough.
		ArrayList<SelectParentAmountTypeListAdapter.ViewBean> list = new ArrayList<SelectParentAmountTypeListAdapter.ViewBean>();
		if (sortList != null) {
			for (SelectParentAmountTypeListAdapter.ViewBean bean : sortList) {
				if (bean.name.indexOf(keyword) > -1) {
					list.add(bean);
				} else if (PinyinUtils.getPingYin(bean.name)
						.toLowerCase(Locale.getDefault())
						.startsWith(keyword.toLowerCase(Locale.getDefault()))) {
					list.add(bean);
				} else if (PinyinUtils.getHeaderPingYin(bean.name)
						.toLowerCase(Locale.getDefault())
						.startsWith(keyword.toLowerCase(Locale.getDefault()))) {
					list.add(bean);
				}
			}
		}

		doShowList(list);
	}

	protected ArrayList<SelectParentAmountTypeListAdapter.ViewBean> doSortList(ArrayList<SelectParentAmountTypeListAdapter.ViewBean> list) {
		// 根据a-z排序
		Collections.sort(list, new Comparator<SelectParentAmountTypeListAdapter.ViewBean>() {
			@Override
			public int compare(SelectParentAmountTypeListAdapter.ViewBean h1, SelectParentAmountTypeListAdapter.ViewBean h2) {

				// Names are compared character by character. Where two differing characters are
				// both Chinese their pinyin is compared; otherwise the single characters are. The
				// first nonzero result decides.
				int len1 = h1.name.length();
				int len2 = h2.name.length();
				int min = len1 < len2 ? len1 : len2;

				char[] ca = h1.name.toCharArray();
				char[] cb = h2.name.toCharArray();
				boolean flag = false;
				for (int i = 0; i < min; i++) {
					if (ca[i] == cb[i]) {
						flag = true;
					} else {
						String tempSourceStr = String.valueOf(ca[i]);
						String tempTargetStr = String.valueOf(cb[i]);
						if (CommonUtils.judgeStringIsChinese(String.valueOf(ca[i])) &&
								CommonUtils.judgeStringIsChinese(String.valueOf(cb[i]))) {
							tempSourceStr = PinyinUtils.getPingYin(String.valueOf(ca[i]));
							tempTargetStr = PinyinUtils.getPingYin(String.valueOf(cb[i]));
						}
						int result = tempSourceStr.compareTo(tempTargetStr);
						if (result != 0) {
							return result;
						}
					}
				}
				// Reached when no position differed. Length decides only if some character matched
				// exactly: "ab" against "abc" gives 2 - 3 = -1. Otherwise the result is 0.
				if (flag) {
					return len1 - len2;
				} else {
					return 0;
				}
			}
		});

		return list;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Kept so afterTextChanged can check the full length.
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = searchKeyword.getSelectionStart();
		editEnd = searchKeyword.getSelectionEnd();
		// Past 30 characters, the range editStart-1..editEnd removes the character before the
		// caret. The text is then written back and the caret restored.
		if (temp.length() > 30) {
			App.showToast("输入的字数已经超过了限制！");
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			searchKeyword.setText(s);
			searchKeyword.setSelection(tempSelection);
		}

		// Filters the current level on every change.
		doSearchList(searchKeyword.getText().toString());
	}

	/**
	 * The choice goes back under "result_data" as a Serializable with RESULT_OK.
	 */
	private void finishForResult(IntentResult result) {
		Intent intent = new Intent();
		intent.putExtra("result_data", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * With no id extra, doQueryList sends a null oneSelf.
	 */
	public static Intent getLaunchIntent(Context context, String title, String idForChoose) {
		Intent intent = new Intent(context, SeVirBalTyLiActivity.class);
		intent.putExtra(REQUEST_TITLE, title);
		intent.putExtra(REQUEST_ID_FOR_CHOOSE, idForChoose);
		return intent;
	}

	public static Intent getLaunchIntent(Context context, String title, String id, String idForChoose) {
		Intent intent = new Intent(context, SeVirBalTyLiActivity.class);
		intent.putExtra(REQUEST_TITLE, title);
		intent.putExtra(REQUEST_ID, id);
		intent.putExtra(REQUEST_ID_FOR_CHOOSE, idForChoose);
		return intent;
	}

	/**
	 * Serializable so it can travel as an Intent extra; showList fills amountType with the node id
	 * and amountDesc with its name.
	 */
	public static class IntentResult implements Serializable {

		private static final long serialVersionUID = 1L;

		public String amountType;
		public String amountDesc;
	}
}
