/*
 * Drives PhotoGestureListener by hand against a PhotoViewAttacher on a real ImageView, checking
 * where single taps are routed and how double taps step the zoom scale. setUp lays out the image,
 * registers listeners that log each callback into taps, and idles the main looper so layout is
 * done before the listener is created.
 */
package com.evvizo.tiku.photoview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoGestureListenerTest {
    private PhotoViewAttacher attacher;
    private PhotoGestureListener listener;
    private final List<String> taps = new ArrayList<String>();

    @Before
    public void setUp() {
        // 200x100 的图片居中显示在 200x200 的 view 里，占 y 50..150
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        activity.setContentView(imageView, new ViewGroup.LayoutParams(200, 200));
        attacher = new PhotoViewAttacher(imageView);
        // A 1 ms zoom transition lets each double-tap animation finish within the short idle in
        // the test.
        attacher.setZoomTransitionDuration(1);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                taps.add("photo " + x + "," + y);
            }
        });
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                taps.add("view " + x + "," + y);
            }
        });
        // Runs pending layout so the attacher knows the view and drawable sizes before any tap is
        // mapped.
        shadowOf(Looper.getMainLooper()).idle();
        listener = new PhotoGestureListener(attacher);
    }

    /**
     * Builds one ACTION_UP event at the given point; the listener methods are called directly, so
     * no full touch sequence is sent.
     */
    private static MotionEvent at(float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void aTapOnThePhotoReportsItsRelativePointAndOutsideGoesToTheView() {
        // (50,125) lies inside the image: x is 50/200 = 0.25 and y is (125 - 50)/100 = 0.75, so
        // the photo listener gets relative coordinates and the call returns true.
        assertEquals(true, listener.onSingleTapConfirmed(at(50, 125)));
        // (50,10) is above the image, so the view listener gets the raw view coordinates and the
        // call returns false.
        assertEquals(false, listener.onSingleTapConfirmed(at(50, 10)));
        assertEquals(Arrays.asList("photo 0.25,0.75", "view 50.0,10.0"), taps);
    }

    @Test
    public void doubleTapsCycleMediumMaximumMinimum() throws InterruptedException {
        // Each double tap moves to the next scale in this order, ending back at the minimum.
        float[] expected = {attacher.getMediumScale(), attacher.getMaximumScale(), attacher.getMinimumScale()};
        for (float scale : expected) {
            listener.onDoubleTap(at(100, 100));
            // Both real time and the looper's clock are moved past the 1 ms transition before the
            // scale is read.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(scale, attacher.getScale(), 0.01f);
        }
    }
}
