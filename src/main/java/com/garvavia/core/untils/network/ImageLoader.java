/*
 * Loads bitmaps for ImageViews on a pool of five daemon threads. It checks a static in-memory LRU
 * cache first, then a file in the context's cache directory, then the network. Every field except
 * cacheDir is static, so all instances and subclasses share one cache, one view map and one pool.
 * DisplayImage records the wanted url for each view before anything else, and the main-thread
 * callback shows a bitmap only if that record still matches, so a view reused for another url
 * never shows the stale picture.
 */
package com.garvavia.core.untils.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载网络图片：内存缓存 + 文件缓存（应用的 cache 目录）
 */
public class ImageLoader {
	/**
	 * sizeOf is not overridden, so the cache counts entries rather than bytes: it holds at most 64
	 * bitmaps of any size.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);
	/** 每个 ImageView 最后一次要显示的 url，下载完成时不一致则不显示 */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});
	/**
	 * Bound to the main looper, so setImageBitmap always runs on the UI thread even though the
	 * download runs on a pool thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private File cacheDir;

	public ImageLoader(Context context) {
		this.cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The url is recorded even when it is empty, so a late download for this view's old url is
		// dropped.
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				// Cached before the check below, so a bitmap whose view has moved on is still
				// reused by the next request for that url.
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 先读文件缓存，没有再下载到文件缓存中；失败返回 null
	 */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A cache file that fails to decode falls through to a fresh download.
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			// 先写临时文件再改名，同时下载同一地址时不会读到写了一半的文件
			File temp = File.createTempFile("img", null, cacheDir);
			FileOutputStream fos = new FileOutputStream(temp);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			temp.renameTo(file);
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
