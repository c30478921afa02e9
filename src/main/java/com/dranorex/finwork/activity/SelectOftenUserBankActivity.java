/*
 * Base screen for choosing a payee bank from a list, with a keyword filter and a header button
 * that falls back to a full bank picker. Subclasses load data through doQueryList, are expected to
 * fill sortList (optionally ordered with doSortList) and show it with doShowList, and handle taps
 * through onItemClick(pos, id). Each keystroke in the search box refilters sortList and replaces
 * the adapter. A choice from the fallback picker is copied into IntentResult and returned to the
 * caller under "result_data" with RESULT_OK.
 */
package com.dranorex.finwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.SelectOftenUserBankListAdapter;
import com.dranorex.finwork.activity.app.SelectPayeeBankListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public abstract class SelectOftenUserBankActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnPtrRefreshListener {

	/**
	 * Request code for the other-bank picker; onActivityResult only handles this code, and only
	 * with RESULT_OK.
	 */
	protected static final int REQUEST_PAYEE_OTHER_ADDR = 0;

	protected BackHeaderHelper mHeaderHelper;
	protected PtrPageListView mListView;
	protected EditText searchKeyword;

    protected SelectOftenUserBankListAdapter mAdapter;
    /**
     * Full unfiltered list that searches filter; it starts empty in initData, so a search shows
     * nothing until a subclass fills it.
     */
    protected ArrayList<SelectOftenUserBankListAdapter.ViewBean> sortList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_often_user_bank);
		initView();
		initData();
	}

	private void initView() {
		searchKeyword = findViewById(R.id.et_keyword);
		//搜索界面的搜索弹出框
		findViewById(R.id.searchDialog).setVisibility(View.GONE);
		mHeaderHelper = BackHeaderHelper.init(this);
		mHeaderHelper.setRightButton("其它银行", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the general bank picker with the signed-in user's id from the session; its
				// result arrives in onActivityResult.
				startActivityForResult(SelectPayeeBankListActivity.getLaunchIntent(getSelf(), "收款银行", App.getInstance().mSession.userId), REQUEST_PAYEE_OTHER_ADDR);
			}
		});
		mListView = findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
	}

	private void initData() {

		sortList = new ArrayList<>();

		doSearchKwdTextChgeListener();
	}

	protected void setTitle(String title) {
		BackHeaderHelper.init(this).setTitle(title);
	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	protected ArrayList<SelectOftenUserBankListAdapter.ViewBean> doSortList(ArrayList<SelectOftenUserBankListAdapter.ViewBean> viewBeans) {
		Collections.sort(viewBeans, new Comparator<SelectOftenUserBankListAdapter.ViewBean>() {
			@Override
			public int compare(SelectOftenUserBankListAdapter.ViewBean h1, SelectOftenUserBankListAdapter.ViewBean h2) {
				// Names are compared position by position over the shorter length: identical chars
				// are skipped, two differing Chinese chars are compared by their pinyin, other
				// pairs by the chars themselves, and the first nonzero result wins. If no position
				// was identical the names tie at 0; otherwise the shorter name sorts first, e.g.
				// "AB" against "ABC" gives 2 - 3 = -1.
				int n1 = h1.name.length();
				int n2 = h2.name.length();

				boolean same = false;
				int min = n1 < n2 ? n1 : n2;

				char[] a1 = h1.name.toCharArray();
				char[] a2 = h2.name.toCharArray();

				for (int i = 0; i < min; i++) {
					if (a1[i] == a2[i]) {
						same = true;
						continue;
					}
					String p1 = String.valueOf(a1[i]);
					String p2 = String.valueOf(a2[i]);
					if (CommonUtils.judgeStringIsChinese(String.valueOf(a1[i])) && CommonUtils.judgeStringIsChinese(String.valueOf(a2[i]))) {
						p1 = PinyinUtils.getPingYin(String.valueOf(a1[i]));
						p2 = PinyinUtils.getPingYin(String.valueOf(a2[i]));
					}
					int r = p1.compareTo(p2);
					if (r != 0) {
						return r;
					}
				}
				if (!same) {
					return 0;
				}
				return n1 - n2;
			}
		});
		return viewBeans;
	}

	protected void doSearchKwdTextChgeListener(){
		searchKeyword.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart ;
			private int editEnd ;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Beyond 30 chars, the character just before the cursor is removed and the text
				// reset; setText fires this watcher again, which then sees a valid length, so the
				// search runs for the trimmed text twice.
				editStart = searchKeyword.getSelectionStart();
				editEnd = searchKeyword.getSelectionEnd();
				if (temp.length() > 30) {
					App.showToast("输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					searchKeyword.setText(s);
					searchKeyword.setSelection(tempSelection);
				}

				//模糊查询
				doSearchList(searchKeyword.getText().toString());
			}
		});
	}

	/**
	 * 模糊查询
	 */
	protected void doSearchList(String key) {
		// A bean matches if key occurs anywhere in its name, or if its full pinyin or pinyin
		// initials start with key, ignoring case; results keep sortList order, and an empty key
		// matches every bean because indexOf of an empty string is 0.
		ArrayList<SelectOftenUserBankListAdapter.ViewBean> list = new ArrayList<>();
		if (sortList != null) {
			for (SelectOftenUserBankListAdapter.ViewBean viewBean : sortList) {
				if (viewBean.name.indexOf(key) > -1) {
					list.add(viewBean);
				} else if (PinyinUtils.getPingYin(viewBean.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault()))) {
					list.add(viewBean);
				} else if (PinyinUtils.getHeaderPingYin(viewBean.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault()))) {
					list.add(viewBean);
				}
			}
		}
		doShowList(list);
	}

	/**
	 * 重新初始化一次mAdapter
	 */
	protected void doShowList(ArrayList<SelectOftenUserBankListAdapter.ViewBean> viewBeans) {
        // A new adapter is built on every call instead of updating the existing one.
        mAdapter = new SelectOftenUserBankListAdapter (this, viewBeans);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_PAYEE_OTHER_ADDR: {//选择其它收款银行
				// The picker's result is copied field by field into this class's IntentResult, so
				// callers always receive the same type.
				SelectPayeeBankListActivity.IntentResult intentResult = (SelectPayeeBankListActivity.IntentResult) data.getSerializableExtra("result_data");
				IntentResult result = new IntentResult();
				result.bankCode = intentResult.bankCode;
				result.bankName = intentResult.bankName;
				finishForResult(result);
			}
			break;
			default:
				break;
		}
	}

	protected void finishForResult(IntentResult result) {
		Intent intent = new Intent();
		intent.putExtra("result_data", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Left to subclasses, along with the OnPtrRefreshListener callbacks, which this class does not
	 * implement.
	 */
	protected abstract void doQueryList();

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		// Forwards the list position and row id to the subclass hook.
		onItemClick(pos, id);
	}

	protected abstract void onItemClick(int pos, long id);

	/**
	 * Serializable so it can travel as the "result_data" extra.
	 */
	public static class IntentResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public String bankCode;
		public String bankName;
	}


}
