/*
 * Fills one module's GridLayout with a four-column grid of item views built from a MultiData list,
 * and hides the module when the list is empty. Item clicks are forwarded to the region's listener.
 * search finds the holder whose data targets a given activity class.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.dranorex.finwork.R;

import java.util.ArrayList;

/**
 * 每个模块。
 */
public class RegionVH {
    private View mMainV;
    private GridLayout mGri;
    /**
     * Holders for real items only, in data order; spacer cells are not included.
     */
    private ArrayList<MultiFunVH> subVhs = new ArrayList<>();
    private OnClickRegionSubDataListen onClickRegionSubDataListen;

    public RegionVH(View mainV, GridLayout gri) {
        mMainV = mainV;
        mGri = gri;
    }

    public void setOnClickRegionSubDataListen(OnClickRegionSubDataListen onClickRegionSubDataListen) {
        this.onClickRegionSubDataListen = onClickRegionSubDataListen;
    }

    /**
     * Each call rebuilds the grid from scratch, dropping the previous views and holders.
     */
    public void setUpDatas(ArrayList<MultiData> datas) {
        mGri.removeAllViews();
        subVhs.clear();
        if (datas.isEmpty()) {
            mMainV.setVisibility(View.GONE);
            return;
        }
        mMainV.setVisibility(View.VISIBLE);

        int columnCount = 4;// 一行中 几列
        mGri.setColumnCount(columnCount);

        int rowCount;

        // Rounds up: 6 items give 6/4 = 1 plus 1 for the remainder, so 2 rows; 8 items give
        // exactly 2.
        if (datas.size() % 4 == 0) {
            rowCount = datas.size() / 4;
        } else {
            rowCount = datas.size() / 4 + 1;
        }

        mGri.setRowCount(rowCount);

        // Cells past the data are filled with blank spacers, so 6 items give 8 cells, the last 2
        // blank.
        int viewCount = columnCount * rowCount;// 最大需要几个View填充
        for (int i = 0; i < viewCount; i++) {
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

            int currentRow = i / 4;
            int currentCol = i % 4;

            // Zero width with column weight 1 splits the row into four equal columns.
            layoutParams.width = 0;
            layoutParams.columnSpec = GridLayout.spec(currentCol, 1f);

            MultiData data;
            if (i < datas.size()) {
                data = datas.get(i);
            } else {
                data = null;
            }

            if (data != null) {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.rowSpec = GridLayout.spec(currentRow);

                View itemV = View.inflate(mGri.getContext(), R.layout.include_corner_item, null);
                MultiFunVH vh = new MultiFunVH(itemV);
                subVhs.add(vh);
                mGri.addView(itemV, layoutParams);

                vh.setUpData(data);
                // The region listener is read at click time, so it can be set before or after
                // setUpDatas.
                vh.setOnClickMultiFunListen(new OnClickMultiFunListen() {
                    @Override
                    public void onClickMultiFun(MultiData data) {
                        if (onClickRegionSubDataListen != null) {
                            onClickRegionSubDataListen.onClickData(data);
                        }
                    }
                });
            } else {
                // Spacers get zero height and row weight 1, so they take no fixed space.
                layoutParams.height = 0;
                layoutParams.rowSpec = GridLayout.spec(currentRow, 1f);
                View itemV = new View(mMainV.getContext());
                mGri.addView(itemV, layoutParams);
            }
        }
    }

    /**
     * Compares classTag by reference and returns the first match, or null when nothing matches or
     * the grid is empty.
     */
    public MultiFunVH search(Class<? extends Activity> cls) {
        if (subVhs.isEmpty()) {
            return null;
        } else {
            for (MultiFunVH vh : subVhs) {
                MultiData data = vh.getData();
                if (data != null && data.classTag == cls) {
                    return vh;
                }
            }
        }
        return null;
    }
}
