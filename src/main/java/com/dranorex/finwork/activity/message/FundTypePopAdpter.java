/*
 * Turns a flat list of class-type rows into an expandable tree for the filter popup. The
 * constructor orders the rows depth-first from grade "1" roots, puts a "全部" row first, and keeps
 * that full list in mAllLists, while mLists holds the rows currently shown. Tapping a row's expand
 * icon inserts or removes its visible descendants. Tapping the row itself reports it through
 * FundTypePopItemClick and moves the highlight to it.
 */
package com.dranorex.finwork.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetClassTypeRes.DataList;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class FundTypePopAdpter extends BaseAdapter {
	
	/**
	 * Rows on screen, in order; it shrinks and grows as rows collapse and expand.
	 */
	private ArrayList<DataList> mLists = new ArrayList<DataList>();
	/**
	 * Full tree order built in the constructor, used to find children and to restore every row
	 * under "全部".
	 */
	private ArrayList<DataList> mAllLists = new ArrayList<DataList>();
	private FundTypePopItemClick popItemClick;
	/**
	 * Row currently highlighted, the one whose isClick flag is set.
	 */
	private DataList mLastData;
	
	public FundTypePopAdpter(ArrayList<DataList> datas) {
		// A null list leaves mLists empty, so the adapter ends with no rows, not even "全部".
		if(datas != null){
			mLists = datas;
		}
		
		// getSorts walks mLists, which still holds the raw input here, so this call must come
		// before mLists is replaced. Rows not reachable from a grade "1" row are dropped.
		ArrayList<DataList> sorts = getSorts(new ArrayList<DataList>(), null);
		mLists = sorts;
		
		if(mLists.size() > 0){
			// The "全部" row has no grade or id; an empty grade is how rendering and clicks
			// recognise it.
			DataList model = new DataList();
			model.remark = "全部";
			model.isExpand = true;
			mLists.add(0, model);
		}
		
		mAllLists.addAll(mLists);
	}
	
	public void setPopItemClick(FundTypePopItemClick popItemClick) {
		this.popItemClick = popItemClick;
	}
	
	/**
	 * Orders rows depth-first. With temp null it takes grade "1" rows in input order; otherwise it
	 * takes rows whose parentId is temp.id and whose grade differs from temp's. Each taken row
	 * with end "0" is marked expanded, and its children follow it at once. For example, A (grade
	 * 1, end 0), B (grade 2, parent A, end 1) and C (grade 1) come out as A, B, C.
	 */
	private ArrayList<DataList> getSorts(ArrayList<DataList> sortList, DataList temp){

		for(DataList data: mLists){
			if(temp == null){
				if(TextUtils.equals(data.grade, "1")){
					sortList.add(data);
					if(TextUtils.equals(data.end, "0")){
						data.isExpand = true;
						getSorts(sortList,  data);
					}
				}else{
					continue;
				}
			}else{
				if(!TextUtils.equals(temp.grade, data.grade) && TextUtils.equals(data.parentId, temp.id)){
					sortList.add(data);
					if(TextUtils.equals(data.end, "0")){
						data.isExpand = true;
						getSorts(sortList, data);
					}
				}else{
					continue;
				}
			}
		}
		return sortList;
	}
	
	/**
	 * Adds parent's direct children in mAllLists order. Each expanded child is followed by its own
	 * visible descendants; a collapsed child adds only itself.
	 */
	private void addVisibleChildren(DataList parent, ArrayList<DataList> out){
		for(DataList data : mAllLists){
			if(TextUtils.equals(parent.id, data.parentId)){
				out.add(data);
				if(data.isExpand){
					addVisibleChildren(data, out);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public DataList getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.item_project_list, null);
			convertView.setTag(new FundTypePopViewHolder(convertView));
		}
		FundTypePopViewHolder holder = (FundTypePopViewHolder) convertView.getTag();
		holder.initData(getItem(position), position);
		return convertView;
	}
	
	private class FundTypePopViewHolder{
		
		ImageView mExpandIv;
		TextView mGradeTv;
		TextView mNameTv;
		View convertView;
		
		FundTypePopViewHolder(View convertView){
			mExpandIv = (ImageView) convertView.findViewById(R.id.expand);
			mGradeTv = (TextView) convertView.findViewById(R.id.grade);
			mNameTv = (TextView) convertView.findViewById(R.id.name);
			CommonUtils.setTextMarquee(mNameTv);
			
			this.convertView = convertView;
		}
		
		public void initData(final DataList p, final int position){
			// Rows with an empty grade show no grade label.
			if(TextUtils.isEmpty(p.grade)){
				mGradeTv.setText("");
			}else{
				mGradeTv.setText("("+FormatUtils.toChinese(p.grade)+"级)");
			}
			if(p.isClick){
				convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.blue_transp));
			}else{
				convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.transparent));
			}
			// end "1" marks a leaf, drawn with the zero icon; other rows show sub when expanded
			// and add when collapsed.
			if(TextUtils.equals("1", p.end)){
				mExpandIv.setBackgroundResource(R.mipmap.zero);
				mExpandIv.setClickable(false);
			}else{
				mExpandIv.setClickable(true);
				
				if(p.isExpand){
					mExpandIv.setBackgroundResource(R.mipmap.sub);
				}else{
					mExpandIv.setBackgroundResource(R.mipmap.add);
				}
			}
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mExpandIv.getLayoutParams();
			// Indentation is 5dp per grade level, so grade "3" gives 15dp and the "全部" row gets
			// 0dp. A grade that is not a decimal integer throws NumberFormatException.
			int grade = 0;
			if(!TextUtils.isEmpty(p.grade)){
				grade = Integer.parseInt(p.grade);
			}
			layoutParams.leftMargin = (int) DensityUtils.dp2px(convertView.getContext(), 5*grade);
			mExpandIv.setLayoutParams(layoutParams);
			
			mNameTv.setText(p.remark);
			
			mExpandIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is flipped first, so the branches below read the new state.
					p.isExpand = !p.isExpand;
					
	                // For the "全部" row, expanding restores the full mAllLists order and collapsing
	                // keeps only the first row.
	                if(TextUtils.isEmpty(p.grade)){
	                    if (p.isExpand) {
	                        mLists.clear();
	                        mLists.addAll(mAllLists);
	                    } else {
	                        List<DataList> remove = mLists.subList(1, mLists.size());
	                        mLists.removeAll(remove);
	                    }
	                }else{
	                	// Children, matched by parentId in mAllLists, plus the descendants of
	                	// expanded children, are inserted just below the row or removed.
	                	ArrayList<DataList> temp = new ArrayList<DataList>();
	                	addVisibleChildren(p, temp);
	                	if (p.isExpand) {
	                		// The rows are inserted directly after this row's position, the same
	                		// place the tree order gives them.
	                		mLists.addAll(position + 1, temp);
	                	} else {
	                		mLists.removeAll(temp);
	                	}
	                }
	                
	                notifyDataSetChanged();
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(popItemClick != null){
						// The listener runs before the highlight moves; in FunTypePop it also
						// dismisses the popup.
						popItemClick.onItemClick(p);
					}
					// Tapping the highlighted row again changes nothing. Otherwise the previous
					// row's isClick flag is flipped off and this row's is flipped on.
					if(mLastData != p){
						if(mLastData != null){
							mLastData.isClick = !mLastData.isClick;
						}
						mLastData = p;
						mLastData.isClick = !mLastData.isClick;
						notifyDataSetChanged();
					}
				}
			});
		}
	}

	public interface FundTypePopItemClick{
		void onItemClick(DataList p);
	}
}
