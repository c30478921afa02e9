/*
 * Binds category ViewBeans to rows made of a CheckedTextView and a check icon. A row is drawn
 * checked when its id equals the id given to setParentProjectId. A tap on the icon passes that
 * row's bean to the registered Callback, and the Callback's implementation decides what the
 * selection does.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.util.List;

/**
 * 选择上级分类的列表Adapter
 */

public class SelectParentAmountTypeListAdapter extends BaseAdapter
{
    private List<ViewBean> mDataList;
    private Context mContext;
    private Callback mCallback;
    private int mSelection = -1;
    private String parentProjectId;

    public SelectParentAmountTypeListAdapter(Context context, List<ViewBean> list)
    {
        this.mContext = context;
        this.mDataList = list;
    }

    public void setSelection(int mSelection)
    {
        this.mSelection = mSelection;
    }

    @Override
    public int getCount()
    {
        // A null list is shown as an empty list.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ViewBean getItem(int position)
    {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public void setParentProjectId(String parentProjectId)
    {
        this.parentProjectId = parentProjectId;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A layout and ViewHolder are created only when no recycled row is offered; otherwise the
        // holder stored in the row's tag is reused.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_select_parent_amount_type_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        final ViewBean item = getItem(position);

        holder.mContentView.setText(item.name);
        CommonUtils.setTextMarquee(holder.mContentView);
        // The checked state is recomputed on every bind, so a recycled row never keeps the
        // previous item's state. With no preselected id, no row is checked.
        if (TextUtils.isEmpty(parentProjectId))
        {
            holder.mContentView.setChecked(false);
        }
        else if (parentProjectId.equals(item.id))
        {
            holder.mContentView.setChecked(true);
        }
        else
        {
            holder.mContentView.setChecked(false);
        }
        if (holder.mContentView.isChecked())
        {
            holder.mCheckView.setImageResource(R.mipmap.ic_check_box_on);
        }
        else
            holder.mCheckView.setImageResource(R.mipmap.ic_check_box_off);
        // A new listener is bound on each call so that it captures this row's item; setCallback
        // must have run before any tap.
        holder.mCheckView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mCallback.onCheckedChanged(item);
            }
        });
        return convertView;
    }

    class ViewHolder
    {
        private CheckedTextView mContentView;
        private ImageView mCheckView;

        public ViewHolder(View view)
        {
            mContentView = (CheckedTextView)view.findViewById(R.id.tv_content);
            mCheckView = (ImageView)view.findViewById(R.id.iv_check);
        }
    }

    /**
     * Plain row data. value holds the object the screen hands back on selection, and the activity
     * compares end with "0" to decide which rows open as folders.
     */
    public static class ViewBean
    {
        public String name;
        public String id;
        public String fatherNodeId;
        public String end;
        public Object value;
    }

    public interface Callback
    {
        void onCheckedChanged(ViewBean vb);
    }
}
