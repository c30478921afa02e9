/*
 * Asks the user to confirm identity, by fingerprint when the stored fingerprint setting is on and
 * otherwise through a password window at the bottom of the screen, and reports the result through
 * OnPasswordBack. show() opens the fingerprint dialog and starts authentication with a
 * CancellationSignal. Cancelling from the dialog or pressing back cancels the signal, and the
 * signal's listener dismisses the dialog. A cancelled signal cannot be reused, so show() replaces
 * it before the next attempt.
 */
package com.dranorex.finwork.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dranorex.finwork.App;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.app.ProcessInfoFingptIdctDialog;
import com.dranorex.finwork.api.SpApi;

/**
 * 说明：密码管理
 *
 */

public class PasswordManageHelper {

	private Activity mActivity;
	// 指纹
	private ProcessInfoFingptIdctDialog mFingptDialog;
	// 授权密码输入
	private InputAuzPwdWindow mInputAuzPwdWindow;
	// 指纹取消监听
	private CancellationSignal mCancellationSignal;

	/**
	 * Optional; every use checks for null, so results are dropped if no callback is set.
	 */
	private OnPasswordBack mBack;

	public PasswordManageHelper(Activity ac) {
		mActivity = ac;
		init();
	}

	public void setOnPasswordBack(OnPasswordBack back) {
		mBack = back;
	}

	private void init() {
		mFingptDialog = new ProcessInfoFingptIdctDialog(mActivity);
		mFingptDialog.setVersionDesc("请进行指纹验证");
		mFingptDialog.setCanceledOnTouchOutside(false);
		mFingptDialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
			@Override
			public void onCancel() {
				// Cancelling the signal stops the fingerprint scan. The cancel listener on the
				// current signal dismisses the dialog.
				mCancellationSignal.cancel();
			}
		});
		mFingptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Returning false leaves the back key to the dialog's default handling as
					// well.
					mCancellationSignal.cancel();
				}
				return false;
			}
		});
		// Created after the callbacks that use it, which run only after show(), so the signal
		// exists by then.
		mCancellationSignal = new CancellationSignal();
		mCancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
			@Override
			public void onCancel() {
				mFingptDialog.dismiss();
			}
		});
	}

	public void show() {
		if (SpApi.getFingerprintIdct()) {
			mFingptDialog.show();
			// A CancellationSignal stays cancelled once cancelled, so a new one with the same
			// dismiss listener is made; otherwise authentication would start on an
			// already-cancelled signal.
			if (mCancellationSignal.isCanceled()) {
				mCancellationSignal = new CancellationSignal();
				mCancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
					@Override
					public void onCancel() {
						mFingptDialog.dismiss();
					}
				});
			}
			FingerprintManagerCompat compat = FingerprintManagerCompat.from(mActivity);
			if (compat != null) {
				// No crypto object, flags or handler are passed; results arrive in
				// FingerprintMBack.
				compat.authenticate(null, 0, mCancellationSignal, new FingerprintMBack(), null);
			}
		} else {
			showInputAuzPwdWindow();
		}
	}

	private void showInputAuzPwdWindow() {
		// The window is built once and reused; reset is called before each showing.
		if (mInputAuzPwdWindow == null) {
			mInputAuzPwdWindow = new InputAuzPwdWindow(mActivity);
			mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
				@Override
				public void onInputCompleted(String pwd) {
					if (mBack != null) {
						mBack.inputPassword(pwd);
					}
				}

				@Override
				public void onForgetPwd() {
					// Choosing forgot password only closes the window; mBack is not told.
					mInputAuzPwdWindow.dismiss();
				}
			});
		}
		mInputAuzPwdWindow.reset();
		mInputAuzPwdWindow.showAtBottom(mActivity);
	}

	public abstract static class OnPasswordBack {
		protected abstract void onFingerprintSuccess();

		protected abstract void inputPassword(String password);
	}

	private class FingerprintMBack extends FingerprintManagerCompat.AuthenticationCallback {

		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			if (!TextUtils.isEmpty(errString)) {
				App.showToast(errString + "");
			}
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			if (!TextUtils.isEmpty(helpString)) {
				App.showToast(helpString + "");
			}
		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
			// On success, the dialog is dismissed before mBack is notified.
			mFingptDialog.dismiss();
			if (mBack != null) {
				mBack.onFingerprintSuccess();
			}
		}

		@Override
		public void onAuthenticationFailed() {
			// A finger that is not recognised only shows a toast, and the dialog stays open for
			// another try.
			App.showToast("验证失败");
		}
	}

	/**
	 * Android SDK Version 23 (Marshmallow) and Above
	 *
	 * @return boolean
	 */
	private boolean isAboveApiM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Android SDK Version 28 (Android9.0) and Above
	 *
	 * @return boolean
	 */
	private boolean isAboveApiP() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}
}
