/*
 * Callback for a single tapped function item and its data.
 */
package com.dranorex.finwork.activity.newfrag;

public interface OnClickMultiFunListen {
    /**
     * 直接点击了功能项了
     * @param data
     */
    void onClickMultiFun(MultiData data) ;
}
