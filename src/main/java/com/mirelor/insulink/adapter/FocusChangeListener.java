/*
 * Attaches a fresh DoseTextWatcher to a plan row's dose field each time it gains focus and removes
 * all text watchers when it loses focus, so typing only updates the entry of the focused row.
 */
package com.mirelor.insulink.adapter;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
	final PlanListAdapter adapter;
	final PlanListAdapter.ViewHolder holder;
	final int position;

	FocusChangeListener(PlanListAdapter adapter, PlanListAdapter.ViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (holder.rightLayout.getmEdit().hasFocus()) {// 有焦点
			holder.rightLayout.getmEdit().addTextChangedListener(new DoseTextWatcher(this));
		} else {// 失去焦点
			holder.rightLayout.getmEdit().clearTextChangedListeners();
		}
	}
}
