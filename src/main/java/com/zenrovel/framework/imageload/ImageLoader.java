/*
 * Shows bitmaps in ImageViews from three sources in turn: a memory LruCache, the file getFile
 * returns, and a download. DisplayImage tries memory and then the file on the calling thread, and
 * records which url each view last asked for. On a miss it queues a task on one worker thread;
 * that task runs load, which downloads the image, writes the file, decodes it and caches it. The
 * bitmap is then posted to the main thread and set only if the view still maps to that url, so a
 * recycled view never shows a stale image. decode shrinks every bitmap by powers of two toward
 * mSize.
 */
package com.zenrovel.framework.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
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

/**
 * Shows images in ImageViews from a memory cache or the cache file of getFile(url). A missing
 * image is downloaded in the background (when isCallNet()), saved to that file and shown if the
 * view still wants that url.
 */
public abstract class ImageLoader<T> {
	private static final String TAG = "ImageLoader";
	/** Default decode size in px; -1 decodes at full size. */
	private static final int DEFAULT_SIZE = 160;
	private final int mSize;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The limit is one sixteenth of the heap, in bytes: a 256 MB maximum gives 16 MB. sizeOf also
	 * returns bytes, so both use the same unit.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap b) {
			return b.getByteCount();
		}
	};
	/** The url each view last asked for. */
	private final Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Created lazily by queue and dropped by stop; both methods are synchronized on this loader,
	 * so they never race over it.
	 */
	private ExecutorService mExecutor;

	public ImageLoader(Context context) {
		this(context, DEFAULT_SIZE);
	}

	public ImageLoader(Context context, int settingSize) {
		mSize = settingSize;
	}

	/** The cache file for url, or null when there is none. */
	protected abstract File getFile(String url);

	/** Whether downloads are allowed now. */
	protected abstract boolean isCallNet();

	/**
	 * Returns true if the image is shown now from memory or file; false if it is not there (a
	 * download is queued when isCallNet()), so the caller shows its placeholder.
	 */
	public boolean DisplayImage(String url, ImageView view, boolean flag) {
		if (url == null || url.length() == 0) {
			// Forgetting the view makes a download still queued for its old url fail the url check
			// in queue, so it cannot overwrite the caller's placeholder.
			mViews.remove(view);
			return false;
		}
		// Recorded before any lookup, so the last call for a view wins even if an earlier download
		// finishes later.
		mViews.put(view, url);
		Bitmap b = mCache.get(url);
		if (b == null) {
			File f = getFile(url);
			if (f != null && f.exists()) {
				b = decode(f.getPath(), null);
				if (b != null)
					mCache.put(url, b);
			}
		}
		if (b != null) {
			view.setImageBitmap(b);
			return true;
		}
		// When downloads are off nothing is queued, and the view keeps whatever the caller set.
		if (isCallNet())
			queue(url, view);
		return false;
	}

	/** Drops the pending loads. */
	public synchronized void stop() {
		if (mExecutor != null) {
			// shutdownNow interrupts the running download and drops the queued ones; the next
			// queue call creates a new executor.
			mExecutor.shutdownNow();
			mExecutor = null;
		}
		mViews.clear();
	}

	private synchronized void queue(final String url, final ImageView view) {
		if (mExecutor == null)
			mExecutor = Executors.newSingleThreadExecutor();
		// The single-thread executor runs downloads one at a time, in the order they were queued.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = load(url);
				if (b != null)
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(mViews.get(view)))
								view.setImageBitmap(b);
						}
					});
			}
		});
	}

	private Bitmap load(String url) {
		// Checked again because the same url may be queued twice; the second task then reuses the
		// first result without downloading.
		Bitmap b = mCache.get(url);
		if (b != null)
			return b;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try {
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;)
					data.write(buf, 0, n);
				in.close();
			} finally {
				conn.disconnect();
			}
			byte[] bytes = data.toByteArray();
			// The bytes are written to the cache file before decoding, so DisplayImage can find
			// them from the file next time even if this decode returns null.
			File f = getFile(url);
			if (f != null) {
				FileOutputStream out = new FileOutputStream(f);
				out.write(bytes);
				out.close();
			}
			b = decode(null, bytes);
			if (b != null)
				mCache.put(url, b);
		} catch (Exception e) {
			// Any failure, whether network, file or decode, is logged and leaves b null, so
			// nothing is posted to the view.
			Log.w(TAG, "load " + url + ": " + e);
		}
		return b;
	}

	/** Decodes the file at path, or bytes, down-sampled towards mSize. */
	private Bitmap decode(String path, byte[] bytes) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		if (mSize > 0) {
			o.inJustDecodeBounds = true;
			if (path != null)
				BitmapFactory.decodeFile(path, o);
			else
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
			// Halves while both sides stay at least mSize. With 1000x800 and mSize 160: 500x400
			// (scale 2), then 250x200 (scale 4), then it stops because 125 < 160, so inSampleSize
			// is 4. If the bounds pass fails, outWidth is -1 and scale stays 1.
			int w = o.outWidth, h = o.outHeight, scale = 1;
			while (w / 2 >= mSize && h / 2 >= mSize) {
				w /= 2;
				h /= 2;
				scale *= 2;
			}
			// Fresh options, so inJustDecodeBounds is false again and the second pass returns
			// pixels.
			o = new BitmapFactory.Options();
			o.inSampleSize = scale;
		}
		return path != null ? BitmapFactory.decodeFile(path, o) : BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
	}
}
