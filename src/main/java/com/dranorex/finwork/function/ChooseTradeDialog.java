/*
 * Builds a picker overlay for Industry entries inside a given Window; the constructor inflates it
 * scaled to zero and hidden. show() fills the list, preselects its first entry and scales the
 * overlay up over 500 ms. Tapping the value text drops a ListView just below it, and picking a row
 * moves the check mark and updates the text. btn_left hides the overlay and passes the selected
 * entry to the callback; btn_right or a tap on the backdrop only hides it.
 */
package com.dranorex.finwork.function;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetVersionRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class ChooseTradeDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives the adapter's selected entry when btn_left is pressed.
     */
    public interface TradeChooseCallBack {
        void seletData(GetVersionRes.Industry data);
    }

    private Window mParentV;

    private FrameLayout mContentV;

    private ListView mLv;

    private TextView mValueTv;

    private TradeAdpter mAdpter;

    private TradeChooseCallBack callBack;

    private void initView() {
        // Inflated into the window's content as a match-parent layer, so it covers the screen.
        mContentV = (FrameLayout) View.inflate(mParentV.getContext(), R.layout.item_choose_manage, null);
        ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentV.addContentView(mContentV, para);
        // Zero scale is the starting point of the grow animation in show().
        mContentV.setScaleX(0);
        mContentV.setScaleY(0);
        mContentV.findViewById(R.id.btn_left).setOnClickListener(this);
        mContentV.findViewById(R.id.btn_right).setOnClickListener(this);
        mValueTv = (TextView) mContentV.findViewById(R.id.value);
        mValueTv.setOnClickListener(this);
        CommonUtils.setTextMarquee(mValueTv);
        mLv = new ListView(mContentV.getContext());
        mLv.setBackground(mContentV.getResources().getDrawable(R.drawable.bg_corner_5));
        // The ListView starts with width 0 and wrap-content height; onClick sets its width and
        // margins before showing it. The FrameLayout supplies its params, which is why onClick can
        // cast them to FrameLayout.LayoutParams.
        mContentV.addView(mLv, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLv.setOnItemClickListener(this);
        // A click on the container itself, outside its clickable children, counts as a backdrop
        // tap and dismisses the dialog.
        mContentV.setOnClickListener(this);
        mLv.setVerticalScrollBarEnabled(false);
        mLv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mLv.setVisibility(View.GONE);
        mContentV.setVisibility(View.GONE);
    }

    public ChooseTradeDialog(Window v) {
        // With a null window nothing is built and every view field stays null.
        if (v == null) return;
        mParentV = v;
        initView();
    }

    public void show(ArrayList<GetVersionRes.Industry> lists, TradeChooseCallBack tempBack) {
        // Null or empty lists are ignored, leaving the overlay hidden.
        if (lists == null || lists.size() == 0) return;
        callBack = tempBack;
        // The first entry is marked checked and becomes the adapter's initial selection, so
        // confirming without picking returns index 0.
        GetVersionRes.Industry temp = lists.get(0);
        temp.isCheck = true;
        mAdpter = new TradeAdpter(lists, temp);
        mLv.setAdapter(mAdpter);
        mContentV.animate().setDuration(500).scaleY(1.0f).scaleX(1.0f).start();
        mContentV.setVisibility(View.VISIBLE);
        mValueTv.setText(temp.firmName);
    }

    @Override
    public void onClick(View v) {
        // On a backdrop tap the list collapses and the overlay shrinks away without calling back.
        if (v == mContentV) {
            mLv.setVisibility(View.GONE);
            disappearAnimate();
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_left || id == R.id.btn_right) {
            disappearAnimate();
            // Only btn_left delivers the selection; btn_right just closes.
            if (v.getId() == R.id.btn_left && callBack != null)
                callBack.seletData(mAdpter.getSelectData());
        } else if (id == R.id.value) {
            // 将列表定位到选择框正下方
            mLv.setVisibility(View.VISIBLE);
            // Window coordinates include the status bar, so its height is subtracted to place the
            // list in the overlay's frame. Example: text at window y 300, a 72 px status bar and a
            // 48 px text height give a top margin of 300 - 72 + 48 = 276, just under the text.
            int[] location = new int[2];
            mValueTv.getLocationInWindow(location);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mLv.getLayoutParams();
            // Matching the text's width and left edge lines the list up beneath it.
            p.width = mValueTv.getWidth();
            p.leftMargin = location[0];
            p.topMargin = location[1]-getStatusBarHeight(mValueTv.getContext()) + mValueTv.getHeight();
            mLv.setLayoutParams(p);
        }

    }

    private void disappearAnimate() {
        // Shrinks the overlay to zero scale over 500 ms, then hides it.
        mContentV.animate().setDuration(500).scaleX(0.0f).scaleY(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is removed because the view's animator is shared; left in place, it
                // would hide the overlay again when the next show() animation ends.
                mContentV.animate().setListener(null);
                mContentV.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a row collapses the list, moves the check mark and shows the new name; the
        // callback fires only on btn_left.
        mLv.setVisibility(View.GONE);
        mAdpter.dataChange(position);
        GetVersionRes.Industry temp = mAdpter.getItem(position);
        mValueTv.setText(temp.firmName);
    }

    /**
     * Tracks the single checked entry in mTemp alongside the isCheck flags on the entries
     * themselves.
     */
    private class TradeAdpter extends BaseAdapter {
        private ArrayList<GetVersionRes.Industry> mLists;

        private GetVersionRes.Industry mTemp;

        public GetVersionRes.Industry getSelectData() {
            return mTemp;
        }

        /**
         * Clears the old entry's flag, sets the new one's and redraws; picking the row that is
         * already selected does nothing.
         */
        private void dataChange(int tempV) {
            GetVersionRes.Industry temp = mLists.get(tempV);
            if (mTemp == temp) return;
            mTemp.isCheck = false;
            temp.isCheck = true;
            mTemp = temp;
            notifyDataSetChanged();
        }

        TradeAdpter(ArrayList<GetVersionRes.Industry> lists, GetVersionRes.Industry temp) {
            mLists = lists;
            mTemp = temp;
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public GetVersionRes.Industry getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused, with their ViewHolder kept in the tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_trade_choose, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.initData(getItem(position));
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView mNameTv;

        private ImageView mDagouIv;

        ViewHolder(View v) {
            mDagouIv = (ImageView) v.findViewById(R.id.imageView);
            mNameTv = (TextView) v.findViewById(R.id.name);
        }

        /**
         * Checked rows get red text and a visible check image; the others get black text, with the
         * image removed from layout.
         */
        void initData(GetVersionRes.Industry data) {
            if (data.isCheck) {
                mNameTv.setTextColor(ContextCompat.getColor(mNameTv.getContext(), R.color.text_red));
                mDagouIv.setVisibility(View.VISIBLE);
            } else {
                mNameTv.setTextColor(ContextCompat.getColor(mNameTv.getContext(), R.color.text_black));
                mDagouIv.setVisibility(View.GONE);
            }
            mNameTv.setText(data.firmName);
        }
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, or returns 0 if the resource
     * isn't found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
