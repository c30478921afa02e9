/*
 * Stand-in for Luban (top.zibin.luban), which Maven Central does not serve; written for this app. Compresses
 * images on a background thread, one after another: an image no larger than ignoreBy KB is passed on as
 * it is; any other is decoded at a power-of-two sample size that keeps its long side at 1280 px or more,
 * turned upright by its EXIF orientation, and written as a JPEG at quality 60 to a new file in the app's
 * cache folder. Each result reaches the listener on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final int KEEP_LONG_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private final Context context;
    private final List<String> mPaths;
    private final int mLeastCompressSize;
    private final OnCompressListener mCompressListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        this.context = builder.context;
        this.mPaths = builder.mPaths;
        this.mLeastCompressSize = builder.mLeastCompressSize;
        this.mCompressListener = builder.mCompressListener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        if (mPaths == null || mPaths.isEmpty()) {
            if (mCompressListener != null) {
                mCompressListener.onError(new NullPointerException("image file cannot be null"));
            }
            return;
        }
        final List<String> paths = new ArrayList<String>(mPaths);
        // Each launch gets its own thread, so two launches compress at the same time; Luban queues
        // every image on AsyncTask's serial executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : paths) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCompressListener != null) {
                                mCompressListener.onStart();
                            }
                        }
                    });
                    try {
                        final File result = compress(path);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCompressListener != null) {
                                    mCompressListener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCompressListener != null) {
                                    mCompressListener.onError(e);
                                }
                            }
                        });
                    }
                }
            }
        }, "luban").start();
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no image file at " + path);
        }
        if (mLeastCompressSize > 0 && source.length() <= ((long) mLeastCompressSize << 10)) {
            return source;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        // The sample size looks only at the long side; Luban's own also weighs the aspect ratio,
        // so a square 2000 px photo is sampled at 2 there but at 1 here, since 2000 / 2 = 1000
        // falls below 1280.
        options.inSampleSize = computeSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }

        int degree = readDegree(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        File target = getImageCacheFile();
        FileOutputStream out = new FileOutputStream(target);
        try {
            // Output is always JPEG; Luban can write PNG when focusAlpha is set, which this
            // Builder does not offer.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    /** The largest power of two that keeps the long side at KEEP_LONG_SIDE or more. */
    private static int computeSize(int width, int height) {
        int longSide = Math.max(width, height);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= KEEP_LONG_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private File getImageCacheFile() throws IOException {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            // Falls back to the internal cache when there is no external one; Luban's own lookup
            // gives no folder in that case.
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, DEFAULT_DISK_CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", dir);
    }

    public static class Builder {

        private final Context context;
        private List<String> mPaths;
        private int mLeastCompressSize = 100;
        private OnCompressListener mCompressListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            this.mPaths = list;
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            this.mLeastCompressSize = size;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.mCompressListener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
