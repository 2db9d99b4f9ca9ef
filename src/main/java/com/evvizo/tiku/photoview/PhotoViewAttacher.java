/*
 * Extends the PhotoView library's attacher and, in its constructor, replaces the double-tap
 * listener with a PhotoGestureListener built around this attacher.
 */
package com.evvizo.tiku.photoview;

import android.widget.ImageView;

/**
 * 图片的缩放和拖动由 PhotoView 库完成；单击和双击交给 PhotoGestureListener。
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
        setOnDoubleTapListener(new PhotoGestureListener(this));
    }
}
