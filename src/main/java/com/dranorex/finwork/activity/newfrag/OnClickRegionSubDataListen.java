/*
 * Callback through which a region passes up a tapped item's data.
 */
package com.dranorex.finwork.activity.newfrag;

public interface OnClickRegionSubDataListen {
    void onClickData(MultiData data) ;
}
