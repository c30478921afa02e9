/*
 * Shows a full-screen popup that lists the user's frequent banks from a QueryOftenUserBankRes,
 * reusing the layout of the branch popup. A footer line below the rows tells the user to pick
 * "other bank" when their bank is missing. setUpData sets the title, the adapter and the footer
 * text, and must run before a row is tapped. A tap hands the chosen bank to the listener and
 * closes the popup, while the background or the close view only closes it.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryOftenUserBankRes;

public class BankListPop extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {


    public interface onItemClickDataListen {
        void onItemClickData(QueryOftenUserBankRes.Banks data);
    }

    private onItemClickDataListen dataListen;

    private Activity mAc;
    private ListView mLv;

    private OftenBankListAdapter mAdapter;

    private TextView mHintTv;
    private TextView mTitleTv;
    private TextView mFootTv;

    public BankListPop(Activity ac) {

        mAc = ac;
        View parent = View.inflate(ac, R.layout.pop_bank_branch, null);
        parent.setOnClickListener(this);
        parent.findViewById(R.id.close).setOnClickListener(this);

        mTitleTv = parent.findViewById(R.id.title_name);
        mHintTv = parent.findViewById(R.id.hint_tv);
        mLv = (ListView) parent.findViewById(R.id.listView);

        mLv.setOnItemClickListener(this);

        // The footer is built in code: a white background, centered gray 14sp text, the full list
        // width and its own height.
        mFootTv = new TextView(ac);
        mFootTv.setBackgroundColor(0xFFFFFFFF);
        mFootTv.setPadding(10, 10, 10, 10);
        mFootTv.setTextColor(ContextCompat.getColor(ac, R.color.text_gray));
        mFootTv.setTextSize(14f);
        mFootTv.setGravity(Gravity.CENTER);
        mFootTv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Added in the constructor, before setUpData attaches an adapter, because older Android
        // versions accept footers only before setAdapter.
        mLv.addFooterView(mFootTv);

        setContentView(parent);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);

    }

    public void setDataListen(onItemClickDataListen dataListen) {
        this.dataListen = dataListen;
    }

    public void setUpData(QueryOftenUserBankRes bankListRes) {
        // The title reads "Choose receiving bank" and replaces whatever title the shared layout
        // shows.
        mTitleTv.setText("选择收款银行");
        mAdapter = new OftenBankListAdapter(mAc, bankListRes.banknames);
        mLv.setAdapter(mAdapter);
        // The footer says: if the receiving bank is not in the list above, choose "other bank".
        mFootTv.setText("如果收款银行不在以上列表中，请选择\"其它银行\"");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A footer tap also reaches this method, with a position one past the last bank. The null
        // check below skips the callback whenever getItem yields no bank, and the popup closes
        // either way.
        QueryOftenUserBankRes.Banks data = mAdapter.getItem(position);
        if (dataListen != null && data != null) {
            dataListen.onItemClickData(data);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
