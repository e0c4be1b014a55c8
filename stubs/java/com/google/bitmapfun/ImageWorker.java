/*
 * Stand-in for com.google.bitmapfun.ImageWorker (the "BitmapFun" sample's image loader): shows the
 * loading image, downloads the picture off the main thread, decodes it down-sampled to about the
 * asked size and sets it on the ImageView if that view still wants the same url; decoded bitmaps
 * are kept in a small memory cache.
 */
package com.google.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageWorker {
    /**
     * One memory cache shared by all workers and always on; in BitmapFun a worker caches only
     * through an ImageCache it is given, which can also use disk.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /** 每个 ImageView 当前要显示的图（只在主线程读写） */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int loadingImage;

    /**
     * Ignores the context, whereas BitmapFun's ImageWorker keeps its resources to decode the
     * loading image.
     */
    public ImageWorker(Context context) {
    }

    public void setLoadingImage(int drawableRes) {
        loadingImage = drawableRes;
    }

    public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
        final String key = url + "#" + width + "x" + height;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            WANTED.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        WANTED.put(imageView, key);
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        POOL.execute(() -> {
            final Bitmap bitmap = download(url, width, height);
            if (bitmap != null) {
                CACHE.put(key, bitmap);
            }
            MAIN.post(() -> {
                if (bitmap != null && key.equals(WANTED.get(imageView))) {
                    WANTED.remove(imageView);
                    // Sets the bitmap directly with no fade-in; BitmapFun fades new pictures in
                    // over the loading image by default.
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap download(String url, int width, int height) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            byte[] data;
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
                data = body.toByteArray();
            } finally {
                conn.disconnect();
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            return null;
        }
    }
}
