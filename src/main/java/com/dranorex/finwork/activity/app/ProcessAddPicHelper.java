/*
 * Lets the user add a photo: a bottom dialog offers camera, album or cancel, and after a
 * permission request through the host BaseActivity it launches either a camera capture into a new
 * MediaStore row or ProcessAddPicChooseActivity. The host activity must pass its onActivityResult
 * calls to this helper. A camera result is resolved to a content Uri, downscaled into a JPEG under
 * Constant.IMG_DIR plus a small bitmap, recorded in lists held by App, and handed to the Callback.
 * An album result only notifies the Callback. mCameraUri carries state from doFromCamera to the
 * later result, so both must run on the same instance.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.myutils.util.LogUtils;
import com.android.myutils.util.ScreenUtils;
import com.android.myutils.util.StreamUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ContentApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.PermissionCallback;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ImageUtils;
import com.dranorex.finwork.widget.CustomFrameDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Also acts as the click listener for the three buttons of its own dialog.
 */
public class ProcessAddPicHelper implements View.OnClickListener {

    public interface Callback {

        /**
         * 图片选择成功之后调用
         */
        void onChoosePhotoSuccess(File chooseImageFile, Bitmap chooseBitmap, Uri cropImageUri);

        /**
         * 相册选择返回后调用
         */
        void onChoosePhotoViewBean();

    }

    /**
     * Only way to attach a Callback, because the constructor taking one is private; without a
     * Callback the App lists are never touched and nothing is notified.
     */
    public static ProcessAddPicHelper init(
            final BaseActivity activity, final int cameraRequestCode, final int albumRequestCode, Callback callback
    ) {
        return new ProcessAddPicHelper(activity, cameraRequestCode, albumRequestCode, callback);
    }

    /**
     * Used for the content resolver, for starting activities and for permission requests.
     */
    private BaseActivity mActivity;

    /**
     * 照相的请求码
     */
    private int mCameraRequestCode;
    /**
     * 相册选择的请求码
     */
    private int mAlbumRequestCode;
    /**
     * 相机拍摄的照片
     **/
    private Uri mCameraUri;
    /**
     * 选择图片了File
     */
    private File mChooseImageFile;

    /**
     * Built lazily on the first showChoosePhotoDialog call and reused afterwards.
     */
    private CustomFrameDialog mChoosePhotoDialog;

    /**
     * Null when built with the public constructor; every App list update and notification checks
     * it.
     */
    private Callback mCallback;

    private ProcessAddPicHelper(
            BaseActivity activity, int cameraRequestCode, int AlbumRequestCode, Callback callback
    ) {
        this.mActivity = activity;
        this.mCameraRequestCode = cameraRequestCode;
        this.mAlbumRequestCode = AlbumRequestCode;
        this.mCallback = callback;
    }

    /**
     * Leaves mCallback null, so results still produce mChooseImageFile but reach no one.
     */
    public ProcessAddPicHelper(BaseActivity activity, int cameraRequestCode, int albumRequestCode) {
        this.mActivity = activity;
        this.mCameraRequestCode = cameraRequestCode;
        this.mAlbumRequestCode = albumRequestCode;
    }

    /**
     * Null until a camera result is processed; set to null again when scaling that result fails.
     */
    public File getChooseImageFile() {
        return mChooseImageFile;
    }

