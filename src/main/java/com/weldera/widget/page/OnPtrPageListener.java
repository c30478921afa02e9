/*
 * Callback through which a paged list asks its owner for the next page.
 */
package com.weldera.widget.page;

public interface OnPtrPageListener {

	/** 页面加载 */
	void onPageLoad();
}
