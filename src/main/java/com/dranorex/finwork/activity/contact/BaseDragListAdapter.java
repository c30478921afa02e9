/*
 * Base adapter for a list whose rows are reordered by dragging. It keeps two lists: mDataList,
 * which the list shows, and mCopyList, a working copy. copyList snapshots the shown rows,
 * exchangeCopy moves one item inside the copy, and pastList writes the copy back into the shown
 * list. getView hides the row at the invisible position, which marks the dragged item's slot, and
 * slides neighbouring rows by one row height according to the last drag flag. Subclasses supply
 * each row's view and a ViewHolder that binds the data.
 */
package com.dranorex.finwork.activity.contact;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseDragListAdapter<T> extends BaseAdapter {

    /**
     * Index of the row left blank while dragging; -1 matches no row.
     */
    private int mInvisilePosition=-1;
    private boolean isChanged=true;
    private boolean mShowItem=false;
    public ArrayList<T> mDataList=new ArrayList<>();
    /**
     * A value of 1 slides the rows below the blank row up, 0 slides the rows above it down, and -1
     * turns sliding off.
     */
    private int mLastFlag=-1;
    private boolean isSameDragDirection =true;
    /**
     * Slide distance in pixels, meant to be one row height; the caller sets it.
     */
    private int mHeight;
    /**
     * Stores the caller's list itself, so a later pastList clears and refills that same list
     * object.
     */
    public void setDataList(ArrayList<T> dataList){
        mDataList=dataList;
    }
    public void showDropItem(boolean showItem){
        mShowItem=showItem;
    }
    public void setInvisiblePosition(int position){
        mInvisilePosition=position;
    }
    public void setIsSameDragDirection(boolean isDown){
        this.isSameDragDirection = isDown;
    }
    public void setLastFlag(int flag) {
        mLastFlag = flag;
    }
    public void setHeight(int height) {
        mHeight = height;
    }

    private ArrayList<T> mCopyList=new ArrayList<>();

    public void copyList(){
        mCopyList.clear();
        for(T item:mDataList){
            mCopyList.add(item);
        }
    }

    public void pastList(){
        mDataList.clear();
        for(T item:mCopyList){
            mDataList.add(item);
        }
    }
    /**
     * Moves the item at startPosition to endPosition, in the copy only. Moving down, it is
     * inserted one past the target before the old entry is removed: [A,B,C,D] with 1→3 becomes
     * [A,B,C,D,B] and then [A,C,D,B]. Moving up, the insert shifts the old entry, so removal uses
     * startPosition+1: 3→1 gives [A,D,B,C,D] and then [A,D,B,C].
     */
    public void exchangeCopy(int startPosition,int endPosition){
        T startItem=getCopyItem(startPosition);
        if(startPosition<endPosition){
            mCopyList.add(endPosition+1,startItem);
            mCopyList.remove(startPosition);
        }else{
            mCopyList.add(endPosition,startItem);
            mCopyList.remove(startPosition+1);
        }
        isChanged=true;
    }

    public T getCopyItem(int i){
        return mCopyList.get(i);
    }

    @Override
    public int getCount() {
        return mDataList==null?0: mDataList.size();
    }

    @Override
    public T getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Each call asks the subclass for a new view and holder, and stores the holder as the
        // view's tag.
        View contentView = getContentView(viewGroup);
        ViewHolder holder = getViewHolder();
        contentView.setTag(holder);
        holder.setContentView(contentView);

        contentView.setVisibility(View.VISIBLE);
        ViewHolder tag = (ViewHolder) contentView.getTag();
        tag.setData(getItem(position),position);

        if (isChanged) {
            if (position == mInvisilePosition) {
                // showDropItem(true) keeps the blank row visible.
                if(!mShowItem) {
                    contentView.setVisibility(View.INVISIBLE);
                }
            }
            if (mLastFlag != -1) {
                if (mLastFlag == 1) {
                    if (position > mInvisilePosition) {
                        // For example, with the blank row at 2 and mHeight 120, rows 3 onward move
                        // up 120 pixels and close the gap.
                        contentView.startAnimation(getFromSelfAnimation(0, -mHeight));
                    }
                } else if (mLastFlag == 0) {
                    if (position < mInvisilePosition) {
                        contentView.startAnimation(getFromSelfAnimation(0, mHeight));
                    }
                }
            }
        }
        return contentView;
    }
    /**
     * Moves a view from its place to the absolute offset (x, y) over 100 ms, and setFillAfter
     * keeps it at that offset after the animation ends.
     */
    private Animation getFromSelfAnimation(int x, int y) {

        TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, y);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    protected abstract View getContentView(ViewGroup parent);

    protected abstract ViewHolder getViewHolder();



    protected abstract class  ViewHolder{
        protected abstract void setContentView(View contentView);
        protected abstract void setData(T t,int position);
    }
}
