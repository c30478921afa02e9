/*
 * Supplies one inflated page per image to a ViewPager and loads the image only for the page marked
 * as current. The activity moves that mark with setCurrentLoadItem and calls loadImage on
 * selection; instantiateItem keeps each page view in mViews so loadImage can find it, and drops
 * references more than five pages away. Glide loads each URL as a bitmap into the page's
 * PhotoView, switches the loading, not-found and rotate views, and passes the bitmap to Callback
 * on long press. destroyItem cancels display through ImageLoaderHelper before removing the page.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dranorex.finwork.R;
import com.dranorex.finwork.function.ImageLoaderHelper;

import java.util.List;

public class LargeImagePageAdapter extends PagerAdapter{

    private List<String[]> mUrlList;
    private LayoutInflater mInflater;

    /**
     * Indexed by page position and sized once in the constructor; an entry is null until that page
     * is inflated, or after removeContainer clears it.
     */
    private View[] mViews;
    /**
     * Only the page at this position has its image loaded when it is inflated.
     */
    private int mCurrentLoadPosition;

    private ImageLoaderHelper mImageLoaderHelper = new ImageLoaderHelper();
    private Context mCon;
    private Callback mCallback;

    public interface Callback {
        void setOnLongClick(Bitmap url);
    }

    public LargeImagePageAdapter(Context context, List<String[]> urlList) {
        mInflater = LayoutInflater.from(context);
        mCon = context;
        this.mUrlList = urlList;
        // The length is fixed here, so the list must be complete before construction and must not
        // grow later.
        this.mViews = new View[getCount()];
    }

    public void setCurrentLoadItem(int position) {
        mCurrentLoadPosition = position;
    }

    @Override
    public int getCount() {
        return mUrlList == null ? 0 : mUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == o;
    }

    public String[] getItem(int position) {
        return mUrlList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_large_image_page, container, false);
        mViews[position] = view;
        // Neighbouring pages the pager inflates ahead stay without an image until onPageSelected
        // loads them.
        if (position == mCurrentLoadPosition) {
            loadImage(position);
        }

        // Example: inflating page 8 keeps references 3 through 13 and nulls the rest, so loadImage
        // does nothing for those pages until they are inflated again.
        removeContainer(position);
        ((ViewPager)container).addView(view);
        return view;
    }

    private void removeContainer(int position) {
        int length = mViews.length;
        for (int i = 0; i < length; i++) {
            if (i < (position - 5) || i > (position + 5)) {
                mViews[i] = null;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cancels any pending display on the page's image view through ImageLoaderHelper, then
        // detaches the page.
        ImageView view = (ImageView) ((View) object).findViewById(R.id.imageView);
        mImageLoaderHelper.cancelDisplayImage(view);
        container.removeView((View)object);
    }


    public void loadImage(int position) {
        View view = mViews[position];
        // Index 1 of each string array is the URL, so every array needs at least two entries.
        final String url = mUrlList.get(position)[1];

        // A page with no stored view is skipped; it is loaded later when instantiateItem creates
        // it at the current position.
        if (view != null) {
            final ImageView loadingView = (ImageView)view.findViewById(R.id.loading);

            final ImageView notFoundPicView = (ImageView)view.findViewById(R.id.not_found_pic);

            final PhotoView imageView = (PhotoView)view.findViewById(R.id.imageView);

            final ImageView rotateView = (ImageView) view.findViewById(R.id.rotate);
            // 展示图片的监听器

            Glide.with(mCon).asBitmap().load(url).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On failure the loading view is hidden and the not-found image shown, with
                    // Glide's error drawable set on the PhotoView.
                    loadingView.setVisibility(View.GONE);
                    notFoundPicView.setVisibility(View.VISIBLE);
                    view.setImageDrawable(errorDrawable);
                }

                @Override
                public void onResourceReady(final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    loadingView.setVisibility(View.GONE);
                    rotateView.setVisibility(View.VISIBLE);
                    view.setImageBitmap(resource);
                    // The long-press listener is set only once a bitmap has arrived, so the
                    // callback always receives a loaded bitmap.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(mCallback != null) mCallback.setOnLongClick(resource);
                            return true;
                        }
                    });
                    rotateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap adds 90 degrees around the view's centre, e.g. 0, 90, 180,
                            // 270, 360; the value keeps growing rather than wrapping.
                            float rotation = imageView.getRotation();
                            imageView.setPivotX(imageView.getWidth() / 2);
                            imageView.setPivotY(imageView.getHeight() / 2);
                            imageView.setRotation(rotation + 90f);
                        }
                    });
                    // enable() on the PhotoView is called only after the bitmap is in place.
                    imageView.enable();
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    // A cleared load hides the loading view and shows the placeholder Glide
                    // passes, which may be null.
                    loadingView.setVisibility(View.GONE);
                    view.setImageDrawable(placeholder);
                }
            });
        }
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

}
