/*
 * Popup that lists image folders and reports the one tapped. The constructor takes an already
 * inflated content view, puts a ProcessAddCommonAdapter over the folder list into its id_list_dir
 * list, and sets the click handler. The caller registers OnImageDirSelected afterwards. Each row
 * shows a placeholder, then the folder's first image by path, its name and its picture count. A
 * tap with no callback registered does nothing, and the popup never dismisses itself.
 */
package com.dranorex.finwork.activity.app;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.ImageFloder;
import com.dranorex.finwork.model.po.ViewHolder;

import java.util.List;

/**
 * 选择图片文件夹的弹出列表
 */
public class ProcessAddListImageDirPopupWindow extends PopupWindow
{
	private ListView mListDir;
	private List<ImageFloder> mDatas;
	private OnImageDirSelected mImageDirSelected;

	/**
	 * 选择文件夹后的回调接口
	 */
	public interface OnImageDirSelected
	{
		void selected(ImageFloder floder);
	}

	public ProcessAddListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView)
	{
		super(convertView, width, height, true);
		this.mDatas = datas;
		// A background drawable is set so that, together with outside touch, a tap outside the
		// popup can close it.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);
		initViews(convertView);
		initEvents();
	}

	private void initViews(View convertView)
	{
		mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new ProcessAddCommonAdapter<ImageFloder>(convertView.getContext(), mDatas, R.layout.item_picture_folder)
		{
			@Override
			public void convert(ViewHolder helper, ImageFloder item)
			{
				helper.setImageResource(R.id.folder_iv, R.mipmap.pictures_no);
				helper.setImageByUrl(R.id.folder_iv, item.getFirstImagePath());
				((TextView) helper.getView(R.id.folder_name)).setText(item.getName());
				((TextView) helper.getView(R.id.folder_count)).setText(item.getCount() + "张");
			}
		});
	}

	private void initEvents()
	{
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mImageDirSelected != null)
				{
					// position indexes mDatas directly, the same list the adapter draws from.
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected)
	{
		this.mImageDirSelected = mImageDirSelected;
	}
}