    public void showChoosePhotoDialog() {
        if (mChoosePhotoDialog == null) {
            mChoosePhotoDialog = new CustomFrameDialog(mActivity);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_choose_photo, null);
            view.findViewById(R.id.btn_from_carema).setOnClickListener(this);
            view.findViewById(R.id.btn_from_album).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            // Sizes the spacer view to the smart bar height so the buttons are not covered by it.
            view.findViewById(R.id.smartBar).getLayoutParams().height = ScreenUtils.getSmartBarHeight(mActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Full width, content height, pinned to the bottom, sliding in and out from below.
            layoutParams.gravity = Gravity.BOTTOM;
            mChoosePhotoDialog.setContentView(view, layoutParams);
            mChoosePhotoDialog.setContentEnterAnimation(R.anim.dialog_slide_bottom_in);
            mChoosePhotoDialog.setContentExitAnimation(R.anim.dialog_slide_bottom_out);
        }
        mChoosePhotoDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Both sources ask for permissions first; the dialog closes on grant and on denial, but a
        // source is launched only on grant.
        if (v.getId() == R.id.btn_from_carema) {
            mActivity.applyPermissionsForAddPic(new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    mChoosePhotoDialog.dismiss();
                    doFromCamera();
                }

                @Override
                public void onPermissionsDenied() {
                    mChoosePhotoDialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.btn_from_album) {
            mActivity.applyPermissionsForAddPic(new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    mChoosePhotoDialog.dismiss();
                    doFromAlbum();
                }

                @Override
                public void onPermissionsDenied() {
                    mChoosePhotoDialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.btn_cancel) {
            mChoosePhotoDialog.dismiss();
        }
    }

    public void doFromCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, timeStamp);
            // Creates an empty MediaStore image row whose Uri is passed as EXTRA_OUTPUT, so the
            // camera writes the full-size picture there rather than returning only a thumbnail.
            Uri mImageCaptureUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            mCameraUri = mImageCaptureUri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            mActivity.startActivityForResult(intent, mCameraRequestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            App.showToast("未找到相机");
        } catch (Exception e) {
            e.printStackTrace();
            App.showToast("相机打开失败，请重试");
        }
    }

