/*
 * A grid of every tile the caller offers, from which at most three can be picked as shortcuts. The
 * caller passes all tiles and the current shortcuts. initData maps the current shortcuts onto the
 * offered tiles and keeps them in mSelects. The adapter shares that same list, so a tap in
 * onItemClick edits mSelects and a redraw shows the change. The header's confirm button returns
 * mSelects, which may hold fewer than three tiles or none at all.
 */
package com.dranorex.finwork.activity.newac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.newfrag.BaseModel;
import com.dranorex.finwork.base.BaseActivity;

import java.util.ArrayList;

/**
 * Picks up to three shortcut tiles out of every tile the user may open. The chosen tiles go back,
 * in the order they were picked, under "often_data_select_sure_datas".
 */
public class AddOftenStaticActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Extra holding every tile the user may pick from.
     */
    private static final String OFTEN_TOTAL_DATAS = "often_data_total_datas";
    /**
     * Extra holding the current shortcuts, which may contain blank slots.
     */
    private static final String OFTEN_SELECT_DATAS = "often_data_select_datas";
    /**
     * Result extra; it carries the picked tiles in pick order.
     */
    private static final String OFTEN_SELECT_SURE_DATAS = "often_data_select_sure_datas";
    /**
     * Enforced both when restoring the current shortcuts and on every tap.
     */
    private static final int MAX_SELECT = 3;

    private GridView mGv;
    private OftenAdapter mAdapter;
    /**
     * A copy of the offered list, so the order of the grid matches the caller's list.
     */
    private ArrayList<BaseModel.SubModel> mTotals = new ArrayList<>();
    /**
     * Holds entries taken from mTotals itself, never the copies that came in, so contains and
     * remove find them.
     */
    private ArrayList<BaseModel.SubModel> mSelects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_often_static);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("添加常用").setRightButton("确定", this);
        mGv = (GridView) findViewById(R.id.gv);
        mGv.setOnItemClickListener(this);
    }

    private void initData() {
        ArrayList<BaseModel.SubModel> totals = (ArrayList<BaseModel.SubModel>) getIntent().getSerializableExtra(OFTEN_TOTAL_DATAS);
        if (totals != null) {
            mTotals.addAll(totals);
        }
        // The current shortcuts arrive as copies, so they are matched to the offered tiles by
        // class. Blank slots and tiles that are not offered are skipped.
        ArrayList<BaseModel.SubModel> selects = (ArrayList<BaseModel.SubModel>) getIntent().getSerializableExtra(OFTEN_SELECT_DATAS);
        if (selects != null) {
            for (BaseModel.SubModel select : selects) {
                if (select.cla == null) {
                    continue;
                }
                for (BaseModel.SubModel model : mTotals) {
                    // The first offered tile with the same cla that is not already picked is
                    // taken. For example, current shortcuts [A, blank, B] become [A, B], and the
                    // fourth match onward is dropped by the size check.
                    if (model.cla == select.cla && !mSelects.contains(model) && mSelects.size() < MAX_SELECT) {
                        mSelects.add(model);
                        break;
                    }
                }
            }
        }
        mAdapter = new OftenAdapter(mTotals, mSelects);
        mGv.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap toggles the tile. Removal closes the gap, so picks [A, B, C] minus B followed by D
        // give [A, C, D].
        BaseModel.SubModel model = mAdapter.getItem(position);
        if (mSelects.contains(model)) {
            mSelects.remove(model);
        } else {
            if (mSelects.size() >= MAX_SELECT) {
                App.showToast("最多只能添加" + MAX_SELECT + "个常用");
                return;
            }
            mSelects.add(model);
        }
        // Needed because the adapter draws its check marks from the shared list and is not told
        // about changes otherwise.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            Intent intent = new Intent();
            // Sent even when nothing is picked, in which case the list is empty.
            intent.putExtra(OFTEN_SELECT_SURE_DATAS, mSelects);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Both lists go in as extras; getSerializableExtra in initData reads them back.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<BaseModel.SubModel> totals, ArrayList<BaseModel.SubModel> selects) {
        Intent intent = new Intent(context, AddOftenStaticActivity.class);
        intent.putExtra(OFTEN_TOTAL_DATAS, totals);
        intent.putExtra(OFTEN_SELECT_DATAS, selects);
        return intent;
    }

    /**
     * Every offered tile, with a check mark on those in the shared selection list.
     */
    private static class OftenAdapter extends BaseAdapter {
        private ArrayList<BaseModel.SubModel> mDataList;
        private ArrayList<BaseModel.SubModel> mSelectList;

        OftenAdapter(ArrayList<BaseModel.SubModel> dataList, ArrayList<BaseModel.SubModel> selectList) {
            mDataList = dataList;
            mSelectList = selectList;
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public BaseModel.SubModel getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_often_static, parent, false);
                holder = new ViewHolder();
                holder.mIconIv = convertView.findViewById(R.id.icon);
                holder.mNameTv = convertView.findViewById(R.id.name);
                holder.mCheckIv = convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BaseModel.SubModel model = getItem(position);
            holder.mIconIv.setImageResource(model.icon);
            holder.mNameTv.setText(model.name);
            // The check mark is read from the shared selection list on every draw, so recycled
            // cells always show the current state.
            holder.mCheckIv.setImageResource(mSelectList.contains(model) ? R.mipmap.ic_check_box_on : R.mipmap.ic_check_box_off);
            return convertView;
        }

        class ViewHolder {
            ImageView mIconIv;
            TextView mNameTv;
            ImageView mCheckIv;
        }
    }
}
