/*
 * A ListView whose rows can be reordered by long-press and drag. A touch-down seen in
 * onInterceptTouchEvent picks the row and its offsets. A long click then snapshots that row into a
 * bitmap shown in a separate overlay window. From then on onTouchEvent moves the overlay,
 * auto-scrolls near the edges and slides each crossed row by one row pitch. Row state is pushed to
 * a DragListAdapter, whose working list is opened by copyList, changed by exchangeCopy and closed
 * by pastList.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dranorex.finwork.model.po.DragItemInfo;

/**
 * 自定义长按数据项可拖动改变数据相对位置的ListView
 */
public class DragAndDropListView extends ListView {
	public static final int MSG_DRAG_STOP = 0x1001;	// 停止拖动事件
	public static final int MSG_DRAG_MOVE = 0x1002;	// 移动事件
	
	private ViewGroup dragger;	// 数据项
	private View draggerIcon;
	private DragListAdapter adapter;	// 适配器
	private WindowManager mWindowManager;	// WindowManager
	
	private WindowManager.LayoutParams mWindowParams;	// 参数
	private ImageView mDragImageView;	// ImageView
	
	private int mFirstVisiblePosition;	// 第一个可见
	private int mLastVisiblePosition;	// 最后一个可见
	/**
	 * Touch-down point in list coordinates; y also sets the overlay's starting height in
	 * startDrag.
	 */
	private int x;
	private int y;
	private int mStartPosition;	// 开始拖动的位置
	private int mDragPosition;	// 拖动的位置
	private DragItemInfo mDragItemInfo;	// 拖动的数据项
	/**
	 * Distance from the dragged row's top to the touch point, so the finger stays at the same spot
	 * on the overlay.
	 */
	private int mDragPoint;	// 拖动
	/**
	 * Screen y of the list's top (raw y minus local y), added to list-space y to place the overlay
	 * window.
	 */
	private int mDragOffset;	// 拖动偏移
	/**
	 * Position the drag last passed over; itemMoveAnimation steps it by one per row crossed until
	 * it reaches the row under the finger.
	 */
	private int mLastPosition;	// 上次所在位置
	private int mHoldPosition;	// 停下的位置
	/**
	 * Auto-scroll thresholds at a third and two thirds of the list height, set once in getSpacing.
	 */
	private int mUpScrollBounce;	// 向上滑动
	private int mDownScrollBounce;	// 向下滑动
	/**
	 * Distance between the screen tops of two adjacent rows; stays 0 if fewer than two rows were
	 * laid out at the first touch.
	 */
	private int mItemVerticalSpacing = 0;	// 数据项纵向间距
	private boolean isMoving = false;
	private boolean isDragItemMoving = false;	// 拖动的数据项是否移动
	/**
	 * When true, touch-down is not recorded and onTouchEvent falls through to the ListView.
	 */
	private boolean isLock;	// 是否锁住
	/**
	 * Makes getSpacing run only on the first valid touch-down, so later size changes are not
	 * measured again.
	 */
	private boolean bHasGetSapcing = false;

	private int turnDownPosition; // 上次转向的Item Position
	private int turnUpPosition; // 上次转向的Item Position
	
	private static final int ANIMATION_DURATION = 200;	// 动画持续时间
	
	private static final int mStep = 2;
	private int mCurrentStep;
	
	/**
	 * Lets MSG_DRAG_STOP and MSG_DRAG_MOVE messages drive the same paths as touch events, with
	 * arg1 as the list-space y.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DRAG_STOP:
				stopDrag();
				onDrop(msg.arg1);
				break;
			case MSG_DRAG_MOVE:
				onDrag(msg.arg1);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Turns false when the drag reverses and true again once it passes back over its start
	 * position.
	 */
	private boolean isSameDragDirection = true;	// 是否与上次拖动方向相同
	private int lastFlag = -1;	// 上次拖动方向：-1未拖动，0向下，1向上

