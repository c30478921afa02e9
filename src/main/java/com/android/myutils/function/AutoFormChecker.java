/*
 * Keeps a submit view enabled only while every registered TextView passes its paired Checkable.
 * addView stores each view and its check at the same index of two parallel lists and registers
 * this object as the view's text watcher, so any edit in any field reruns check(). check() walks
 * the pairs in the order they were added, stops at the first failing one and sets the submit
 * view's enabled state from the result. Adding views runs no check, so the submit view keeps its
 * current state until the first edit or an explicit check() call.
 */
package com.android.myutils.function;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a submit view only while every registered field passes its check. A field without its
 * own check passes when it is not empty. The check runs again on every text change.
 */
public class AutoFormChecker implements TextWatcher {

	public interface Checkable {
		boolean check(TextView v);
	}

	/**
	 * Default rule used by addView(view): passes when the text is neither null nor of length zero,
	 * so a single space already passes.
	 */
	private static final Checkable NOT_EMPTY = new Checkable() {
		@Override
		public boolean check(TextView v) {
			return !TextUtils.isEmpty(v.getText());
		}
	};

	private final View mSubmitView;
	private final List<TextView> mViews = new ArrayList<>();
	private final List<Checkable> mCheckables = new ArrayList<>();

	private AutoFormChecker(View submitView) {
		mSubmitView = submitView;
	}

	public static AutoFormChecker build(View submitView) {
		return new AutoFormChecker(submitView);
	}

	public AutoFormChecker addView(TextView view) {
		return addView(view, NOT_EMPTY);
	}

	/**
	 * The view and its check must stay at the same index in both lists, because check() pairs them
	 * by index. Adding the same view twice registers this watcher twice and keeps both checks, and
	 * then both must pass.
	 */
	public AutoFormChecker addView(TextView view, Checkable checkable) {
		mViews.add(view);
		mCheckables.add(checkable);
		view.addTextChangedListener(this);
		return this;
	}

	/** Enables or disables the submit view from the current field values. */
	public AutoFormChecker check() {
		// With no views added the loop never runs and ok stays true, so an empty form enables the
		// submit view.
		boolean ok = true;
		for (int i = 0; i < mViews.size(); i++) {
			if (!mCheckables.get(i).check(mViews.get(i))) {
				ok = false;
				break;
			}
		}
		mSubmitView.setEnabled(ok);
		return this;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Called after the edit is applied, so check() already sees the new text of whichever
		// field changed.
		check();
	}
}
