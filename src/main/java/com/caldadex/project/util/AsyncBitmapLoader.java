/*
 * Each loadBitmap call starts its own thread, which opens the URL, decodes the stream and closes
 * it. It then posts the bitmap to a Handler on the main looper, so imageLoad runs on the thread
 * where views may be changed.
 */
package com.caldadex.project.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes a picture on a new thread and hands it to the callback on the main thread.
 */
public class AsyncBitmapLoader {
	private Handler handler=new Handler(Looper.getMainLooper());
	public void loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack){
		new Thread(){
			@Override
			public void run() {
				try {
					InputStream in=new URL(imageURL).openStream();
					// decodeStream returns null for data it cannot decode, and that null is still
					// handed to the callback.
					final Bitmap bitmap=BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageCallBack.imageLoad(imageView, bitmap);
						}
					});
				} catch (Exception e) {
					// If opening, reading or closing throws, the error is only printed and the
					// callback is never called.
					e.printStackTrace();
				}
			}
		}.start();
	}
	public interface ImageCallBack{
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
