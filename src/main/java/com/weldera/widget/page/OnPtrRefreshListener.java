/*
 * Callback through which a pull-to-refresh view asks its owner to reload.
 */
package com.weldera.widget.page;

public interface OnPtrRefreshListener {

	/** 下拉刷新 */
	void onRefresh();
}
