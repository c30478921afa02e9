/*
 * Searches bank sub-branches by keyword and returns the row the user taps to the caller under
 * INCOME_BANK_LIST. Nothing loads on create: the OK button calls onClick, which refuses an empty
 * search box and otherwise calls onRefresh to send the keyword to the server. A successful
 * response is stored in mRes, its hint is shown or hidden, and a new adapter is attached that
 * reads its rows from mRes. handleEt limits what the box accepts and shows or hides its clear icon
 * depending on focus and text.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetIncomeBankListReq;
import com.dranorex.finwork.model.net.GetIncomeBankListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class IncomeBankListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String INCOME_BANK_LIST = "income_bank_list";
	private EditText mSearchEt;
	private TextView mHintTv;
	private ListView mLv;
	private IncomeBankListAdapter mAdapter;
	private View mMianV;
	/**
	 * The last successful response; it stays null until the first search succeeds, and the adapter
	 * reads from it directly.
	 */
	private GetIncomeBankListRes mRes;
	/**
	 * Tracks whether the search box has focus, so typing updates the clear icon only while it is
	 * focused.
	 */
	private boolean isFocus;
	private BackHeaderHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_bank_list);
		initView();
		initData();
	}

	/**
	 * Left empty because the first request waits for the user to press OK.
	 */
	private void initData() {

	}

	private void initView() {
		mMianV = findViewById(R.id.main);
		mHelper = BackHeaderHelper.init(this).setTitle("支行模糊搜索");
		mSearchEt = (EditText) findViewById(R.id.et_account);
		ImageView clearIv = (ImageView) findViewById(R.id.btn_account_clear);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		handleEt(mSearchEt, clearIv);
		mHintTv = (TextView) findViewById(R.id.hint_tv);
		mLv = (ListView) findViewById(R.id.listView);
		mLv.setOnItemClickListener(this);
	}

	private void handleEt(final EditText et, final ImageView clearIv) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable data) {
				String str = data.toString();
				if (isFocus) {
					clearIv.setVisibility(data.length() > 0 ? View.VISIBLE : View.GONE);
				}
				// A single space is wiped; that edit runs the watcher again, this time with empty
				// text.
				if (" ".equals(str)) {
					data.delete(0, data.length());
					return;
				}
				// setText replaces the whole text and runs the watcher again; trim also drops
				// trailing spaces, so "  abc " becomes "abc".
				if (str.startsWith(" ")) {
					et.setText(str.trim());
					return;
				}
				// The 50-character cap is checked only for text that does not start with a space.
				if (data.length() > 50) {
					App.showToast("最多只能输入50个字。");
					data.delete(50, data.length());
				}

			}
		});
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isFocus = hasFocus;
				// On gaining focus the icon follows the text length; on losing focus it is shown
				// whether or not there is text.
				if (hasFocus) {
					clearIv.setVisibility(et.getText().length() > 0 ? View.VISIBLE : View.GONE);
				} else {
					clearIv.setVisibility(View.VISIBLE);
				}
			}
		});

		clearIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when the box is already empty; otherwise it clears the text and
				// hides the icon.
				if (TextUtils.isEmpty(et.getText())) {
					return;
				}
				et.setText(null);
				clearIv.setVisibility(View.GONE);
			}
		});
	}

	public void onRefresh() {
		// The progress dialog is dismissed in the callback on both the success and the failure
		// path.
		showProgress2(R.string.waiting);
		GetIncomeBankListReq req = new GetIncomeBankListReq();
		// The watcher has already stripped leading spaces and capped the keyword at 50 characters.
		req.keyword = mSearchEt.getText().toString();
		ServerApi.general(mHttpClient, req, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				GetIncomeBankListRes res = (GetIncomeBankListRes) response;
				if (res.isSuccess()) {
					mRes = res;
					// The hint line is shown only when the server sends a non-empty hint.
					if (TextUtils.isEmpty(res.mData.hint)) {
						mHintTv.setVisibility(View.GONE);
					} else {
						mHintTv.setVisibility(View.VISIBLE);
						mHintTv.setText(res.mData.hint);
					}
					// Created only after mRes holds the new response, because the adapter reads
					// its count and rows from mRes.
					mAdapter = new IncomeBankListAdapter();
					mLv.setAdapter(mAdapter);
				} else {
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		CommonUtils.rootLyFocs(mMianV);
		// An empty box gets a toast and sends no request.
		if (TextUtils.isEmpty(mSearchEt.getText())) {
			App.showToast("搜索内容不能为空");
			return;
		}
		onRefresh();
	}

	private class IncomeBankListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count and rows come from mRes at call time, so they always match the last
			// successful response.
			return mRes.mData.list.size();
		}

		@Override
		public GetIncomeBankListRes.GetIncomeBankSubData getItem(int position) {
			return mRes.mData.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row view is inflated once and keeps its holder in the view's tag, so recycled
			// views skip the findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_income_bank, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.initData(getItem(position));
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView mNameTv;
		private TextView mDetailTv;

		ViewHolder(View convertView) {
			mNameTv = (TextView) convertView.findViewById(R.id.name);
			mDetailTv = (TextView) convertView.findViewById(R.id.detail);
			CommonUtils.setTextMarquee(mNameTv);
			CommonUtils.setTextMarquee(mDetailTv);
		}

		void initData(GetIncomeBankListRes.GetIncomeBankSubData subData) {
			mNameTv.setText(subData.payeesubbrach);
			// Address, province and city are joined with single spaces; a null field shows up as
			// the text "null".
			mDetailTv.setText(subData.payeeaddr + " " + subData.collectionprovince + " " + subData.collectioncity);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns the chosen row from the current adapter as the activity result and closes the
		// screen.
		GetIncomeBankListRes.GetIncomeBankSubData item = mAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra(INCOME_BANK_LIST, item);
		setResult(RESULT_OK, intent);
		finish();
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, IncomeBankListActivity.class);
	}

}
