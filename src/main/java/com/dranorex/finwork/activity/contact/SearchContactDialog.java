/*
 * A full-width dialog that slides in from the top and filters the contacts passed to setData by
 * name, phone or pinyin as the user types. It reports a tapped contact to a Callback and closes.
 * Every text change and the keyboard search action rebuild the list from mContactList. show()
 * resets the field and hides the list until the first query. dismiss() hides the keyboard before
 * the real dismiss runs in a later message.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.CustomFrameDialog;
import com.dranorex.finwork.widget.DialogEmptyView;
import com.dranorex.finwork.widget.LoadFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索联系人
 */
public class SearchContactDialog extends CustomFrameDialog implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener {

	private EditText mKeywordEditText;
	private ImageButton mKeywordClearButton;
	private LoadFrameLayout mListLayout;
	private ListView mListView;
	private ChooseContactListAdapter mAdapter;
	/**
	 * The unfiltered source list; it stays null until setData, and queries then show an empty
	 * list.
	 */
	private List<ContactVO> mContactList;
	private Activity mActivity;

	/**
	 * Views are built in the constructor so setData and show can use them at once.
	 */
	public SearchContactDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		initView();
		initData();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_contact, null);

		mKeywordEditText = view.findViewById(R.id.et_keyword);
		mKeywordClearButton = view.findViewById(R.id.btn_keyword_clear);
		mListLayout = view.findViewById(R.id.lyt_list);
		mListView = view.findViewById(R.id.listView);

		EditTextClearHelper.register(mKeywordEditText, mKeywordClearButton);
		mKeywordEditText.addTextChangedListener(this);
		mKeywordEditText.setOnEditorActionListener(this);

		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mListLayout.setLoadLayout(R.layout.view_load_for_contact_search_dialog);
		DialogEmptyView emptyView = new DialogEmptyView(getContext(), "没有搜索结果");
		ViewUtils.setEmptyView(mListView, emptyView);

		mListView.setOnItemClickListener(this);

		// Top gravity with wrap-content height keeps the content at the top of the window,
		// matching the top slide animations.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP;

		setContentView(view, lp);

		setContentEnterAnimation(R.anim.dialog_slide_top_in);
		setContentExitAnimation(R.anim.dialog_slide_top_out);
	}

	private void initData() {

	}

	/**
	 * Replaces the source and shows all of it unfiltered; the current keyword is not reapplied.
	 */
	public void setData(List<ContactVO> dataList) {
		mContactList = dataList;
		showContactList(dataList);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
				dismiss();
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
		// Runs a query on every edit, including the setText(null) in show().
		doQueryContactList();
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		switch (textView.getId()) {
			case R.id.et_keyword: {
				// A search action with non-blank text hides the keyboard and queries. The action
				// is consumed even when the text is blank; other actions return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!CommonUtils.isActualEmpty(textView.getText())) {
						ViewUtils.hideSoftKeyboard(this);
						doQueryContactList();
					}
					return true;
				}
			}
		}

		return false;
	}

	private void doQueryContactList() {
		mListLayout.setVisibility(View.VISIBLE);

		// The keyword is trimmed. An empty keyword matches every contact, because indexOf("")
		// returns 0.
		String keyword = mKeywordEditText.getText().toString().trim();
		List<ContactVO> dataList = new ArrayList<>();

		if(mContactList!=null){
			for(ContactVO contact : mContactList){
				if(contact.displayName.indexOf(keyword)>-1){
					dataList.add(contact);
				}else if(contact.phone.indexOf(keyword)>-1){
					dataList.add(contact);
				}else if(PinyinUtils.getPingYin(contact.displayName).toLowerCase(Locale.getDefault())
						.startsWith(keyword.toLowerCase(Locale.getDefault()))){
					dataList.add(contact);
				}else if(PinyinUtils.getHeaderPingYin(contact.displayName).toLowerCase(Locale.getDefault())
						.startsWith(keyword.toLowerCase(Locale.getDefault()))){
					dataList.add(contact);
				}
			}
		}

		showContactList(dataList);
	}

	private void showContactList(List<ContactVO> dataList) {
		// A new adapter on each query, so list positions refer to the filtered results.
		mAdapter = new ChooseContactListAdapter(getContext(), dataList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void show() {
		// setText(null) fires afterTextChanged, which makes the list visible, so the INVISIBLE
		// call must come after it to keep the list hidden until the user types.
		mKeywordEditText.setText(null);
		mKeywordEditText.requestFocus();
		mListLayout.setVisibility(View.INVISIBLE);
		ViewUtils.showSoftKeyboard(this, mKeywordEditText);
		super.show();
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden first. The actual dismiss is posted to the current thread's
		// message queue, so it runs after the current event finishes.
		ViewUtils.hideSoftKeyboard(mActivity);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				doTrueDismiss();
			}
		});
	}

	private void doTrueDismiss(){
		super.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the filtered adapter, so index is its position in the filtered
		// results, not in the setData list. The dialog closes whether or not a callback is set.
		if(mCallback != null)
			mCallback.onItemClick(mAdapter.getItem(position), position);

		dismiss();
	}

	private Callback mCallback;

	public interface Callback{
		void onItemClick(ContactVO contact, int index);
	}

	public void setCallback(Callback callback){
		mCallback = callback;
	}
}
