/*
 * Saves bitmaps to files, shrinks them toward a size budget and works out sampling factors for
 * decoding large images. A caller reads just the dimensions of encoded bytes with
 * getOptionsByJustDecodeBounds, passes those options to either sample-size method, and uses the
 * factor in a later decode. Writing to files and byte arrays goes through Bitmap.compress, and
 * file errors are logged rather than thrown.
 */
package com.dranorex.finwork.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.myutils.util.LogUtils;
import com.android.myutils.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 功能描述： 图像处理工具  <br>
 **/

public class ImageUtils {

    public static void saveAsFile(Bitmap bitmap, File saveAsFile) {
        // Saves as JPEG at full quality; JPEG has no alpha channel, so transparent areas are not
        // kept.
        compressAndSaveAsFile(bitmap, saveAsFile, Bitmap.CompressFormat.JPEG, 100);
    }

    public static void compressAndSaveAsFile(Bitmap bitmap, File saveAsFile, Bitmap.CompressFormat format, int quantity) {
        if (!saveAsFile.getParentFile().exists()) {
            saveAsFile.getParentFile().mkdirs();
        }
        // An existing file is deleted first; the caller gets no result, so a failed write shows
        // only in the log.
        if (saveAsFile.exists()) {
            saveAsFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveAsFile);
            bitmap.compress(format, quantity, fos);
            fos.flush();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            StreamUtils.closeStream(fos);
        }
    }

    public static Bitmap getImageCompress(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        int size = 300;
        // The first pass is PNG, whose quality setting has no effect; every later pass is JPEG,
        // dropping 10 quality points each time.
        bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);
        // Integer division means the loop runs while the data is at least 301 KB; after the
        // quality-0 pass it stops even if the image is still larger.
        while (baos.toByteArray().length / 1024 > size && options > 0) {  //循环判断如果压缩后图片是否大于size,大于size继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;

            //这里压缩options%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap1 = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap1;
    }

    public static BitmapFactory.Options getOptionsByJustDecodeBounds(byte[] data) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the bounds are decoded: outWidth, outHeight and outMimeType are filled without
        // allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        return opt;
    }

    /***
     * 参考采样率的计算
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // 源图片的高度和宽度
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            // 计算出实际宽度和目标宽度的比率
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            //取宽高比进行缩小
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    public static int calculateInSampleSizeByPixelsSize(BitmapFactory.Options options,
                                                        long reqSize) {
        float width = options.outWidth;
        float height = options.outHeight;

        int inSampleSize = 1;
        // Doubles the factor until the sampled pixel count fits: 4000x3000 with reqSize 2,000,000
        // tries 2 (3,000,000 pixels), then 4 (750,000), returning 4.
        while (width / inSampleSize * (height / inSampleSize) > reqSize) {
            inSampleSize = inSampleSize * 2;
        }

        return inSampleSize;
    }

    public static byte[] bitmap2Bytes(Bitmap bm) {
        byte[] bytes = null;
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value, so the bytes keep the bitmap's pixels
            // and alpha.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            bytes = outStream.toByteArray();
        } finally {
            StreamUtils.closeStream(outStream);
        }
        return bytes;
    }

}
