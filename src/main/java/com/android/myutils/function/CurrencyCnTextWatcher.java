/*
 * Reformats the attached EditText after each edit: commas are stripped, the integer part is
 * regrouped with Locale.US thousands separators through BigDecimal, and the fractional part is cut
 * to two digits. When the result differs from the current text it is written back with mSelfChange
 * set, so the nested afterTextChanged call that setText triggers returns at once. The cursor is
 * then restored at its old distance from the end of the text.
 */
package com.android.myutils.function;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amount input in yuan: the integer part is grouped by thousands while typing ("1234567" shows
 * as "1,234,567"), at most two decimals are kept and a leading point becomes "0.".
 */
public class CurrencyCnTextWatcher implements TextWatcher {

	private final EditText mEditText;
	/**
	 * True only while the watcher writes its own result, so that write is not formatted a second
	 * time.
	 */
	private boolean mSelfChange;

	public CurrencyCnTextWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mSelfChange) {
			return;
		}
		String plain = s.toString().replaceAll(",", "");
		if (plain.length() == 0) {
			return;
		}
		if (plain.startsWith(".")) {
			plain = "0" + plain;
		}
		String integer = plain;
		String decimal = null;
		int point = plain.indexOf('.');
		if (point >= 0) {
			integer = plain.substring(0, point);
			// Every point after the first is dropped, e.g. "1.2.345" gives integer "1", decimal
			// "2345" and then "23".
			decimal = plain.substring(point + 1).replace(".", "");
			if (decimal.length() > 2) {
				decimal = decimal.substring(0, 2);
			}
		}
		String grouped;
		try {
			// Locale.US symbols keep "," as separator whatever the device locale, e.g. "1234567"
			// gives "1,234,567".
			grouped = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(integer.length() == 0 ? "0" : integer));
		} catch (NumberFormatException e) {
			// Non-digit input such as a letter makes BigDecimal throw; the integer part is then
			// kept as typed, without grouping.
			grouped = integer;
		}
		String text = decimal == null ? grouped : grouped + "." + decimal;
		if (!text.equals(s.toString())) {
			// Keeps the cursor at the same distance from the end.
			int fromEnd = s.length() - mEditText.getSelectionEnd();
			mSelfChange = true;
			mEditText.setText(text);
			mSelfChange = false;
			// Example: "1234" with the cursor at the end has fromEnd 0, so in "1,234" the cursor
			// goes to 5; with the cursor after "12" fromEnd is 2 and it lands after "1,2". The
			// clamp keeps the index within 0 and the text length.
			int selection = Math.max(0, Math.min(text.length(), text.length() - fromEnd));
			mEditText.setSelection(selection);
		}
	}
}