    public void doFromAlbum() {
        // Only the request code is tracked; the chooser's result is handled by the Callback, not
        // by this helper.
        mActivity.startActivityForResult(ProcessAddPicChooseActivity.getLaunchIntent(mActivity), mAlbumRequestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored and leaves mCameraUri as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == mCameraRequestCode) {//相机拍摄返回值
            Uri uriString = null;
            String temp=null;
            // Some camera apps return a Uri in the Intent; its scheme-specific part, e.g.
            // "///sdcard/a.jpg" for a file Uri, has every "//" removed to give "/sdcard/a.jpg".
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                temp = uri.getSchemeSpecificPart();
                if (!TextUtils.isEmpty(temp) && temp.contains("//")) {
                    temp = temp.replace("//", "");
                }
                if (!TextUtils.isEmpty(temp) && mCallback != null) {
                    App.getInstance().mTempImageStr.add(temp);
                }
                // Turns a file Uri into its media-store content Uri where one is found.
                uriString = geturi(data);
            }
            // Otherwise falls back to the EXTRA_OUTPUT row and records that row's file path read
            // from MediaStore.
            if (uriString == null && mCameraUri != null) {
                uriString = mCameraUri;
                String mTemp = getFileStr(mCameraUri);
                if (mTemp != null && mCallback != null) {
                    App.getInstance().mTempImageStr.add(mTemp);
                }
            }
            // With neither a returned Uri nor a prepared one there is nothing to process.
            if (uriString == null) {
                return;
            }
            doChoosePhotoSuccess(uriString);
        } else if (requestCode == mAlbumRequestCode) {
            //选择相册返回
            if (mCallback != null) {
                // The album chooser's data Intent is not read here.
                mCallback.onChoosePhotoViewBean();
            }
        }
    }

    /**
     * Reads the MediaStore DATA column (the file path) for the given row; null when the query
     * returns no row.
     */
    private String getFileStr(Uri uri) {
        Cursor cursor = mActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                null, null, null);
        if (cursor.moveToNext()) {
            return cursor.getString(0);
        }
        return null;
    }

    //将 file:// 图片 Uri 转换为媒体库中对应的 content:// Uri
    public Uri geturi(Intent intent) {

        // The caller only passes an Intent with a non-null data Uri. Only file Uris with an image
        // MIME type are looked up; any other Uri is returned unchanged.
        Uri uri = intent.getData();
        String type = intent.getType();
        if (uri.getScheme().equals("file") && (type != null && type.contains("image/"))) {

            // Decoded so that percent-escaped characters match the plain path stored in the DATA
            // column.
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);

                ContentResolver cr = mActivity.getContentResolver();

                StringBuffer buff;

                buff = new StringBuffer();

                // Builds the selection "(_data=?)" with the path as its argument, so the path
                // needs no escaping.
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?")
                        .append(")");

                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images
                                .ImageColumns._ID}, buff.toString(), new String[]{path},

                        null);
                int index = 0;

                // With several matching rows the last row's _ID wins; an id of 0 is treated as no
                // match and the file Uri is kept.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                }

                if (index != 0) {

                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);

                    if (uri_temp != null) {

                        uri = uri_temp;

                    }

                }

                cur.close();

            }

        }

        return uri;

    }

    private void doChoosePhotoSuccess(Uri cropImageUri) {
        // The file is made first; if scaling fails, no thumbnail is decoded and the Callback hears
        // nothing.
        mChooseImageFile = getScaleFile(cropImageUri);
        if (mChooseImageFile == null) {
            return;
        }
        // Decodes the same Uri a second time at the smaller 280x279 target for display.
        Bitmap chooseBitmap = getScaleImage(cropImageUri);
        if (mCallback != null) {
            // Each success appends one entry to each of mBitmapList, mPicFile and mPicStr, in that
            // order, before notifying.
            App.getInstance().mBitmapList.add(cropImageUri.toString());
            App.getInstance().mPicFile.add(mChooseImageFile);
            String result= CommonUtils.getFileToString(mChooseImageFile);
            App.getInstance().mPicStr.add(result);
            mCallback.onChoosePhotoSuccess(mChooseImageFile, chooseBitmap, cropImageUri);
        }
    }

    /**
     * 获取缩放的File
     */
    public File getScaleFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Starts at full JPEG quality and rewrites the same file 10 points lower while it exceeds
        // 512 KB; e.g. 700 KB at 100 and 480 KB at 90 stops at 90. Integer division means up to
        // 512 KB plus 1023 bytes still passes.
        int quality = 100;
        // The 800x600 target only picks a power-of-two style sample size through ImageUtils, so
        // the result can be larger than that.
        Bitmap bitmap = getScaleBitmap(uri, 800, 600);
        if (bitmap == null) {
            return null;
        }
        File file = new File(Constant.IMG_DIR, CommonUtils.getUUID() + ".jpg");
        ImageUtils.compressAndSaveAsFile(bitmap, file, Bitmap.CompressFormat.JPEG, quality);
        while (file.length() / 1024 > 512) {
            quality -= 10;
            ImageUtils.compressAndSaveAsFile(bitmap, file, Bitmap.CompressFormat.JPEG, quality);
        }
        // The bitmap is no longer needed once written; callers receive only the file.
        bitmap.recycle();
        return file;
    }

    /**
     * 获取缩放的图片
     */
    public Bitmap getScaleImage(Uri uri) {
        // getScaleBigImage uses the same path with a 600x800 target.
        return getScaleBitmap(uri, 280, 279);
    }

    /**
     * 获取缩放的大图
     */
    public Bitmap getScaleBigImage(Uri uri) {
        return getScaleBitmap(uri, 600, 800);
    }

    private Bitmap getScaleBitmap(Uri uri, int toWidth, int toHeight) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;

        ByteArrayOutputStream byteArrayHeadOutput = new ByteArrayOutputStream();
        ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            // The whole stream is copied into memory once, so the bounds-only decode and the real
            // decode read the same bytes without reopening the Uri.
            inputStream = mActivity.getContentResolver().openInputStream(uri);

            StreamUtils.readStream(inputStream, byteArrayHeadOutput);
            byte[] bytehead = byteArrayHeadOutput.toByteArray();
            BitmapFactory.Options options = ImageUtils.getOptionsByJustDecodeBounds(bytehead);
            // inJustDecodeBounds is reset, or the second decode would again return only
            // dimensions.
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, toWidth, toHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(bytehead, 0, bytehead.length, options);
            // If getting the path or rotating throws, the catch keeps the decoded but unrotated
            // bitmap; a failure before decoding returns null.
            bitmap = rotate(bitmap, getDegree(ContentApi.getPhotoPath(uri)));
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            StreamUtils.closeStream(byteArrayHeadOutput);
            StreamUtils.closeStream(inputStream);
            StreamUtils.closeStream(byteArrayOutput);
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; mirrored and unrecognised orientations, as
     * well as an IOException while reading, give 0.
     */
    private static int getDegree(String filepath) {
        int digree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    digree = 0;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }

        return digree;
    }

    /**
     * Returns a rotated copy and recycles the source, unless createBitmap returned the source
     * itself. On OutOfMemoryError the original bitmap is returned unrotated.
     */
    private static Bitmap rotate(Bitmap b, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotated = null;
        try {
            rotated = Bitmap
                    .createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            LogUtils.e(e);
        }

        if (rotated != null) {
            if (b != rotated) {
                b.recycle();
            }
            b = rotated;
        }
        return b;
    }
}
