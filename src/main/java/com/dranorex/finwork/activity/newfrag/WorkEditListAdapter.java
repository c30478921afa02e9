/*
 * Shows a list of MultiData entries as rows with an icon, a name and a check mark that appears
 * only for selected entries. Each row inflated from item_work_edit keeps a holder in its tag, so a
 * recycled row skips the view lookups. The adapter keeps the list it was given rather than a copy,
 * so changes to that list show once the widget redraws.
 */
package com.dranorex.finwork.activity.newfrag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;

public class WorkEditListAdapter extends BaseAdapter {

    private ArrayList<MultiData> datas;

    public WorkEditListAdapter(ArrayList<MultiData> temps) {
        this.datas = temps;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        return datas != null ?datas.size():0;
    }

    @Override
    public MultiData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.item_work_edit, null);
            // The holder is created once per inflated row; recycled rows get it back through
            // getTag below.
            convertView.setTag(new WorkEditListVH(convertView));
        }
        WorkEditListVH vh = (WorkEditListVH) convertView.getTag();
        MultiData todoTip = getItem(position);
        vh.mIv.setImageResource(todoTip.icon);
        vh.mNameTv.setText(todoTip.funText);
        // INVISIBLE keeps the mark's space, so names stay aligned whether or not an entry is
        // selected.
        vh.mDaGouIv.setVisibility(todoTip.isSelect ? View.VISIBLE:View.INVISIBLE);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when entries move.
        return position;
    }


    private class WorkEditListVH{
        private ImageView mIv;
        private TextView mNameTv;
        private ImageView mDaGouIv;

        WorkEditListVH(View convertView) {
            mIv = (ImageView) convertView.findViewById(R.id.iv);
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            mDaGouIv = (ImageView) convertView.findViewById(R.id.dagou);
        }
    }
}
