/*
 * Loads bitmaps from local file paths into ImageViews off the main thread. loadImage serves cache
 * hits at once; otherwise it queues a decode task and submits a worker job. That job pops one
 * queued task, from the tail for LIFO or the head for FIFO, so it may run a newer request than the
 * one that queued it. The worker decodes a downsampled bitmap, caches it by path, and posts back
 * to the main looper, where the view's tag decides whether it is still wanted.
 */
package com.evvizo.tiku.widget.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：在线程池里按 ImageView 的大小缩小解码，放进内存缓存，再回到主线程显示。
 * 排队的任务按 Type 取出：LIFO 先加载最后请求的（列表快速滑动时先显示眼前的图片）。
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;
    private LruCache<String, Bitmap> cache;
    private ExecutorService threadPool;
    private LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private Type type;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        threadPool = Executors.newFixedThreadPool(threadCount);
        // 缓存最多占可用内存的 1/8
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measuring entries in bytes matches the byte limit above; with a 256 MB heap
                // limit the cache holds up to 32 MB of bitmaps.
                return value.getByteCount();
            }
        };
    }

    /**
     * 单例，第一次调用的参数生效
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // 列表复用 ImageView，显示前核对 tag，只显示最后一次请求的图片
        imageView.setTag(path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        // An unmeasured view reports 0, so the screen size becomes the target instead.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : metrics.widthPixels;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight() : metrics.heightPixels;
        synchronized (tasks) {
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(path, width, height);
                    // An unreadable file leaves the view as it is and caches nothing.
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(path, bitmap);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        // One job is submitted per queued task, so each removal finds at least one task waiting.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (tasks) {
                    task = type == Type.LIFO ? tasks.removeLast() : tasks.removeFirst();
                }
                task.run();
            }
        });
    }

    /**
     * 采样率取 2 的幂，解码后的宽高都不小于目标大小
     */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the next halving still keeps both sides at or above the
        // target: a 4000x3000 file for a 1000x700 view goes to 2, then 4, then stops because
        // 4000/8 = 500 is below 1000, decoding about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
