/*
 * Decorates a RecyclerView list with grouped sections. Every item gets a 1 dp dark divider below
 * it, and each item the listener marks as a head gets a 25 dp colored band with white text above
 * it. A sticky copy of the first visible item's section header is drawn on top. getItemOffsets
 * reserves the space that onDraw paints, and onDrawOver draws the pinned header, pushing it up
 * when the next section's head reaches it. The listener supplies head flags, titles, colors and
 * the item count by adapter position.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.myutils.util.DensityUtils;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mTextPaint = new Paint();
    private Paint mBgPaint = new Paint();
    private Paint mDivPaint = new Paint();
    /**
     * Optional; without it only dividers are reserved and drawn, and no header is pinned.
     */
    private ItemDecorationContentListen mListen;

    public CustomItemDecoration(Context con, ItemDecorationContentListen listen) {
        this.mListen = listen;

        mTextPaint.setTextSize(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 16,
                        con.getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        //设置绘制区域颜色
        mDivPaint.setColor(Color.DKGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // These pixel sizes must match the ones in onDraw and onDrawOver, or bands would overlap
        // items or leave gaps.
        int headHeight = (int) DensityUtils.dp2px(parent.getContext(), 25);
        int normHeight = (int) DensityUtils.dp2px(parent.getContext(), 1);
        int pos = parent.getChildAdapterPosition(view);
        if (mListen != null) {

            if (mListen.isHead(pos)) {
                //我们需要去除的顶部的宽度为手机的宽度 一个RecyclerView占满手机屏幕全宽
                outRect.set(0, headHeight, 0, normHeight);
            } else {
                //主要设置的没一项的下划线
                outRect.set(0, 0, 0, normHeight);
            }

        } else {
            outRect.set(0, 0, 0, normHeight);
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //设置rece 第一项顶部文字的的高度
        int headHeight = (int) DensityUtils.dp2px(parent.getContext(), 25);
        int normHeight = (int) DensityUtils.dp2px(parent.getContext(), 1);
        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            int pos = parent.getChildAdapterPosition(child);
            // The divider fills the 1 dp bottom offset reserved in getItemOffsets.
            Rect divRect = new Rect(0, child.getBottom(), child.getRight(), child.getBottom() + normHeight);  //设置rece item 内容底部的划线高度显示
            c.drawRect(divRect, mDivPaint);
            if (mListen != null && mListen.isHead(pos)) { //每个胸章的头部绘制 我们需要去除的顶部的宽度为手机的宽度 一个RecyclerView占满手机屏幕全宽
                int headColor = mListen.headColor(pos);
                String text = mListen.headContentText(pos);
                mBgPaint.setColor(headColor);
                //指定尺寸区域内的的绘制也可以 也可以采用系统提供的默认测量   mTextPaint.measureText() mTextPaint.getTextBounds()
                Rect bounds = new Rect(0, child.getTop() - headHeight, child.getRight(), child.getTop()); //设置渲染头部区域
                // The band fills the 25 dp top offset reserved above head items.
                c.drawRect(bounds, mBgPaint);
                //按文字边界计算头部中间的基线y坐标
                Rect fontRect = new Rect();
                mTextPaint.getTextBounds(text, 0, text.length(), fontRect);
                // The baseline sits (half band − half text height) above the child's top, which
                // centers the text in the band; e.g. a 75 px band and 33 px tall text give 37 − 16
                // = 21, so the baseline is at top − 21.
                int baseLineY = child.getTop() - (headHeight / 2 - fontRect.height() / 2);
                c.drawText(mListen.headContentText(pos), 0, baseLineY, mTextPaint);
            }

        }

    }

    /**
     * 最上面的View如果悬浮的View是同一个位置，他会顶出去，而底下的View等到底下View和他相接触的时候 悬浮的View就会下移，底下的View就会顶上去，
     * 代码也很简单,，只要获得最上面View的adapter的位置再判断下一个View的adapter是不是同一个就行了。
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mListen != null) {
            int headHeight = (int) DensityUtils.dp2px(parent.getContext(), 25);
            //获取第一个可见项的位置
            int adapterPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            // A negative position means no item is visible, e.g. an empty list, so nothing is
            // pinned.
            if (adapterPosition < 0) {
                return;
            }
            // headContentText is asked for every position, not only heads, so the listener must
            // return each item's section title, and it must be non-null because its bounds are
            // measured below.
            String header = mListen.headContentText(adapterPosition);
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(adapterPosition);
            View headerView = viewHolder == null ? null : viewHolder.itemView;
            boolean needTranslate = false;
            //判断 当前第一个可见的下一个position 是否标题和我们要悬浮的标题是否一样
            int totalItems = mListen.itemTotals();
            // The push-up needs a next position to compare titles with and a bound view for the
            // first visible item.
            if (totalItems > adapterPosition + 1 && headerView != null) {
                String nextHeaderText = mListen.headContentText(adapterPosition + 1);
                if (!TextUtils.equals(header, nextHeaderText)) {
                    //当前第一个可见的item的底部与屏幕顶端（去除paddingTop）的距离小于mTitleHeight时，下一个悬浮跟随滚动
                    if ((headerView.getHeight() + headerView.getTop()) < headHeight) {
                        // The pinned header moves up by how far the first item's bottom falls
                        // short of the band height; e.g. a 75 px band with the item bottom at 30
                        // px shifts it −45 px, so the next section's head appears to push it out;
                        // the matching restore runs only when needTranslate is set.
                        c.save();
                        needTranslate = true;
                        //操作Canvas，将字Title随着headerView滚动而滚动，同时实现cross动画,这里的难点在于子View的滚动。
                        c.translate(0, headerView.getHeight() + headerView.getTop() - headHeight);
                    }
                }
            }
            //绘制悬浮的title区域
            int headColor = mListen.headColor(adapterPosition);
            mBgPaint.setColor(headColor);
            // The pinned band is drawn at the canvas top regardless of scroll, over the items.
            Rect headBounds = new Rect(parent.getLeft(), 0, parent.getRight(), headHeight); //设置渲染头部区域
            c.drawRect(headBounds, mBgPaint);

            Rect fontRect = new Rect();
            mTextPaint.getTextBounds(header, 0, header.length(), fontRect);
            // Uses the same centering as onDraw, with the band's bottom at headHeight.
            int baseLineY = headHeight - (headHeight / 2 - fontRect.height() / 2);
            c.drawText(header, 0, baseLineY, mTextPaint);
            if (needTranslate) {
                c.restore();
            }

        }

    }

    /**
     * Answers by adapter position; itemTotals limits the look-ahead to the next position in
     * onDrawOver.
     */
    public interface ItemDecorationContentListen {
        boolean isHead(int pos);

        String headContentText(int pos); // 头标题胸章标题内容

        int headColor(int pos); ///返回整图头部背景颜色

        int itemTotals();
    }
}
