/*
 * Wraps the global Universal Image Loader singleton with a chainable option builder. Callers set
 * loading and failure placeholders, then call displayImage, which builds options from the shared
 * builder on each call. Memory and disk caching stay enabled, because no method changes them.
 * Cancelling targets the pending task bound to a view.
 */
package com.dranorex.finwork.function;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {

	private DisplayImageOptions.Builder mBuilder = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true);

	public ImageLoaderHelper showImageOnLoading(int resid) {
		mBuilder.showImageOnLoading(resid);
		return this;
	}

	public ImageLoaderHelper showImageOnFail(int resid) {
		mBuilder.showImageOnFail(resid);
		return this;
	}

	public void displayImage(String uri, ImageView imageView) {
		// Options are rebuilt on every call, so a placeholder set after an earlier display takes
		// effect for later displays from this helper.
		DisplayImageOptions options = mBuilder.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public void displayImage(String uri, ImageView imageView, ImageLoadingListener imageLoadingListener) {
		DisplayImageOptions options = mBuilder.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options, imageLoadingListener);
	}

	public void cancelDisplayImage(ImageView imageView) {
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}
}
