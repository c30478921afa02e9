/*
 * Backs a list of the user's company join requests. Each row shows the company name, a status
 * label, a note and a remove button that appears when the row's content is swiped left. A touch
 * listener on each row turns drags into horizontal offsets, snaps the row on release, and reports
 * taps and remove presses to an OnItemStatusListen by position. The shared mHolder and mLastData
 * fields track at most one open row: the next touch down in the list first closes it, and
 * rebinding a recycled open row also closes it.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryMyApplyrListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyByAlreadyApplyAdapter extends BaseAdapter {

    private Context                     mContext;
    private List<QueryMyApplyrListRes.ApplyLists> mDataList;

    private OnItemStatusListen mListen;

    /**
     * touchX holds the finger's last raw x, updated on down and on each move so a move applies
     * only the new distance. isClick stays true from a down until a move shifts the offset, so a
     * lift counts as a tap only if the row was not dragged.
     */
    private float touchX;
    private boolean isClick;
    /**
     * The row currently swiped open, with mLastData as its item; both are null when no row is
     * open.
     */
    private ViewHolder mHolder;
    private QueryMyApplyrListRes.ApplyLists mLastData;

    public CompanyByAlreadyApplyAdapter(Context context, List<QueryMyApplyrListRes.ApplyLists> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void setListen(OnItemStatusListen listen) {
        mListen = listen;
    }

    /**
     * Appends to the current list, creating it first if the adapter was built with null. The view
     * is not notified, so the caller must refresh it.
     */
    public void addDataList(List<QueryMyApplyrListRes.ApplyLists> dataList) {
        if (mDataList == null) mDataList = new ArrayList<>();
        mDataList.addAll(dataList);
    }

    public List<QueryMyApplyrListRes.ApplyLists> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryMyApplyrListRes.ApplyLists getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so listener callbacks identify rows by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_by_already_apply_list, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final QueryMyApplyrListRes.ApplyLists item = getItem(position);

        viewHolder.mImageView.setImageResource(R.mipmap.ic_contact_head_employee_managed);
        viewHolder.mCompanyNameView.setText(item.departName);
        
        // Status "0" (awaiting acceptance), "1" (joined) and "2" (rejected) set the label, note
        // and button text. The first two show the applicant's note and the rejected state shows
        // the opinion field, each falling back to a fixed text when empty.
        if ("0".equals(item.status)) {
            viewHolder.mStatusView.setText("等待接受");
            viewHolder.mApplyNameView.setText(!TextUtils.isEmpty(item.content) ? item.content : "未填写备注");
            viewHolder.mRemoveTv.setText("取消申请");
            viewHolder.mRemoveTv.setBackgroundColor(Color.DKGRAY);
        }
        else if ("1".equals(item.status)) {
            viewHolder.mStatusView.setText("已加入");
            viewHolder.mApplyNameView.setText(!TextUtils.isEmpty(item.content) ? item.content : "未填写备注");
            // 判断是否有审批员的角色
            if (item.roleCodeList.contains("shenpiyuan")) {
                viewHolder.mRemoveTv.setText("删除企业");
            } else {
                viewHolder.mRemoveTv.setText("离开企业");
            }
            viewHolder.mRemoveTv.setBackgroundColor(Color.RED);
        }
        else if ("2".equals(item.status)) {
            viewHolder.mStatusView.setText("已拒绝");
            viewHolder.mApplyNameView.setText(!TextUtils.isEmpty(item.opinion) ? item.opinion : "未填写拒绝理由");
            viewHolder.mRemoveTv.setText("删除");
            viewHolder.mRemoveTv.setBackgroundColor(Color.RED);
        }

        CommonUtils.setTextMarquee(viewHolder.mApplyNameView);
        
        viewHolder.mSwipLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A down while a row is open only closes that row and returns false. The
                        // rest of the gesture is then not handled here, so it can neither open a
                        // row nor count as a tap.
                        if (mHolder != null) {
                            mHolder.mContent.animate().x(0).setDuration(250).start();
                            mHolder.mRemoveTv.setClickable(false);

                            if (mLastData != null) {
                                mLastData.isOpen = false;
                            }
                            mHolder = null;
                            mLastData = null;
                            return false;
                        }
                        isClick = true;
                        touchX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                    default:
                        // 抬起或取消时，根据滑动距离决定展开或收起删除按钮
                        if (event.getAction() == MotionEvent.ACTION_UP && isClick && !item.isOpen) {
                            isClick = false;
                            if (mListen != null)
                                mListen.onItemClick(position);
                        }

                        float x = viewHolder.mContent.getX();
                        // The snap threshold is half the button width, using integer division.
                        // With a 200 px button, content at -120 opens fully to -200, and content
                        // at -60 animates back to 0. Opening this row clears the previous open
                        // item's flag and makes this row the tracked one.
                        if (x < - viewHolder.mRemoveTv.getWidth() / 2) {
                            viewHolder.mContent.animate().x(-viewHolder.mRemoveTv.getWidth()).setDuration(250).start();
                            if (mLastData != null) {
                                mLastData.isOpen = false;
                            }

                            item.isOpen = true;
                            mLastData = item;

                            viewHolder.mRemoveTv.setClickable(true);
                            mHolder = viewHolder;

                        } else if (x != 0) {
                            viewHolder.mRemoveTv.setClickable(false);
                            viewHolder.mContent.animate().x(0).setDuration(250).start();
                            item.isOpen = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        isClick = false;
                        float moveX = event.getRawX();
                        // The new offset is the finger's movement since the last event added to
                        // the content's current x, then clamped between minus the button width and
                        // 0. Example: with a 200 px button and content at -50, moving 30 px left
                        // gives -80; moving a further 200 px left stops at -200.
                        float xx = moveX - touchX;
                        float x1 = xx + viewHolder.mContent.getX();
                        // A move that leaves the offset at exactly 0 still counts as a possible
                        // tap and returns before touchX is updated.
                        if (x1 == 0) {
                            isClick = true;
                            return true;
                        }
                        isClick = false;

                        if (x1 < -viewHolder.mRemoveTv.getWidth()) {
                            viewHolder.mContent.setX(-viewHolder.mRemoveTv.getWidth());
                        } else if (x1 > 0) {
                            viewHolder.mContent.setX(0);
                        } else if (x1 != 0) {
                            viewHolder.mContent.setX(x1);
                        }
                        touchX = event.getRawX();
                        break;
                    }
                }
                return true;
            }
        });

        viewHolder.mRemoveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListen != null)
                    mListen.onItemDelete(position);
            }
        });

        // A recycled view keeps the clickable state left by its previous item, so it is reset here
        // from the bound item's isOpen flag.
        if (item.isOpen) viewHolder.mRemoveTv.setClickable(true);
        else viewHolder.mRemoveTv.setClickable(false);

        // If the recycled view is the one tracked as open, it is reset to closed and tracking is
        // cleared, because the view may now show a different item.
        if (mHolder != null && mHolder == viewHolder) {
            viewHolder.mContent.setX(0);
            viewHolder.mRemoveTv.setClickable(false);

            if (mLastData != null) {
                mLastData.isOpen = false;
            }

            mHolder = null;
            mLastData = null;
        }

        return convertView;
    }

    public interface OnItemStatusListen {
        void onItemClick(int position);
        void onItemDelete(int position);
    }

    /**
     * The root view is the FrameLayout that receives touches, and mContent is the part that slides
     * across to reveal the remove button.
     */
    class ViewHolder {
        private FrameLayout mSwipLy;
        private View        mContent;
        private ImageView   mImageView;
        private TextView    mCompanyNameView, mApplyNameView, mStatusView, mRemoveTv;

        public ViewHolder(View convertView) {
            mSwipLy = (FrameLayout) convertView;
            mContent = convertView.findViewById(R.id.content);
            mImageView = (ImageView) convertView.findViewById(R.id.iv_status);
            mCompanyNameView = (TextView) convertView.findViewById(R.id.tv_company_name);
            mApplyNameView = (TextView) convertView.findViewById(R.id.tv_apply_name);
            mStatusView = (TextView) convertView.findViewById(R.id.tv_status);
            mRemoveTv = (TextView) convertView.findViewById(R.id.remove_tv);
        }
    }
}
