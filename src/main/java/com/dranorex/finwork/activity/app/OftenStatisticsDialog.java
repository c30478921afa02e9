/*
 * Shows a full-window dialog with a red-asterisked title and one text field capped at 20
 * characters, with a live "count/20" counter under it. OK hands the typed text to the listener's
 * getOftenStatisticsName, and Cancel calls the listener's dismiss; both hide the keyboard and
 * close the dialog. setListen must be called before either button is pressed, since both callbacks
 * use mListen directly. Each show clears the field and resets the counter to "0/20".
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

public class OftenStatisticsDialog extends Dialog implements View.OnClickListener {
	
	private TextView mAgingTitleTv;
	private EditText mAgingNameTv;
	private TextView mTipTv;
	/**
	 * HTML fragment appended to the title so that a red " *" follows the title text.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
	
	private AgingInfoDialogListen mListen;
	private Activity mActivity;
	/**
	 * Limit shown after the slash in the counter; the same 20 is passed to the input helper and
	 * written by show.
	 */
	protected static final String THE_NUM_OF_REMARK = "20";
	
	public interface AgingInfoDialogListen {
		void getOftenStatisticsName(String remark);
		void dismiss();
	}
	
	public void setListen(AgingInfoDialogListen listen){
		this.mListen = listen;
	}
	public OftenStatisticsDialog(Context context) {
		super(context, R.style.DimDialogTheme);
		initView(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		this.mActivity = (Activity) context;
		
		Window window = this.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.NoAnimationDialog);
		// show clears FLAG_DIM_BEHIND each time the dialog opens, and this listener adds the flag
		// back on dismiss.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
		setCancelable(true);
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.dialog_aging_info, null);

		this.mAgingTitleTv = ((TextView) view.findViewById(R.id.aging_dialog_title));
		this.mAgingNameTv = ((EditText) view.findViewById(R.id.aging_dialog_name)); 
	   	CommonUtils.editTextChangedClientNameListent(mAgingNameTv,20,"输入的字数已经超过了限制！", "中文、中英文字母、数字！",false);
		
		view.findViewById(R.id.btn_ok).setOnClickListener(this);

		setContentView(view);
		// Cancel hides the keyboard and closes the dialog before notifying the listener, so the
		// listener runs with the dialog already gone.
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(mAgingNameTv);
				dismiss();
				mListen.dismiss();
			}
		});
		mTipTv = (TextView) view.findViewById(R.id.tip);
		mEditListener(mAgingNameTv, mTipTv);
	}

	/**
	 * onTextChanged keeps the current text and afterTextChanged writes its length over the limit,
	 * so 7 typed characters show "7/20".
	 */
	private void mEditListener(final EditText editText, final TextView tipTv) {
		editText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				this.temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				tipTv.setText(new StringBuilder().append(temp.length()).append("/").append(THE_NUM_OF_REMARK));
			}
		});
	}

	public void setAgingTitle(String title) {
		// The title is parsed as HTML, so markup inside it is rendered; "Name" becomes "Name"
		// followed by the red asterisk.
		this.mAgingTitleTv.setText(Html.fromHtml(title + ASTERISK_COLOR));
	}
	
	@Override
	public void onClick(View v) {
		// The raw text goes to the listener, including an empty string; this path does not call
		// the listener's dismiss.
		if(v.getId() == R.id.btn_ok){
			String remark=mAgingNameTv.getText().toString();
			mListen.getOftenStatisticsName(remark);
			CommonUtils.hideSoftInput(mAgingNameTv);
			dismiss();
		}
	}

    @Override
    public void show() {
        super.show();
        // Clearing the field fires the watcher, which already writes "0/20"; the next line sets
        // the same value directly.
        mAgingNameTv.setText("");
        mTipTv.setText("0/"+20);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
