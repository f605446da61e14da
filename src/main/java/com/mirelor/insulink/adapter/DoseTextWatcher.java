/*
 * Keeps a plan row's dose field in a valid form while the user types, and copies the parsed value
 * into that row's plan entry. It is reached through the FocusChangeListener it is built with,
 * which supplies the row's views, the adapter's data list and position, and the pen whose modified
 * flag it sets. It detaches itself while rewriting the text so its own setText calls do not
 * re-enter it.
 */
package com.mirelor.insulink.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mirelor.common.utils.StringUtils;

class DoseTextWatcher implements TextWatcher {
	final FocusChangeListener listener;

	DoseTextWatcher(FocusChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	// 先判断字符串长度，然后根据新增的字符进行判断是否符合条件，然后截取，最后付值
	@Override
	public void afterTextChanged(Editable s) {
		// With one loop pass feed becomes "0.0", the input that is replaced by 0.1 below.
		String feed = "";
		for (int i = 0; i < 1; i++) {
			feed += "0";
		}
		feed = "0." + feed;
		// Removed before any setText and added back on every branch, so rewriting the text does
		// not call this method again.
		listener.holder.rightLayout.getmEdit().removeTextChangedListener(this);
		String str = s.toString();
		if (TextUtils.isEmpty(str)) {
			listener.adapter.datas.get(listener.position).setDoseDose(0.0F);
			listener.holder.rightLayout.getUnitText().setVisibility(View.GONE);
			listener.adapter.insulink.setModified(true);
			listener.holder.rightLayout.getmEdit().addTextChangedListener(this);
		} else if (str.startsWith("0") && !str.startsWith("0.") && str.length() > 1) {
			// A leading zero before a digit is dropped, so "05" becomes "5" and the dose is 5.0.
			listener.holder.rightLayout.getmEdit().setText(str.substring(1, str.length()));
			listener.adapter.datas.get(listener.position).setDoseDose(
					Float.valueOf(str.substring(1, str.length())));
			listener.holder.rightLayout.getUnitText().setVisibility(View.VISIBLE);
			listener.adapter.insulink.setModified(true);
			listener.holder.rightLayout.getmEdit().addTextChangedListener(this);
		} else {
			if (str.equals(".") || str.equals(feed)) {
				listener.holder.rightLayout.getmEdit().setText(0.1 + "");
			} else {
				if (Float.parseFloat(str) > 99.9) {
					listener.holder.rightLayout.getmEdit().setText(99.9 + "");
				} else {
					if (str.contains(".")) {
						// With more than one digit after the point the last typed character is
						// cut, so "1.25" becomes "1.2".
						if (str.length() > str.indexOf('.') + 1 + 1) {
							listener.holder.rightLayout.getmEdit().setText(str.substring(0, str.length() - 1));
						}
					}
				}
			}
			listener.holder.rightLayout.getmEdit().addTextChangedListener(this);

			// The dose is read back from the field after any rewrite, so typing "150" stores 99.9.
			if (!StringUtils.isEmpty(listener.holder.rightLayout.getmEdit().getText().toString())
					&& !listener.holder.rightLayout.getmEdit().getText().toString().equals("")) {
				String value = listener.holder.rightLayout.getmEdit().getText().toString();
				listener.adapter.datas.get(listener.position).setDoseDose(Float.valueOf(value));
				listener.holder.rightLayout.getUnitText().setVisibility(View.VISIBLE);
			} else {
				listener.adapter.datas.get(listener.position).setDoseDose(0.0F);
			}
			listener.adapter.insulink.setModified(true);
		}
	}
}
