/*
 * List adapter for the pick list: each row shows a name, a formatted account, a check mark on the
 * selected position and an optional detail line. Rows are inflated once and then reused through a
 * ViewHolder stored in the view tag.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.List;

public class BaseSelectListAdapter extends BaseAdapter
{
    private Context mContext;
    private List<ViewBean> mDataList;

    /**
     * -1 means no row shows the check mark; a new value is used the next time rows are drawn.
     */
    private int mSelection = -1;

    public BaseSelectListAdapter(Context context, List<ViewBean> dataList)
    {
        mContext = context;
        mDataList = dataList;
    }

    public void setSelection(int index)
    {
        mSelection = index;
    }

    @Override
    public int getCount()
    {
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
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViewBean data = getItem(position);

        holder.mContentView.setText(data.name);
        holder.mAccountView.setText(FormatUtils.formatBankCardno(data.account));
        // INVISIBLE rather than GONE keeps the row layout the same whether or not it is checked.
        holder.mCheckView.setVisibility(mSelection == position ? View.VISIBLE : View.INVISIBLE);

        CommonUtils.setTextMarquee(holder.mContentView);
        CommonUtils.setTextMarquee(holder.mAccountView);

        // The head line takes priority over detailName and is shown whenever the flag is set,
        // whatever headName holds, so the flag rather than the name decides it.
        if (data.isDisplayHead) {
            holder.mDetailTv.setVisibility(View.VISIBLE);
            holder.mDetailTv.setText("负责人:" + data.headName);
        }
        else {
            // Each branch sets the visibility itself because a reused row may still show the
            // previous item's detail line.
            if (!TextUtils.isEmpty(data.detailName)) {
                holder.mDetailTv.setVisibility(View.VISIBLE);
                holder.mDetailTv.setText(data.detailName);
                if (data.isRed) {
                    holder.mDetailTv.setTextColor(Color.RED);
                }
                else {
                    holder.mDetailTv.setTextColor(Color.BLACK);
                }
            }
            else {
                holder.mDetailTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder
    {
        private CheckedTextView mContentView;
        private ImageView mCheckView;
        private TextView mAccountView;
        private TextView mDetailTv;

        public ViewHolder(View view)
        {
            mContentView = (CheckedTextView) view.findViewById(R.id.tv_content);
            mCheckView = (ImageView) view.findViewById(R.id.iv_check);
            mAccountView = (TextView) view.findViewById(R.id.tv_content2);
            mDetailTv = (TextView) view.findViewById(R.id.detail_tv);
            CommonUtils.setTextMarquee(mDetailTv);
        }
    }

    /**
     * Serializable, but serializing a bean also needs value to be serializable at run time, since
     * it is a plain Object field.
     */
    public static class ViewBean implements Serializable {
        public String name;
        // 算账金额或出账号
        public String account;
        // 其他显示 负责人，项目等等
        public String detailName;
        // 标示是不是显示负责人 注意：因为负责人有可能为空 所以要告诉适配器是不是显示负责人
        public boolean isDisplayHead;
        // 参与人存放姓名
        public String headName;
        // 标记是不是优选账户
        public boolean isRed;

        // 实际的值，可能是字符串也有可能是对象.
        public Object value;
    }
}
