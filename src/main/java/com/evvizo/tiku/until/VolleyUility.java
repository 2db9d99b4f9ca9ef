/*
 * Builds ImageLoader.ImageListener callbacks for Volley image requests. The two-argument overloads
 * all lead to one listener, which sets the bitmap on the ImageView and then runs an optional
 * FinishListener. That listener is either the caller's or one that calls PhotoViewAttacher.update.
 * getTagImageListener instead checks the view's tag against the request url, for views recycled in
 * lists.
 */
package com.evvizo.tiku.until;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evvizo.tiku.callback.FinishListener;
import com.evvizo.tiku.photoview.PhotoViewAttacher;

/**
 * Volley ImageLoader 的图片回调
 */
public class VolleyUility {

    public static ImageLoader.ImageListener getSimpleImageListener(ImageView view) {
        // The cast selects the FinishListener overload, since a bare null would match both
        // two-argument versions.
        return getSimpleImageListener(view, (FinishListener) null);
    }

    /**
     * 图片显示后刷新缩放控件
     */
    public static ImageLoader.ImageListener getSimpleImageListener(ImageView view, final PhotoViewAttacher attacher) {
        return getSimpleImageListener(view, new FinishListener() {
            @Override
            public void onFinished() {
                // attacher must be non-null; it is dereferenced only when the load ends.
                attacher.update();
            }
        });
    }

    /**
     * 图片加载到后显示；加载结束（成功或失败）时通知 finishListener，可为null
     */
    public static ImageLoader.ImageListener getSimpleImageListener(final ImageView view,
                                                                   final FinishListener finishListener) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // 没有缓存时会先立即回调一次空图片，等真正加载到再显示
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    if (finishListener != null) {
                        // Success is reported here only once a real bitmap is shown, and failure
                        // is reported from onErrorResponse, so either way the listener hears when
                        // the load has ended.
                        finishListener.onFinished();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }
        };
    }

    /**
     * 列表中使用：只有view的tag仍是这次请求的url时才显示，避免复用的行显示别的图片
     */
    public static ImageLoader.ImageListener getTagImageListener(final ImageView view) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // The caller must set the tag to the same url string before starting the request.
                // If the row has since been rebound to another url, this stale result is dropped.
                // Calling equals on the request url means a null tag simply fails the check.
                if (bitmap != null && response.getRequestUrl().equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }
}
