/*
 * ViewPager adapter that builds one page per image path. Each page loads its path into a zoomable
 * PhotoView through Glide and has a button that turns the image. Pages are inflated when the pager
 * asks for them, and their Glide request is cleared when they are removed, so off-screen pages
 * release their images.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.function.ImageLoaderHelper;

import java.util.List;

public class LargeBitmapImagePageAdapter extends PagerAdapter {

    private static final int REQUEST_CAMERA = 3001; //调取摄像头
    private static final int REQUEST_ALBUM = 3002;  //相册

    private LayoutInflater mInflater;

    private List<String> mUriList; //图片地址

    private ImageLoaderHelper mImageLoaderHelper = new ImageLoaderHelper();

    public LargeBitmapImagePageAdapter(Context mContext, List<String> mUriList) {
        mInflater = LayoutInflater.from(mContext);
        this.mUriList = mUriList;
        context = mContext;
    }

    private Context context;

    private int mCurrentLoadPosition; // 当前加载的图片位置

    public void setCurrentLoadItem(int currentLoadItem) {
        mCurrentLoadPosition = currentLoadItem;
    }

    @Override
    public int getCount() {
        // A null path list counts as zero pages instead of failing.
        return mUriList == null ? 0 : mUriList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added by hand, so the page is added to the container
        // exactly once.
        View itemView = mInflater.inflate(R.layout.item_large_image_page, container, false);
        loadImage(position, itemView);
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        ImageView display = (ImageView) itemView.findViewById(R.id.imageView);
        // Clears the image request for this view before it is removed so the loaded image is freed
        // along with the page.
        GlideApp.with(container.getContext()).clear(display);
        container.removeView(itemView);
    }

    // 加载图片
    public void loadImage(int position, View itemView) {
        String imagePath = mUriList.get(position);
        if (itemView != null) {
            //加载图片
            final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.imageView);
            //旋转按钮
            ImageView mRotate = (ImageView) itemView.findViewById(R.id.rotate);
            // Each tap adds 90 degrees around the image's centre, without wrapping: 0, 90, 180,
            // 270, 360 and so on.
            mRotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float rotate = imageView.getRotation();
                    imageView.setPivotX(imageView.getWidth() / 2);
                    imageView.setPivotY(imageView.getHeight() / 2);
                    imageView.setRotation(rotate + 90);
                }
            });
            //load
            GlideApp.with(imageView.getContext()).load(imagePath).fitCenter().into(imageView);
            // The image is raised first and the rotate button second, so the button stays drawn
            // above the image.
            imageView.bringToFront();
            mRotate.bringToFront();
            // Turns on PhotoView's gesture zooming for this page.
            imageView.enable();
        }
    }
}
