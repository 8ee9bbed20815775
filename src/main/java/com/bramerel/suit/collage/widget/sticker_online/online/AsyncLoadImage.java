/*
 * Loads and caches bitmaps for image views, and reads the size of a remote file. One shared
 * instance holds a pool of five worker threads, a Handler and an LruCache keyed by file path. A
 * load checks the cache on a worker thread, then posts decoding or display to the handler's
 * thread, which fills the cache on a miss. getFileSize does not use the cache and opens its own
 * HTTP connection on each call.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bitmap.BitmapUtils;

public class AsyncLoadImage {

	public AsyncLoadImage() {
		// The budget is a quarter of the maximum heap in bytes, narrowed to int; for example, a
		// 256 MB heap gives a 64 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 4L);

		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bm) {
				// Entries are measured in bytes to match the byte budget, so eviction starts once
				// the decoded pixel data passes it.
				return bm.getRowBytes() * bm.getHeight();
			}
		};
	}

	/**
	 * 获取此类的实例对象
	 * @return	此类的实例
	 */
	public static synchronized AsyncLoadImage getInstance() {
		if(instance == null) {
			instance = new AsyncLoadImage();
		}
		return instance;
	}
	


	/**
	 * Returns the Content-Length on HTTP 200 and 0 otherwise. Identity encoding keeps a compressed
	 * transfer from hiding the raw length, but -1 can still come back when the server sends no
	 * length.
	 */
	public long getFileSize(String picture_path) throws IOException, Exception{
		URL urlPath = new URL(picture_path);
		HttpURLConnection conn = (HttpURLConnection) urlPath.openConnection();
		try {
			conn.setConnectTimeout(5*1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Referer", picture_path);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			long fileSize = 0;
			if(conn.getResponseCode()==200) {
				fileSize = conn.getContentLength();
			}
			return fileSize;
		} finally {
			conn.disconnect();
		}
	}

	public void loadImageBitmapFromAssets(final Context context, final String file_path, final ImageView view, final int inSampleSize){
		if(file_path == null || file_path.isEmpty()) return;
		//文件路径不为空,则去加载本地地址的图片(图片压缩)
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = cache.get(file_path);
				// On a miss or a recycled entry, decoding runs on the handler's thread rather than
				// in the pool. The result is cached only if decoding gave a usable bitmap.
				if(bitmap == null || bitmap.isRecycled()) {
					handler.post(new Runnable() {	
						@Override
						public void run() {
							Bitmap bitmap = BitmapUtils.loadBitmap(context.getResources(), file_path, inSampleSize);
							if(file_path != null && !file_path.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
								cache.put(file_path, bitmap);
								view.setImageBitmap(bitmap);
							}
						}
					});
				}else {
					final Bitmap cached = bitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// This is checked again because the bitmap may be recycled between the
							// worker's check and this posted run.
							if(!cached.isRecycled()) {
								view.setImageBitmap(cached);
							}
						}
					});
				}				
			}
		});
	}

	private static AsyncLoadImage instance;
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler();
	private LruCache<String, Bitmap> cache;


	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap);
		void imageLoadedError(Exception e);
	}



	public interface OnLineImageToFileCallback {
		void imageDownload(String filePath);
		void imageDownloadFaile(Exception e);
	}


}
