package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.SlideRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.CircleIndicator;

import java.util.ArrayList;

/**
 * Runs an auto-scrolling, wrap-around banner on a ViewPager. For n slides it builds n+2 pages:
 * page 0 copies the last slide, page n+1 copies the first, and the real slides sit on pages 1 to
 * n. A Runnable on a Handler bound to the creating thread advances the banner every 5 seconds;
 * touching an image pauses it and lifting the finger restarts it. Selecting a page updates the
 * indicator and caption, and when scrolling starts or stops on a copy page the pager jumps without
 * animation to the matching real page. The owner calls destory to drop any pending run.
 */
public class HeadRota implements ViewPager.OnPageChangeListener {

	private Activity mAc;
	private View mHeadView;
	private ViewPager mPager;
	private TextView mNameTv;
	private CircleIndicator mIndicator;
	private ArrayList<SlideRes.SlideSubData> mLists = new ArrayList<>();
	private ArrayList<View> mViews = new ArrayList<>();
	private Handler mHandle = new Handler();
	private int count;
	private Runnable mRun = new Runnable() {
		@Override
		public void run() {
			//页面数组为count+2个，[0]是最后一张图片，[count+1]是第一张图片
			//切到下一页；回到1时无动画跳转并立即继续轮播
			mCurrentItem = (mCurrentItem % (count + 1)) + 1;
			if (mCurrentItem == 1) {
				mPager.setCurrentItem(mCurrentItem, false);
				mHandle.post(mRun);
			} else {
				mPager.setCurrentItem(mCurrentItem);
				mHandle.postDelayed(mRun, 5000);
			}
		}
	};
	/**
	 * Starts on page 1, the first real slide, because page 0 is the copy of the last one.
	 */
	private int mCurrentItem = 1;
	private int itemLayout = R.layout.item_slide;

	public HeadRota(Activity ac) {
		mAc = ac;
		mHeadView = View.inflate(ac, R.layout.head_rota, null);
		mPager = (ViewPager) mHeadView.findViewById(R.id.viewPager);
		mPager.addOnPageChangeListener(this);
		mNameTv = (TextView) mHeadView.findViewById(R.id.name);
		mIndicator = (CircleIndicator) mHeadView.findViewById(R.id.indicator);
		CommonUtils.setTextMarquee(mNameTv);
	}

	public HeadRota(Activity ac, View headV, int itemLayout) {
		mAc = ac;
		mHeadView = headV;
		this.itemLayout = itemLayout;
		mPager = (ViewPager) headV.findViewById(R.id.viewPager);
		mPager.addOnPageChangeListener(this);
		mNameTv = (TextView) mHeadView.findViewById(R.id.name);
		mIndicator = (CircleIndicator) mHeadView.findViewById(R.id.indicator);
		CommonUtils.setTextMarquee(mNameTv);
	}

	public View getView() {
		return mHeadView;
	}

	public void setLists(ArrayList<SlideRes.SlideSubData> lists) {
		// A null or empty list is ignored, leaving the previous pages and timer as they were.
		if (lists != null && lists.size() > 0) {
			mViews.clear();
			mLists = lists;
			count = lists.size();
			for (int i = 0; i <= count + 1; i++) {
				View view = View.inflate(mHeadView.getContext(), itemLayout, null);
				// Page i shows slide i-1, with the two ends wrapped; for three slides s1..s3 the
				// pages are s3, s1, s2, s3, s1.
				setImageData(view, i == 0 ? mLists.get(count - 1) : i == (count + 1) ? mLists.get(0) : mLists.get(i - 1));
				mViews.add(view);
			}
			mPager.setAdapter(new SlideAdapter());
			mPager.setCurrentItem(mCurrentItem);
			mIndicator.setCount(mLists.size(), true);
			// Removing the pending run first keeps repeated setLists calls from stacking several
			// timers.
			mHandle.removeCallbacks(mRun);
			mHandle.postDelayed(mRun, 5000);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentItem = position;
		selectIndex();
	}

	private void selectIndex() {
		int selectIndex;
		// With count=3, pages 1 and 4 map to index 0, pages 0 and 3 map to index 2, and page 2
		// gives 2%3-1=1.
		if (mCurrentItem == 1 || mCurrentItem == count + 1) {
			selectIndex = 0;
		} else {
			if (mCurrentItem == 0 || mCurrentItem == count) {
				selectIndex = count - 1;
			} else {
				selectIndex = mCurrentItem % count - 1;
			}
		}
		mIndicator.setSelection(selectIndex);
		SlideRes.SlideSubData data = mLists.get(selectIndex);
		mNameTv.setText(data.remark);
	}

	/**
	 * State 0 is idle and 1 is dragging. Jumping at drag start as well lets the user keep dragging
	 * past a copy page, and each jump fires onPageSelected, which updates mCurrentItem and the
	 * caption.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		//mCurrentItem为count+1，实际上是第1张图片，所以切换index为1，同理，为0时，是最后一张图片
		if (state == 0) {
			//手指离开滑动停止时
			if (mCurrentItem == 0) {
				mPager.setCurrentItem(count, false);
			} else if (mCurrentItem == count + 1) {
				mPager.setCurrentItem(1, false);
			}
		} else if (1 == state) {
			//手指开始滑动
			if (mCurrentItem == count + 1) {
				mPager.setCurrentItem(1, false);
			} else if (mCurrentItem == 0) {
				mPager.setCurrentItem(count, false);
			}
		}
	}

	private void onItemClick(SlideRes.SlideSubData o) {
		// An empty skipUr makes the click do nothing.
		if (TextUtils.isEmpty(o.skipUr)) {
			return;
		}
		//支持跳转网页
		Uri uri = Uri.parse(o.skipUr);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			// Starting from an Activity context needs no new-task flag.
			mAc.startActivity(it);
		} catch (ActivityNotFoundException e) {
			// No app handles this link, so the tap is ignored.
		}
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count includes the two copy pages, so it is the number of slides plus 2.
			return mViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once in setLists and reused; destroyItem detaches them so that the
			// same view can be added again later.
			View view = mViews.get(position);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public void destory() {
		//防止内存泄漏
		mHandle.removeCallbacks(mRun);
	}

	private void setImageData(View view, final SlideRes.SlideSubData data) {
		ImageView image = (ImageView) view.findViewById(R.id.iv);
		// Loading with the application context keeps these requests independent of the Activity's
		// lifecycle.
		GlideApp.with(App.getInstance()).load(data.url).into(image);
		//触摸时轮播停止，抬起或者取消时重新发送计时任务
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mHandle.removeCallbacks(mRun);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mHandle.postDelayed(mRun, 5000);
				}
				// Returning false lets the image's own click handling and the pager still receive
				// the touch.
				return false;
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(data);
			}
		});
	}

}
