/*
 * Shows a full-screen popup that lists the sub-entries of a GetIncomeBankListRes response, with an
 * optional hint above the list. setUpData must run before any row is tapped, because onItemClick
 * reads the adapter it creates. Tapping a row passes that entry to the listener set through
 * setDataListen and then closes the popup, while tapping the background or the close view only
 * closes it.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetIncomeBankListRes;

public class BankBranchPop extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Receives the tapped entry once per tap, just before the popup closes.
     */
    public interface onItemClickDataListen {
        void onItemClickData(GetIncomeBankListRes.GetIncomeBankSubData responseData);
    }

    private onItemClickDataListen dataListen;

    private Activity mAc;
    private ListView mLv;

    private BankBranchAdapter mAdapter;

    private TextView mHintTv;
    private TextView mTitleTv;

    public BankBranchPop(Activity ac) {

        mAc = ac;
        View parent = View.inflate(ac, R.layout.pop_bank_branch, null);
        parent.setOnClickListener(this);
        parent.findViewById(R.id.close).setOnClickListener(this);

        mTitleTv = parent.findViewById(R.id.title_name);
        mHintTv = parent.findViewById(R.id.hint_tv);
        mLv = (ListView) parent.findViewById(R.id.listView);

        mLv.setOnItemClickListener(this);
        setContentView(parent);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        // A fully transparent drawable, so the screen beneath shows through wherever the inflated
        // layout draws nothing.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);

    }

    public void setDataListen(onItemClickDataListen dataListen) {
        this.dataListen = dataListen;
    }

    public void setUpData(GetIncomeBankListRes bankListRes) {
        // A null or empty hint hides the view and also clears its text, so a hint left from an
        // earlier call does not remain.
        if (TextUtils.isEmpty(bankListRes.mData.hint)) {
            mHintTv.setVisibility(View.GONE);
            mHintTv.setText("");
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(bankListRes.mData.hint);
        }

        // Each call builds a new adapter, which replaces all rows shown before.
        mAdapter = new BankBranchAdapter(bankListRes.mData.list);
        mLv.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header or footer here, so the click position is also the adapter index.
        GetIncomeBankListRes.GetIncomeBankSubData data = mAdapter.getItem(position);
        // With no listener set, a tap still closes the popup.
        if (dataListen != null) {
            dataListen.onItemClickData(data);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
