package com.dranorex.finwork.function;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetVersionRes;

import java.util.ArrayList;

/**
 * Drop-down list of industries under a field. The checked industry is marked; tapping one checks
 * it, reports it and closes the list.
 */
public class SimpleTradeDialog implements AdapterView.OnItemClickListener {

    public interface TradeChooseCallBack {
        void seletData(GetVersionRes.Industry data);
    }

    private final Activity mActivity;
    private PopupWindow mPopup;
    private ListView mListView;
    private TradeAdapter mAdapter;
    private TradeChooseCallBack mCallBack;

    public SimpleTradeDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the list below the anchor, as wide as the anchor, with the selected industry checked.
     */
    public void show(View anchor, ArrayList<GetVersionRes.Industry> list, GetVersionRes.Industry selected,
                     TradeChooseCallBack callBack) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mCallBack = callBack;
        for (GetVersionRes.Industry industry : list) {
            industry.isCheck = industry == selected;
        }
        if (mPopup == null) {
            mListView = new ListView(mActivity);
            mListView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_corner_5));
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setOnItemClickListener(this);
            mPopup = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopup.setOutsideTouchable(true);
        }
        mAdapter = new TradeAdapter(list);
        mListView.setAdapter(mAdapter);
        mPopup.setWidth(anchor.getWidth());
        mPopup.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetVersionRes.Industry selected = mAdapter.getItem(position);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            GetVersionRes.Industry industry = mAdapter.getItem(i);
            industry.isCheck = industry == selected;
        }
        mAdapter.notifyDataSetChanged();
        dismiss();
        if (mCallBack != null) {
            mCallBack.seletData(selected);
        }
    }

    private static class TradeAdapter extends BaseAdapter {
        private final ArrayList<GetVersionRes.Industry> mList;

        TradeAdapter(ArrayList<GetVersionRes.Industry> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public GetVersionRes.Industry getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_trade_choose, null);
            }
            TextView nameTv = (TextView) convertView.findViewById(R.id.name);
            ImageView checkIv = (ImageView) convertView.findViewById(R.id.imageView);
            GetVersionRes.Industry data = getItem(position);
            nameTv.setText(data.firmName);
            if (data.isCheck) {
                nameTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_red));
                checkIv.setVisibility(View.VISIBLE);
            } else {
                nameTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_black));
                checkIv.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
