/*
 * Loads a network image into an ImageView: each call fetches and decodes the bitmap on a new
 * thread, then sets it on the UI thread through the view's post, with no cache.
 */
package com.quaronia.box.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 作用： 网络图片加载，子线程下载，主线程设置
 */
public class ImageLoaderUtil {

    private static ImageLoaderUtil instance;

    private ImageLoaderUtil() {
    }

    /**
     * Lazily creates the single instance; the context argument is not used.
     */
    public static synchronized ImageLoaderUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    public void loadImage(final String url, final ImageView imageView) {
        // With an empty URL or no view, no thread is started.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // An undecodable response gives null and leaves the view unchanged; network
                    // and decoding errors are only logged.
                    if (bitmap != null) {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("ImageLoaderUtil", "加载失败 " + url, e);
                }
            }
        }).start();
    }
}
