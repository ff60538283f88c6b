/*
 * Loads a bitmap from a URL on a fresh background thread and posts it to the main thread, so the
 * ImageView is only touched on the UI thread.
 */
package com.gartatra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载: loads off the main thread, sets the bitmap on the main thread; on failure the
 * image view keeps what it shows.
 */
public class ImageUtil {

    public static void loadImage(final ImageView imageView, final String url) {
        // The handler is bound to the main looper, so this method can be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream is = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    // decodeStream returns null for data it cannot decode. Then nothing is posted
                    // and the view keeps its current image.
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network and decode errors are only printed, and the caller gets no signal.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
