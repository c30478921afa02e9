/*
 * Generic RecyclerView adapter that keeps its items in an ArrayList and builds each row's holder
 * by reflection from a FlowStepViewHolder subclass, so one adapter can serve different step
 * layouts. onCreateViewHolder inflates mLayoutId and instantiates mViewHolderClass.
 * onBindViewHolder then passes the item and its position to the holder's setData. Each editing
 * method changes mDatas and then issues its notify call.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class FlowStepAdapter<T> extends RecyclerView.Adapter {
    private ArrayList<T> mDatas = new ArrayList<>();
    Class<? extends FlowStepViewHolder> mViewHolderClass;
    int mLayoutId;
    Activity mContext;

    /**
     * If the list or the holder class is null, the constructor returns early, keeping the empty
     * list and leaving the class, layout and context unset; otherwise the caller's list is used
     * directly.
     */
    public FlowStepAdapter(ArrayList<T> tempLists, Class<? extends FlowStepViewHolder> viewholderClass, int layoutId, Activity context) {
        if (tempLists == null || viewholderClass == null)
            return;
        mDatas = tempLists;
        mViewHolderClass = viewholderClass;
        mLayoutId = layoutId;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, viewGroup, false);
        FlowStepViewHolder viewHolder = null;
        try {
            // Takes the first declared constructor and calls it with the activity and the inflated
            // view; any exception is printed and null is returned as the holder.
            Constructor<?>[] constructors = mViewHolderClass.getDeclaredConstructors();
            Constructor<?> cons = constructors[0];//获得构造函数
            cons.setAccessible(true);
            viewHolder = (FlowStepViewHolder) cons.newInstance(mContext, view);//调用构造函数
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FlowStepViewHolder holder = (FlowStepViewHolder) viewHolder;
        holder.setData(mDatas.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public ArrayList<T> getList() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mDatas.size();
    }

    public void addDataList(T data) {
        mDatas.add(data);
        // Position of the new last item; for example, 3 items after adding gives position 2.
        this.notifyItemInserted(mDatas.size() - 1);
    }

    public void removeDataList(int index) {
        mDatas.remove(index);
        // A full refresh rebinds every row, so positions passed to setData after the removed item
        // are updated as well.
        this.notifyDataSetChanged();
    }

    public void reviseDataList(int index, T data) {
        // Removing and then adding at the same index replaces the item in place; the index must
        // lie within 0..size-1.
        mDatas.remove(index);
        mDatas.add(index, data);
        this.notifyItemChanged(index);
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }


    public abstract static class FlowStepViewHolder<T> extends RecyclerView.ViewHolder {

        public FlowStepViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Receives the item and its adapter position; because the method is package-private,
         * subclasses have to be in this package.
         */
        abstract void setData(T data, int i);
    }

}
