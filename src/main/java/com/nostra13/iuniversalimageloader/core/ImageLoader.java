package com.nostra13.iuniversalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import encryption.EncryptionAlgorithmDelegator;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images into ImageViews on background threads, with an in-memory cache. Encrypted
 * thumbnails are decrypted by EncryptionAlgorithmDelegator before decoding.
 */
public class ImageLoader {

	private static final int THREAD_POOL_SIZE = 3;
	private static ImageLoader instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache;
	/** The URI each view waits for; a recycled view gets only its latest image. */
	private final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executor;

	private ImageLoader(Context context) {
		this.context = context;
		int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		displayImage(uri, imageView, options, null);
	}

	public void displayImage(final String uri, final ImageView imageView,
			final DisplayImageOptions options, final ImageLoadingListener listener) {
		if (listener != null) {
			listener.onLoadingStarted();
		}
		if (uri == null || uri.length() == 0) {
			views.remove(imageView);
			showEmpty(imageView, options);
			if (listener != null) {
				listener.onLoadingComplete();
			}
			return;
		}
		views.put(imageView, uri);
		Bitmap cached = options.isCacheInMemory() ? memoryCache.get(uri) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (listener != null) {
				listener.onLoadingComplete();
			}
			return;
		}
		final int[] size = getTargetSize(imageView);
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(uri, options, size[0], size[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null && options.isCacheInMemory()) {
					memoryCache.put(uri, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(views.get(imageView))) {
							return;
						}
						views.remove(imageView);
						if (result == null) {
							showEmpty(imageView, options);
							if (listener != null) {
								listener.onLoadingFailed();
							}
						} else {
							imageView.setImageBitmap(result);
							if (listener != null) {
								listener.onLoadingComplete();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Cancels the loads in progress. Later displayImage calls start new ones.
	 */
	public synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		views.clear();
	}

	private synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// Background threads that never keep the process alive.
					Thread thread = new Thread(r, "ImageLoader");
					thread.setDaemon(true);
					thread.setPriority(Thread.MIN_PRIORITY);
					return thread;
				}
			});
		}
		return executor;
	}

	private void showEmpty(ImageView imageView, DisplayImageOptions options) {
		if (options.getImageForEmptyUrl() != 0) {
			imageView.setImageResource(options.getImageForEmptyUrl());
		}
	}

	private Bitmap load(String uri, DisplayImageOptions options, int width, int height)
			throws Exception {
		if (options.isFromVideoThumbnails()) {
			long id = Long.parseLong(uri.substring("file://".length()));
			return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
		}
		String path = Uri.parse(uri).getPath();
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inJustDecodeBounds = true;
		if (options.isEncrypted()) {
			byte[] bytes = new EncryptionAlgorithmDelegator(context).decryptFileToByte(path);
			if (bytes == null) {
				return null;
			}
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
			setSampling(decode, options.getDecodingType(), width, height);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
		}
		BitmapFactory.decodeFile(path, decode);
		setSampling(decode, options.getDecodingType(), width, height);
		return BitmapFactory.decodeFile(path, decode);
	}

	/**
	 * FAST samples by a power of 2 and keeps the image at least the view's size; the
	 * MEMORY_SAVING types sample by any integer and, from MEMORY_SAVING_HIGH on, use 16-bit
	 * colour; SMALLEST makes the image no larger than the view.
	 */
	private static void setSampling(BitmapFactory.Options decode, DecodingType type, int width,
			int height) {
		int scaleW = Math.max(1, decode.outWidth / width);
		int scaleH = Math.max(1, decode.outHeight / height);
		int scale = Math.min(scaleW, scaleH);
		switch (type) {
		case FAST:
			int power = 1;
			while (power * 2 <= scale) {
				power *= 2;
			}
			scale = power;
			break;
		case SMALLEST:
			scale = Math.max((decode.outWidth + width - 1) / width,
					(decode.outHeight + height - 1) / height);
			// fall through
		case MEMORY_SAVING_HIGH:
			decode.inPreferredConfig = Bitmap.Config.RGB_565;
			break;
		default:
			break;
		}
		decode.inSampleSize = Math.max(1, scale);
		decode.inJustDecodeBounds = false;
	}

	/**
	 * The view's size, else its layout size, else the screen's.
	 */
	private int[] getTargetSize(ImageView imageView) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (width <= 0 && params != null) {
			width = params.width;
		}
		if (height <= 0 && params != null) {
			height = params.height;
		}
		return new int[] { width > 0 ? width : metrics.widthPixels,
				height > 0 ? height : metrics.heightPixels };
	}
}
