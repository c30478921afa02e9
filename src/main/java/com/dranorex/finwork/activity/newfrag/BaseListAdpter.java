/*
 * Drives a list with two row kinds: a title row when a model's title is non-empty, and otherwise a
 * row of up to four icon cells built from its subModels. A title row either offers an edit action
 * or toggles a group open and closed. Opening inserts the title model's totals after index 0 into
 * the adapter's own list, and closing removes them again, followed by a redraw. Cell clicks go to
 * the item listener and edit clicks to the edit listener; both are set by the caller and may be
 * absent.
 */
package com.dranorex.finwork.activity.newfrag;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdpter extends BaseAdapter {
	private OnItemClickListen mListen;
	private OnEditClickListen mEditListen;
	private ArrayList<BaseModel> mDatas = new ArrayList<>();

	/**
	 * The elements are copied into a separate list, so expanding and collapsing never changes the
	 * caller's list; null gives an empty adapter.
	 */
	public BaseListAdpter(ArrayList<BaseModel> temps) {
		if (temps != null) {
			mDatas.addAll(temps);
		}
	}

	public void setOnItemClickListen(OnItemClickListen listen) {
		mListen = listen;
	}

	public void setEditListen(OnEditClickListen editListen) {
		mEditListen = editListen;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a title row and type 1 a content row; this must stay within getViewTypeCount
		// so that a recycled view always has the matching holder in its tag.
		if (!TextUtils.isEmpty(mDatas.get(position).title)) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public BaseModel getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ListView only passes back a recycled view of the same type, so the holder read from the
		// tag was created for this layout.
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_base_content, null);
				ContentViewHolder holder = new ContentViewHolder(convertView);
				convertView.setTag(holder);
			}
			ContentViewHolder holder = (ContentViewHolder) convertView.getTag();
			holder.setData(getItem(position));
		} else {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_base_title, null);
				TitleViewHolder holder = new TitleViewHolder(convertView);
				convertView.setTag(holder);
			}
			TitleViewHolder holder = (TitleViewHolder) convertView.getTag();
			holder.setData(getItem(position), position);
		}
		return convertView;
	}

	private class TitleViewHolder {
		private TextView mTv;
		private TextView mMoreTv;

		private TitleViewHolder(View convertView) {
			mTv = (TextView) convertView.findViewById(R.id.tv_name);
			mMoreTv = (TextView) convertView.findViewById(R.id.more_tv);
		}

		private void setData(final BaseModel temp, final int position) {
			mTv.setText(temp.title);
			// A title equal to this literal gets an edit button instead of the expand toggle.
			if (TextUtils.equals("常用统计", temp.title)) {
				mMoreTv.setVisibility(View.VISIBLE);
				mMoreTv.setText("编辑");
				mMoreTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mEditListen != null) {
							mEditListen.editClick();
						}
					}
				});
			} else if (temp.totals.size() > 1) {
				mMoreTv.setVisibility(View.VISIBLE);
				if (temp.isOpen) {
					mMoreTv.setText("折叠");
				} else {
					mMoreTv.setText("展开");
				}
				mMoreTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						//展开时插入其余分组，折叠时移除
						List<BaseModel> list = temp.totals.subList(1, temp.totals.size());
						// The flag is flipped before the branch, so true here means the group has
						// just been opened.
						temp.isOpen = !temp.isOpen;
						if (temp.isOpen) {
							// Inserts after the title at position and the row that follows it; for
							// example, a title at 3 whose totals hold three models puts totals[1]
							// and totals[2] at 5 and 6. position+2 must not exceed the list size.
							mDatas.addAll(position + 2, list);
						} else {
							// BaseModel does not override equals, so this removes every entry that
							// is the same object as one in the sublist.
							mDatas.removeAll(list);
						}
						notifyDataSetChanged();
					}
				});
			} else {
				mMoreTv.setVisibility(View.GONE);
				// A recycled title view may still carry an earlier row's listener, so it is
				// cleared here.
				mMoreTv.setOnClickListener(null);
			}
		}
	}

	private class ContentViewHolder {
		private ArrayList<ViewHolder> holders = new ArrayList<>();

		private ContentViewHolder(View view) {
			holders.add(new ViewHolder(view, R.id.main1, R.id.img1, R.id.num1, R.id.name1));
			holders.add(new ViewHolder(view, R.id.main2, R.id.img2, R.id.num2, R.id.name2));
			holders.add(new ViewHolder(view, R.id.main3, R.id.img3, R.id.num3, R.id.name3));
			holders.add(new ViewHolder(view, R.id.main4, R.id.img4, R.id.num4, R.id.name4));
		}

		private void setData(BaseModel temp) {
			// A row may have at most four subModels, one for each cell; a fifth would index past
			// the holder list.
			for (int i = 0; i < temp.subModels.size(); i++) {
				BaseModel.SubModel model = temp.subModels.get(i);
				ViewHolder holder = holders.get(i);
				holder.mMainV.setVisibility(View.VISIBLE);
				holder.setData(model);
			}
			if (temp.subModels.size() < 4) {
				for (int i = temp.subModels.size(); i < holders.size(); i++) {
					ViewHolder holder = holders.get(i);
					// INVISIBLE keeps the empty cells' space, so a short row keeps the same column
					// positions as a full one.
					holder.mMainV.setVisibility(View.INVISIBLE);
				}
			}
		}

		private class ViewHolder {
			private View mMainV;
			private ImageView mIv;
			private TextView mNumTv;
			private TextView mNameTv;

			private ViewHolder(View view, int main, int iv, int num, int name) {
				mMainV = view.findViewById(main);
				mIv = (ImageView) view.findViewById(iv);
				mNumTv = (TextView) view.findViewById(num);
				mNameTv = (TextView) view.findViewById(name);
			}

			private void setData(final BaseModel.SubModel temp) {
				mIv.setImageResource(temp.icon);
				// Badge rules: more than 99 shows "99+" (150 gives "99+"), 0 hides the badge, and
				// any other value, including a negative one, is shown as it is.
				if (temp.num > 99) {
					mNumTv.setVisibility(View.VISIBLE);
					mNumTv.setText("99+");
				} else if (temp.num == 0) {
					mNumTv.setVisibility(View.GONE);
				} else {
					mNumTv.setVisibility(View.VISIBLE);
					mNumTv.setText("" + temp.num);
				}
				mNameTv.setText(temp.name);
				// The listener is replaced on every bind, so a recycled cell reports the model it
				// currently shows.
				mMainV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mListen != null) {
							mListen.onItemClick(temp);
						}
					}
				});
			}
		}
	}

	public interface OnItemClickListen {
		public void onItemClick(BaseModel.SubModel model);
	}

	public interface OnEditClickListen {
		public void editClick();
	}
}