	public DragAndDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_HARDWARE, null);
		mDragItemInfo = new DragItemInfo();
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		/* 长按item启动拖动 */
		this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				Log.e("dra", "长按");
				adapter = (DragListAdapter) getAdapter();
				// Dragging starts only when the touch-down position is at most the data size;
				// dragView relies on dragger and y from that touch-down.
				if (mLastPosition < adapter.mDataList.size() + 1) {
					Log.e("dra", "拖动");
					dragView();
				}
				return false;
			}
			
		});
	}
	
	/**
	 * Example: first two children with screen tops 300 and 420 give a row pitch of 120, which
	 * includes any divider.
	 */
	private void getSpacing()
	{
		bHasGetSapcing = true;
		mUpScrollBounce = getHeight() / 3;
		mDownScrollBounce = getHeight() * 2 / 3;
		
		final int[] xy = new int[2];
		final int[] xy1 = new int[2];
		
		//获取间距
		ViewGroup item1 = (ViewGroup) getChildAt(0);
		ViewGroup item2 = (ViewGroup) getChildAt(1);
		
		if (null != item1)
		{	
			item1.getLocationOnScreen(xy);
			if (null != item2)
			{
				item2.getLocationOnScreen(xy1);
				mItemVerticalSpacing = Math.abs(xy1[1]-xy[1]);	// 列间距
			}
			
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Only a fresh touch-down with no drag in progress records a candidate row; every path
		// still returns the ListView's own result, so scrolling and long-press detection keep
		// working.
		if (action == MotionEvent.ACTION_DOWN && !isLock && !isMoving && !isDragItemMoving) {
			x = (int) ev.getX();
			y = (int) ev.getY();
			int itemnum = pointToPosition(x, y);
			// All three start at the touched row; mDragPosition and mLastPosition then follow the
			// drag, while mStartPosition stays fixed.
			mDragPosition = mStartPosition = mLastPosition = itemnum;
			
			if (itemnum == AdapterView.INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}
			
			if (!bHasGetSapcing)
			{
				getSpacing();
			}

			/* 根据位置获取数据项 */
			dragger = (ViewGroup) getChildAt(mDragPosition - getFirstVisiblePosition());
			// Unwraps the adapter when headers or footers are set, since the row logic needs the
			// DragListAdapter itself.
			if (getAdapter() instanceof HeaderViewListAdapter) {
				adapter = (DragListAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();
			} else {
				adapter = (DragListAdapter) getAdapter();
			}
			
			mDragItemInfo.obj = adapter.getItem(mDragPosition - getFirstVisiblePosition());
			
			// Example: touch at list y 350 on a row whose top is 300 gives mDragPoint 50; with the
			// list's screen top at 200, mDragOffset is 200.
			mDragPoint = y - dragger.getTop();

			mDragOffset = (int) (ev.getRawY() - y);

		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 进行拖动
	 */
	public void dragView() {
		/* 拖动后数据项消失 */
		dragger.destroyDrawingCache();	
		// The old cache is cleared and the background set before the cache is read, so the
		// snapshot shows the row's current content on that background.
		dragger.setDrawingCacheEnabled(true);
		dragger.setBackgroundColor(0xffefefef);
		Bitmap bm = Bitmap.createBitmap(dragger.getDrawingCache(true));
		
		/* 拖动的数据项使用新的ImageView */
		hideDropItem();	
		adapter.setInvisiblePosition(mStartPosition); // 将拖动的数据项设置透明
		adapter.notifyDataSetChanged();
		startDrag(bm, y); // 使拖动的listitem跟随手指上下移动
		isMoving = false;
		
		// Pairs with exchangeCopy during the drag and pastList in stopDrag.
		adapter.copyList();	// 使用临时链表
	}

	/**
	 * Scales from zero to zero about the centre and keeps that state, so the view is drawn at no
	 * size.
	 */
	public Animation getScaleAnimation() {
		Animation mScaleAnimation = new ScaleAnimation(0.0f, 0.0f, 0.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setFillAfter(true);
		return mScaleAnimation;
	}

	/**
	 * listitem隐藏
	 */
	private void hideDropItem() {
		((DragListAdapter) getAdapter()).showDropItem(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Once the overlay exists, the list handles every event itself, and doScroller replaces
		// the ListView's own scrolling until release.
		if (mDragImageView != null && mDragPosition != INVALID_POSITION && !isLock) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// stopDrag runs first: it removes the overlay and resets direction state, then
				// onDrop shows the row again.
				int upY = (int) ev.getY();
				stopDrag();
				onDrop(upY);
				break;
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				onDrag(moveY);
				itemMoveAnimation(moveY);
			default:
				break;
			}
		} else {
			return super.onTouchEvent(ev);
		}

		return true;
	}
	
	private void onChangeCopy(int from, int to){
		// Example: with 5 items, only positions 0 to 5 take part in an exchange.
		if(from >= 0 && to >=0 && from < adapter.mDataList.size() + 1){
			DragListAdapter adapter = (DragListAdapter)getAdapter();
			if((adapter.mDataList.size() + 1) != to && to < adapter.mDataList.size() + 1){
				adapter.exchangeCopy(from, to);
			}
		}
	}

	/**
	 * 数据移动动画
	 * @param e
	 */
	private void itemMoveAnimation(int e) {
		// A reversal flips isSameDragDirection, so rows already shifted slide back instead of new
		// rows being pushed.
		DragListAdapter adapter = (DragListAdapter) getAdapter();
	
		int x = 0;
		// This x shadows the field; sampling at x 0 makes the lookup depend only on height.
		int currentPosition = pointToPosition(x, e);	// 根据y坐标获取待移动到的位置
		if (currentPosition != INVALID_POSITION && currentPosition != mLastPosition) {
			mFirstVisiblePosition = getFirstVisiblePosition();
			mDragPosition = currentPosition;

			onChangeCopy(mLastPosition, currentPosition);

			// Example: dragging from 2 to 4 in one event gives moveCount 2; the loop shifts row 3
			// and then row 4 up by one pitch, ending with mLastPosition 4.
			int moveCount = currentPosition - mLastPosition;	// 本次待移动的数量(即向上或下移动多少个)
			int absMoveItemCount = Math.abs(moveCount);
			int offset = 0; 

			for (int i = 1; i <= absMoveItemCount; i++) {
				if (moveCount > 0) {
					if (lastFlag == -1) {
						lastFlag = 0;
						isSameDragDirection = true;
					}
					
					if (lastFlag == 1) {
						turnUpPosition = currentPosition;
						lastFlag = 0;
						isSameDragDirection = !isSameDragDirection;
					}
					
					if (isSameDragDirection) {
						mHoldPosition = mLastPosition + 1;
						
					} else {
						// Going down after going up returns the rows above the start that were
						// shifted earlier; once past the start, the direction counts as the same
						// again.
						if (mStartPosition < currentPosition) {
							mHoldPosition = mLastPosition + 1;
							isSameDragDirection = !isSameDragDirection;
						} else {
							mHoldPosition = mLastPosition;
						}
					}
					
					offset = -mItemVerticalSpacing;
					mLastPosition++;
				} else {
					if (lastFlag == -1) {
						lastFlag = 1;
						isSameDragDirection = true;
					}
					
					if (lastFlag == 0) {
						// Example: after dragging 2 to 4, moving up to 3 flips the direction to
						// reversed and returns row 4 from one pitch up to its own place.
						turnDownPosition = currentPosition;
						lastFlag = 1;
						isSameDragDirection = !isSameDragDirection;
					}
					
					if (isSameDragDirection) {
						mHoldPosition = mLastPosition - 1;

					} else {
						// Mirror of the downward case: rows below the start, shifted while going
						// down, are returned until the start is passed.
						if (mStartPosition > currentPosition) {
							mHoldPosition = mLastPosition - 1;
							isSameDragDirection = !isSameDragDirection;
						} else {
							mHoldPosition = mLastPosition;
						}
					}
					offset = mItemVerticalSpacing;
					mLastPosition--;
				}
				
				// Hands the adapter the row pitch and the direction state after each step.
				adapter.setHeight(mItemVerticalSpacing);	// 此处设置adapter中的item高度
				adapter.setIsSameDragDirection(isSameDragDirection);
				adapter.setLastFlag(lastFlag);
				
				Log.v("HAHA", " mLastPosition " + mLastPosition + " MoveNum " + moveCount + " mFirstVisiblePosition "
						+ mFirstVisiblePosition);
				// The child index is the adapter position minus the first visible position.
				ViewGroup moveView = (ViewGroup) getChildAt(mHoldPosition - getFirstVisiblePosition());
				
				if (mLastPosition >= 0 && mDragPosition >= 0 && mLastPosition < adapter.mDataList.size() + 1) {
					if (isSameDragDirection) {
						moveView.startAnimation(getFromSelfAnimation(0, offset));
					} else {
						// While reversing, the return slide runs only for positions 2 to size
						// minus 1; elsewhere the row's shift is just cleared.
						if (mLastPosition > 1 && mLastPosition < adapter.mDataList.size()) {
							moveView.startAnimation(getToSelfAnimation(0, -offset));
						} else {
							moveView.clearAnimation();
						}
					}
				}
			}
		}
	}

	/**
	 * 数据放置
	 * @param upX
	 * @param upY
	 */
	private void onDrop(int upX, int upY) {
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		// -1 clears the hidden slot; the refresh then draws the dropped row normally.
		adapter.setInvisiblePosition(-1);
		adapter.showDropItem(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 准备拖动，初始化拖动的数据项 mDragImageView  这些参量
	 * 
	 * @param bm
	 * @param touchY
	 */
	private void startDrag(Bitmap bm, int touchY) {

		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP;

		mWindowParams.x = 0;
		// Gravity TOP makes y count from the top; with the touch-down example, 350 - 50 + 200 puts
		// the overlay top at 500, level with the row on screen.
		mWindowParams.y = touchY - mDragPoint + mDragOffset;

		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Not focusable and not touchable, so the overlay takes no input and moves keep reaching
		// this list.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		/* 拖动的item使用单独的image */
		mWindowParams.windowAnimations = 0;
		// Starts slightly see-through; onDrag makes it fully opaque on the first accepted move.
		mWindowParams.alpha = 0.8f;

		mWindowParams.format = PixelFormat.TRANSLUCENT;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		mWindowManager.addView(iv, mWindowParams);
		mDragImageView = iv;
	}

	/**
	 * 进行拖动
	 * @param y
	 */
	public void onDrag(int y) {
		// alphaY is the overlay's top in list space; the overlay moves only while that top is not
		// above the list, but scrolling is checked on every move.
		int alphaY = y - mDragPoint;
		
		if (mDragImageView != null && alphaY >= 0) {
			mWindowParams.alpha = 1.0f;
			mWindowParams.y = y - mDragPoint + mDragOffset;
			mWindowManager.updateViewLayout(mDragImageView, mWindowParams);
		}
		doScroller(y);
	}

	public void doScroller(int y) {
		if (y < mUpScrollBounce) {
			// The up bounce is one third and the down bounce two thirds of the list height, so
			// the step is zero in the middle third. Example: height 900 gives bounces 300 and 600;
			// y 100 gives (300 - 100) / 10 + 2 = 22, and y 800 gives -((200 + 2) / 10) = -20.
			mCurrentStep = (mUpScrollBounce - y) / 10 + mStep;
		} else if (y > mDownScrollBounce) {
			mCurrentStep = -(((y - mDownScrollBounce) + mStep) / 10);
		} else {
			mCurrentStep = 0;
		}
		
		// A positive step near the top pulls earlier rows into view, and a negative one near the
		// bottom pulls later rows.
		View moveView = getChildAt(mDragPosition - getFirstVisiblePosition());
        Log.v("HAHA"," top " + moveView.getTop() + " mDragPosition " + mDragPosition);
        setSelectionFromTop(mDragPosition, moveView.getTop() + mCurrentStep);
	}

	/**
	 * Resets the direction state here and in the adapter; both release paths call onDrop right
	 * after it.
	 */
	public void stopDrag() {
		isMoving = false;
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
		isSameDragDirection = true;
		lastFlag = -1;
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		adapter.setLastFlag(lastFlag);
		adapter.pastList();
	}

	/**
	 * 数据拖动到新的位置后
	 * @param y
	 */
	public void onDrop(int y) {
		onDrop(0, y);
	}
	
	/**
	 * Moves the view from its own place by (x, y) pixels over 200 ms and holds it there; the
	 * AccelerateInterpolator set last is the one used.
	 */
	private Animation getFromSelfAnimation(int x, int y) {
		Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, y);
		ani.setInterpolator(new AccelerateDecelerateInterpolator());
		ani.setFillAfter(true);
		ani.setDuration(ANIMATION_DURATION);
		ani.setInterpolator(new AccelerateInterpolator());
		return ani;
	}
	
	/**
	 * Starts shifted by (x, y) and ends at the view's own place, which returns rows shifted
	 * earlier.
	 */
	private Animation getToSelfAnimation(int x, int y) {
		Animation ani = new TranslateAnimation(Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y,
				Animation.RELATIVE_TO_SELF,	0.0f);
		ani.setInterpolator(new AccelerateDecelerateInterpolator());
		ani.setFillAfter(true);
		ani.setDuration(ANIMATION_DURATION);
		ani.setInterpolator(new AccelerateInterpolator());
		return ani;
	}

}
