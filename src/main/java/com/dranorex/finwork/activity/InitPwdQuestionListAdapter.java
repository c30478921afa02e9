/*
 * Backs the security-question list. Each row shows a question number, the question text and an
 * answer field. A ViewHolder watches its answer field and writes the typed text back into the
 * row's QuestionBean, then calls check. check enables the button only when every bean has a
 * non-empty answer. The activity reads the same beans through getDataList when it submits.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.util.List;

public class InitPwdQuestionListAdapter extends BaseAdapter{
	private Context mContext;
	private List<QuestionBean> mDataList;
	private Button mButton;
	public InitPwdQuestionListAdapter(Context context, List<QuestionBean> list) {
		mContext = context;
		mDataList = list;
	}
	
	public void setButton(Button button) {
		this.mButton = button;
	}
	
	public List<QuestionBean> getDataList() {
		return mDataList;
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public QuestionBean getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse their holder, so the holder's position is updated below to keep each
		// edit tied to the right bean.
		ViewHolder holder = null;
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pwd_question_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		QuestionBean item = getItem(position);
		// Set before the row is reused for input so that the watcher writes into this row's bean.
		holder.setPosition(position);
		holder.mNoView.setText("问题" + item.no);
		holder.mQuestionView.setText(item.question);
		
		// Ids start at 1, which links the fields for keyboard navigation. With three rows, the
		// fields get ids 1, 2 and 3; rows 0 and 1 send Next to ids 2 and 3, and row 2 shows Done.
		holder.mAnswerEditText.setId(position + 1);
		if(position < getCount() - 1){
			holder.mAnswerEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			holder.mAnswerEditText.setNextFocusForwardId(position + 2);
		}else{
			holder.mAnswerEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		
		return convertView;
	}
	class ViewHolder implements TextWatcher{
		private int mPosition;
		private TextView mNoView;
		private TextView mQuestionView;
		private EditText mAnswerEditText;
		
		public ViewHolder(View view){
			mNoView = (TextView) view.findViewById(R.id.tv_no);
			mQuestionView = (TextView) view.findViewById(R.id.tv_question);
			// Found by tag rather than id, because getView overwrites this field's id for each
			// position.
			mAnswerEditText = (EditText) view.findViewWithTag("et_answer");
			mAnswerEditText.addTextChangedListener(this);
		}
		
		protected void setPosition(int position){
			mPosition = position;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit stores the full text in the bean and then re-evaluates the button.
			getItem(mPosition).answer = s.toString();
			check();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
	}

	/**
	 * Enabled unless some answer is empty by CommonUtils.isActualEmpty. A null list leaves it
	 * enabled, and with no button set nothing changes.
	 */
	public void check(){
		boolean enable = true;
		if(mDataList != null){
			for(QuestionBean bean : mDataList){
				if(CommonUtils.isActualEmpty(bean.answer)){
					enable = false;
					break;
				}
			}
		}
		if(mButton != null){
			mButton.setEnabled(enable);
		}
	}
	public static class QuestionBean{
		/**
		 * The 1-based number that is shown as the question label.
		 */
		public int no;
		public String question;
		public String answer;
	}
}
