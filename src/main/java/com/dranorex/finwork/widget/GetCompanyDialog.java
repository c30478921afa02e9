/*
 * Shows a fixed-size dialog listing companies from a GetCompanyRes and reports the chosen one
 * through Callback. setCompanyDesc adds the response's departs to the list of a new GetCompanyRes
 * and puts a new GetCompanyAdapter over that list. A tap on an entry flagged isSdue only shows a
 * toast and leaves the dialog open. Any other tap dismisses the dialog and then passes the entry
 * to the callback, if one is set.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetCompanyRes;

public class GetCompanyDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context context;
    private GetCompanyAdapter mAdapter;
    private TextView mTitleView;
    private ListView mCompanyListView;
    private GetCompanyRes res;
    private Callback mCallback;

    public GetCompanyDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        // The content view is set first. The window is then fixed at 240dp by 240dp, converted to
        // pixels for this display, so a long list scrolls inside that box.
        initView(context);
        Window window = getWindow();
        window.setLayout((int)DensityUtils.dp2px(context, 240), (int)DensityUtils.dp2px(context, 240));
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context ctx) {
        context = ctx;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_company, null);
        // The layout was inflated without a root, so its params are assigned here by hand.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);
        mTitleView = (TextView) contentView.findViewById(R.id.tv_title);
        mCompanyListView = (ListView) contentView.findViewById(R.id.listView);
        mCompanyListView.setOnItemClickListener(this);
        setContentView(contentView);
    }

    /**
     * Overloads Dialog's setTitle(CharSequence) with a String version that writes into the
     * layout's own title view rather than the window title.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setCompanyDesc(GetCompanyRes res) {
        // A null response returns early and leaves any earlier adapter and entries in place.
        if (res == null) return;

        this.res = new GetCompanyRes();
        this.res.departs.addAll(res.departs);
        mAdapter = new GetCompanyAdapter(context, this.res.departs);
        mCompanyListView.setAdapter(mAdapter);
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mAdapter is only set by setCompanyDesc, and the list has no rows to click before an
        // adapter is attached.
        GetCompanyRes.CustInfoData data = mAdapter.getItem(position);
        if (data.isSdue) {
            App.showToast("当前企业已经过期，请去Web购买服务");
            return;
        }
        // Dismisses before calling back, so the callback runs while the dialog is already closing.
        dismiss();
        if (mCallback != null) {
            mCallback.setValuewBack(data);
        }
    }

    public interface Callback {
        void setValuewBack(GetCompanyRes.CustInfoData data);
    }
}
