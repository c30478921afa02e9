/*
 * Binds one function cell of a grid to a MultiData. An icon of -1 marks an empty slot: the add
 * image shows and the content is hidden. Any other icon shows the icon, corner badge, text and,
 * when isDisplayDelete is set, a delete button. Tapping delete rebinds the cell to a fresh
 * MultiData, and a tap on the whole cell goes to the listener unless delete mode is on. The view
 * must be built through a constructor before setOnClickMultiFunListen, because the listener is
 * attached to mParentV.
 */
package com.dranorex.finwork.activity.newfrag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.widget.CornerTv;

public class MultiFunVH{

	public ImageView mAddFunIv;
	public View mContentMainV;
	public ImageView mIconIv;
	public CornerTv mCornerTv;
	public ImageView mDeleteIv;
	public TextView mFunContentTv;
	private View mParentV;
	
	private MultiData data;

	private OnClickMultiFunListen onClickMultiFunListen;

	public void setOnClickMultiFunListen(OnClickMultiFunListen onClickMultiFunListen){
		this.onClickMultiFunListen = onClickMultiFunListen;
		handleClickListen();
	}
	
	/**
	 * Passing a null listener detaches the cell's click handler. The listener is read again inside
	 * onClick, so a later swap still takes effect, and taps are ignored while the bound data is in
	 * delete mode.
	 */
	private void handleClickListen(){
		if(onClickMultiFunListen != null){
			mParentV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onClickMultiFunListen != null){
						if(data == null || !data.isDisplayDelete){
							onClickMultiFunListen.onClickMultiFun(data);
						}
					}
				}
			});
		}else{
			mParentV.setOnClickListener(null);
		}
	}
	
	public MultiFunVH(View contentV){
		initView(contentV);
	}
	
	public MultiFunVH(View mainV, int contentVId){
		mParentV = mainV.findViewById(contentVId);
		initView(mParentV);
	}
	
	/**
	 * Both constructors end here, so mParentV is always the view that was searched. The delete
	 * listener is added once and works only after setUpData has bound some data.
	 */
	public void initView(View contentV){
		mParentV = contentV;
		mAddFunIv = (ImageView) contentV.findViewById(R.id.add_fun);
		mContentMainV = contentV.findViewById(R.id.content_main);
		mIconIv = (ImageView) contentV.findViewById(R.id.icon);
		mCornerTv = (CornerTv) contentV.findViewById(R.id.corner);
		mDeleteIv = (ImageView) contentV.findViewById(R.id.delete);
		mFunContentTv = (TextView) contentV.findViewById(R.id.fun_content);
		
		mDeleteIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(data != null){
					clearData();
				}
			}
		});
	}
	
	public void setUpData(MultiData data){
		this.data = data;
		// The -1 check picks the placeholder look; for example, a new MultiData from clearData
		// shows the add image unless its default icon differs.
		if(data.icon == -1){
			mContentMainV.setVisibility(View.INVISIBLE);
			mAddFunIv.setVisibility(View.VISIBLE);
		}else{
			mContentMainV.setVisibility(View.VISIBLE);
			mAddFunIv.setVisibility(View.GONE);
			mIconIv.setBackgroundResource(data.icon);
			mCornerTv.setCornerCount(data.corner);
			// 是否需要删除按钮
			if(data.isDisplayDelete){
				mDeleteIv.setVisibility(View.VISIBLE);
			}else{
				mDeleteIv.setVisibility(View.GONE);
			}
			
			mFunContentTv.setText(data.funText);
		}
	}
	
	public void clearData(){
		setUpData(new MultiData());
	}
	
	/**
	 * The badge changes only for a bound, non-placeholder cell, so an empty slot never shows a
	 * count.
	 */
	public void setCornerCount(int newWorkerCount) {
		if(data != null && data.icon != -1){
			mCornerTv.setCornerCount(newWorkerCount);
		}
	}

	public MultiData getData() {
		return data;
	}
}
