/*
 * Compresses a list of image files and returns each one as a single-line Base64 string, either as
 * plain strings or wrapped in ImageFileModle records, through one of two callback interfaces. The
 * quality path handles one file at a time: compressQuality encodes a file on a background thread
 * and posts the result to MyHandler, and the handler stores it and starts the next path until the
 * list is done. The Luban path hands the whole list to Luban, and the handler counts the replies,
 * failures included, until the count equals the list size. totalSize, the result lists and the
 * handler's index are shared instance state, so one run has to finish before another starts on the
 * same object.
 */
package com.dranorex.finwork.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageUtil {

	//压缩成功
	private final static int IMAGE_COMPRESS_SUCCESS = 100;
	private final static int IMAGE_COMPRESS_LUBAN = 101;
	//处理绑定工作的软引用
	private static class MyHandler extends Handler {

		/**
		 * Holds the owning ImageUtil softly so the handler does not keep it strongly reachable;
		 * every branch below reads it through get().
		 */
		SoftReference<ImageUtil> softReference;
		/**
		 * Position in imagePaths of the result expected next. It is reset to 0 when a run
		 * finishes, and compressQuality also advances it when it skips an unusable file.
		 */
		private int index;

		MyHandler(ImageUtil image) {
			softReference = new SoftReference<ImageUtil>(image);
		}


		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread whose Looper the handler was created with, so list updates and
			// callbacks happen there rather than on the worker threads.
			switch (msg.what) {
				case IMAGE_COMPRESS_SUCCESS:
					// compassState is checked first, so if both callbacks have been set on this
					// object, the string branch runs.
					if(softReference.get().compassState != null) {
						softReference.get().encodes.add((String) msg.obj);
						index++;
						// With 3 paths: after the first result index is 1 and path 1 is
						// compressed; after the third result index is 3, so the callback fires
						// with all three strings.
						if(index < softReference.get().imagePaths.size()) {
							softReference.get().compressQuality(softReference.get().imagePaths.get(index));
						}else {
							index = 0;
							// The strings are copied into a new list for the callback, but encodes
							// itself is not cleared, so a second run on the same object appends to
							// the earlier results.
							softReference.get().compassState.imagesCompass(new ArrayList<String>(softReference.get().encodes),softReference.get().totalSize,softReference.get());
						}
					}else if(softReference.get().compassToModle != null){
						ImageFileModle modle = new ImageFileModle();
						// The name is the current time in milliseconds plus .jpeg, not the source
						// file's name; arg1 carries the compressed byte count.
						modle.fileName = System.currentTimeMillis()+".jpeg";
						modle.imageEncode  = (String) msg.obj;
						modle.fileSize = msg.arg1;
						modle.fileType = "jpeg";
						softReference.get().modles.add(modle);
						index++;
						if(index < softReference.get().imagePaths.size()) {
							softReference.get().compressQuality(softReference.get().imagePaths.get(index));
						}else {
							index = 0;
							softReference.get().compassToModle.imagesCompass(softReference.get().modles,softReference.get().totalSize,softReference.get());
						}
					}
					break;
				// Luban results can arrive in any order, and each success or error advances the
				// count once. An error message has a null obj and is counted without adding an
				// entry, so the callback can receive fewer items than there were paths.
				case IMAGE_COMPRESS_LUBAN:
					index++;
					if(softReference.get().compassState != null) {
						if(msg.obj != null) softReference.get().encodes.add((String) msg.obj);
						// The callback fires only when the count reaches the number of input
						// paths.
						if(softReference.get().imagePaths.size() == index){
							index = 0;
							softReference.get().compassState.imagesCompass(new ArrayList<String>(softReference.get().encodes),softReference.get().totalSize,softReference.get());
						}
					}else if(softReference.get().compassToModle != null){
						ImageFileModle modle = new ImageFileModle();
						modle.fileName = System.currentTimeMillis()+".jpg";
						modle.imageEncode  = (String) msg.obj;
						modle.fileSize = msg.arg1;
						modle.fileType = "jpg";
						if(msg.obj != null) softReference.get().modles.add(modle);
						if(softReference.get().imagePaths.size() == index){
							index = 0;
							softReference.get().compassToModle.imagesCompass(softReference.get().modles,softReference.get().totalSize,softReference.get());
						}
					}
					break;
			}
		}
	}

	//自己压缩工具
	private MyHandler imageHandle = new MyHandler(this);
	/**
	 * Input paths, set by the public entry points and read by both compressQuality and the
	 * handler.
	 */
	private ArrayList<String> imagePaths;
	//最大值
	private int maxSize;
	//当前图片
	private int index = 0;
	//基础编码地址数组
	private ArrayList<String> encodes = new ArrayList<>();
	//图片总大小
	private long totalSize = 0;
	//压缩完成的接口
	private ImageCompassState compassState;
	//模块化的接口
	private ImageCompassToModle compassToModle;
	//模块集合
	private ArrayList<ImageFileModle> modles = new ArrayList<>();

	/**
	 * 根据质量压缩算法压缩
	 */
	public void compressImagsByQuality(int sizeKb, ArrayList<String> imgs, ImageCompassState compassState){
		// Returns silently on a null list, a non-positive size or a null callback. An empty list
		// is not filtered out, so get(0) throws IndexOutOfBoundsException for it.
		if(imgs == null || sizeKb <= 0 || compassState == null){
			return;
		}
		imagePaths = imgs;
		maxSize = sizeKb;
		this.compassState = compassState;
		// Only the first file is started here; the handler starts each following file after the
		// previous result is posted.
		compressQuality(imagePaths.get(index));
	}

	/**
	 * Same as the string variant, but results are delivered as ImageFileModle records through
	 * compassToModle.
	 */
	public void compressImagsByQuality(int sizeKb, ArrayList<String> imgs, ImageCompassToModle compassState){
		if(imgs == null || sizeKb <= 0 || compassState == null){
			return;
		}
		imagePaths = imgs;
		maxSize = sizeKb;
		this.compassToModle = compassState;
		compressQuality(imagePaths.get(index));
	}

	/**
	 * 使用Luban压缩后再进行Base64编码
	 */
	public void compressImagsByQualityLuban(int sizeKb, ArrayList<String> imgs, Context context, final ImageCompassState compassState){
		if(imgs == null || sizeKb <= 0 || compassState == null){
			return;
		}
		imagePaths = imgs;
		this.compassState = compassState;
		//直接处理了所有数据就可以了
		Luban.with(context).ignoreBy(sizeKb).load(imgs).setCompressListener(new OnCompressListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(final File file) {

				//开启线程进行编码操作
				new Thread(){
					@Override
					public void run() {
						try {
							ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
							FileInputStream inputStream = new FileInputStream(file);
							// available() is taken as the file length, and the file is read with a
							// single read call into an array of that size.
							int length = inputStream.available();
							byte[] bytes = new byte[length];
							inputStream.read(bytes);
							outPutStream.write(bytes, 0, length);
							// Base64.DEFAULT inserts a line break every 76 characters; these are
							// stripped so each result is one line.
							String encode = Base64.encodeToString(bytes,Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n","");
							Message message = imageHandle.obtainMessage();
							// totalSize adds up the byte lengths of the files read, before Base64
							// encoding.
							totalSize += length;
							message.what = IMAGE_COMPRESS_LUBAN;
							message.obj = encode;
							message.sendToTarget();
							inputStream.close();
							outPutStream.close();
							file.deleteOnExit();

							System.gc();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}.start();

			}

			@Override
			public void onError(Throwable e) {
				// On a Luban error, an empty IMAGE_COMPRESS_LUBAN message is still sent so the
				// handler's count can reach the list size.
				imageHandle.obtainMessage(IMAGE_COMPRESS_LUBAN).sendToTarget();
			}
		}).launch();
	}

	public void compressImagsByQualityLuban(int sizeKb, ArrayList<String> imgs, Context context, final ImageCompassToModle compassState){
		if(imgs == null || sizeKb <= 0 || compassState == null){
			return;
		}
		imagePaths = imgs;
		this.compassToModle = compassState;
		//直接处理了所有数据就可以了
		Luban.with(context).ignoreBy(sizeKb).load(imgs).setCompressListener(new OnCompressListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(final File file) {

				//开启线程进行编码操作
				new Thread(){
					@Override
					public void run() {
						try {
							ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
							FileInputStream inputStream = new FileInputStream(file);
							int length = inputStream.available();
							byte[] bytes = new byte[length];
							inputStream.read(bytes);
							outPutStream.write(bytes, 0, length);
							String encode = Base64.encodeToString(bytes,Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n","");
							Message message = imageHandle.obtainMessage();
							totalSize += length;
							message.what = IMAGE_COMPRESS_LUBAN;
							message.obj = encode;
							// Unlike the string variant, this one sets arg1 to the byte length so
							// the handler can fill fileSize.
							message.arg1 = length;
							message.sendToTarget();
							inputStream.close();
							outPutStream.close();

							String sdCaardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
							String loubanPath = sdCaardRootPath;
							if(!loubanPath.startsWith(sdCaardRootPath)){
								file.delete();
							}

							System.gc();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}.start();

			}

			@Override
			public void onError(Throwable e) {
				imageHandle.obtainMessage(IMAGE_COMPRESS_LUBAN).sendToTarget();
			}
		}).launch();
	}

	/**
	 * 质量压缩核心算法
	 */
	private void compressQuality(final String imagePath) {

		// Unusable paths (missing, not a regular file, or empty) are skipped synchronously by
		// advancing the handler's index and recursing. If the skipped file was the last one, the
		// callback fires directly from here with the results collected so far.
		final File file = new File(imagePath);
		//过滤最开始的文件数据
		if(!file.exists() || !file.isFile() || file.length() <= 0 ){
			imageHandle.index++;
			if(imageHandle.index < imagePaths.size()) {
				compressQuality(imagePaths.get(imageHandle.index));
				return;
			}
			imageHandle.index = 0;
			if(compassState != null) {
				compassState.imagesCompass(new ArrayList<>(encodes),totalSize,this);
			}else {
				// An entry point has set one of the callbacks before this runs, so when
				// compassState is null, compassToModle is the one that was set.
				compassToModle.imagesCompass(modles,totalSize,this);
			}
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// A new thread is started for each file, and each bitmap is decoded at full size.
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG ,100 , outputStream);
				// maxSize, in KB, is converted to bytes and compared with the raw byte length of the JPEG. Quality starts at 100
				// and drops by 5 each pass: 95, 90, and so on down to 5. That is at most 20
				// compress calls. At 5 the loop stops even if the output is still over the limit.
				int reduceSize = 100;
				// 每次降低5的质量，直到不超过最大值或质量降到5
				while(outputStream.toByteArray().length > maxSize * 1024) {
					outputStream.reset();
					reduceSize -= 5;
					if(reduceSize <= 5){
						reduceSize = 5;
					}
					bitmap.compress(Bitmap.CompressFormat.JPEG, reduceSize, outputStream);
					if(reduceSize == 5){
						break;
					}

				}
				// If the quality-100 output already fits within maxSize, the loop body never runs
				// and that output is used.
				byte[] bytes = outputStream.toByteArray();
				//清顶空行
				String encode = Base64.encodeToString(bytes,Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n","");
				Message message = imageHandle.obtainMessage();
				message.what = IMAGE_COMPRESS_SUCCESS;
				message.obj = encode;
				// arg1 holds the JPEG byte count, which the handler copies into
				// ImageFileModle.fileSize.
				message.arg1 = bytes.length;
				message.sendToTarget();
				totalSize += bytes.length;
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	public interface ImageCompassState{
		/**
		 * Receives a copy of the Base64 strings, the summed byte size and this helper.
		 */
		void imagesCompass(ArrayList<String> imageEncodes,long imagesSize,ImageUtil util);
	}

	public interface ImageCompassToModle{
		/**
		 * Receives the shared modles list itself, not a copy.
		 */
		void imagesCompass(ArrayList<ImageFileModle> modles,long imagesSize,ImageUtil util);
	}

	/**
	 * Result record holding the Base64 text, the compressed size in bytes, a timestamp-based name,
	 * and the extension jpeg or jpg depending on which path produced it.
	 */
	public static class ImageFileModle{
		public String imageEncode;
		public int fileSize;
		public String fileName;
		public String fileType;
	}
}
