/*
 * Binds Entrance items to rows showing an icon, a title, a marquee description and a visible or
 * hidden tip mark. Recycled rows reuse a ViewHolder stored in the view's tag. addDataList appends
 * items but leaves the refresh to the caller.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.HomeMessageFragment;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EntranceDialogAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor is stored, not copied, and may be null; getCount then
     * reports 0.
     */
    private List<HomeMessageFragment.Entrance> mDataList;
    private Context mContext;

    public EntranceDialogAdapter(Context context, List<HomeMessageFragment.Entrance> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Appends to the current list, creating one if it is null. It does not call
     * notifyDataSetChanged, so the caller must trigger the redraw.
     */
    public void addDataList(List<HomeMessageFragment.Entrance> dataList) {
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        this.mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public HomeMessageFragment.Entrance getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false applies the row layout's own parameters without
            // attaching the row, which ListView does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_entrance_list_by_dialog, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeMessageFragment.Entrance entrance = getItem(position);
        holder.iconView.setImageResource(entrance.iconId);
        holder.titleView.setText(entrance.title);
        // The hint is shown only while the message text is empty, so a row with no message shows
        // descHint instead.
        holder.descView.setHint(entrance.descHint);
        holder.descView.setText(entrance.message);
        // The tip mark appears only for a positive msgNum. Zero or a negative count hides it with
        // GONE, so it takes no space.
        if (entrance.msgNum > 0) {
            holder.tipView.setVisibility(View.VISIBLE);
        } else {
            holder.tipView.setVisibility(View.GONE);
        }

        CommonUtils.setTextMarquee(holder.descView);
        return convertView;
    }

    class ViewHolder {

        ImageView iconView;
        ImageView tipView;
        int tipNum;
        TextView titleView;
        TextView descView;

        public ViewHolder(View convertView) {
            iconView = convertView.findViewById(R.id.icon);
            tipView = convertView.findViewById(R.id.tip);
            titleView = convertView.findViewById(R.id.title);
            descView = convertView.findViewById(R.id.desc);
        }
    }


}
