/*
 * Loads local image files into ImageViews with a fixed-size thread pool and a memory-bounded LRU
 * bitmap cache. loadImage tags the view with the path and shows a cache hit at once. Otherwise it
 * queues a decode job that subsamples the file to the view's size, caches the result and posts it
 * back through a main-looper Handler. The tag check on delivery drops results for views that were
 * reused for another path in the meantime.
 */
package com.sylatec.ibroker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地图片加载器：在后台线程按 ImageView 的大小缩小解码图片文件，缓存在内存中，再回到主线程显示。
 * 同一个 ImageView 只显示最后一次请求的图片。
 */
public class LJYImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static LJYImageLoader mInstance;

	private final LruCache<String, Bitmap> mLruCache;
	private final ExecutorService mThreadPool;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * The cache budget is one eighth of the heap limit, in bytes, to match sizeOf, which counts
	 * each bitmap's pixel bytes. With LIFO, offer pushes to the head, so while all threads are
	 * busy the most recently requested image is decoded first; FIFO keeps plain queue order.
	 */
	private LJYImageLoader(int threadCount, Type type) {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		final LinkedBlockingDeque<Runnable> queue = type == Type.LIFO
				? new LinkedBlockingDeque<Runnable>() {
					@Override
					public boolean offer(Runnable runnable) {
						return offerFirst(runnable);
					}
				}
				: new LinkedBlockingDeque<Runnable>();
		// Core and maximum size are equal and the queue is unbounded, so exactly threadCount
		// threads run and any extra jobs wait.
		mThreadPool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
	}

	/**
	 * Only the first call's threadCount and type take effect; later arguments are ignored.
	 */
	public static synchronized LJYImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new LJYImageLoader(threadCount, type);
		}
		return mInstance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap cached = mLruCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Before layout a view reports 0, so 200 px is used as the target in that dimension.
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : 200;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : 200;
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, width, height);
				if (bitmap == null) {
					return;
				}
				mLruCache.put(path, bitmap);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// Compared on the main thread with the view's latest tag, so an older
						// request that finishes late does not overwrite a newer image.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * The first pass reads only the dimensions. The sample doubles while halving again would still
	 * cover the target. Example: a 1600x1200 file for a 200x200 target goes 1, 2, 4 and stops
	 * there because 1200/8 = 150 < 200, giving a 400x300 bitmap. An unreadable file leaves no
	 * positive size, so the loop stops at 1 and the second decode returns null.
	 */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
