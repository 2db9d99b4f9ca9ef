/*
 * Handles single and double taps for a PhotoViewAttacher, which supplies the image view, current
 * scale, scale levels, display rectangle and tap listeners. A single tap inside the displayed
 * image reports its relative position to the photo tap listener; otherwise the view tap listener
 * gets the raw coordinates. A double tap steps the zoom from below medium to medium, then to
 * maximum, then back to minimum.
 */
package com.evvizo.tiku.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoGestureListener implements GestureDetector.OnDoubleTapListener{
    private PhotoViewAttacher attacher;

    public PhotoGestureListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher attacher){
        this.attacher=attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (null!= attacher){
            ImageView imageView=attacher.getImageView();
            if ((null!=attacher.getOnPhotoTapListener())){
                final RectF displayRect = attacher.getDisplayRect();
                if (null!=displayRect){
                    final float x=e.getX(),y=e.getY();
                    if (displayRect.contains(x,y)){
                        // Coordinates become fractions of the displayed image: with
                        // displayRect.left 100 and width 200, a tap at x = 150 gives xResult =
                        // (150 - 100) / 200 = 0.25.
                        float xResult = (x - displayRect.left) / displayRect.width();
                        float yResult = (y - displayRect.top) / displayRect.height();
                        attacher.getOnPhotoTapListener().onPhotoTap(imageView,xResult,yResult);
                        return true;
                    }
                }
            }
            // Reached when there is no photo listener, no display rectangle, or the tap falls
            // outside the image; this path still returns false.
            if (null!=attacher.getOnViewTapListener()){
                attacher.getOnViewTapListener().onViewTap(imageView,e.getX(),e.getY());
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (null==attacher){
            return false;
        }
        try {
            float scale=attacher.getScale();
            final float x=e.getX();
            final float y=e.getY();
            // With medium 1.75 and maximum 3, a scale of 1.0 goes to 1.75, a scale of 1.75 or 2.5
            // goes to 3, and a scale of 3 or above goes back to minimum.
            if (scale<attacher.getMediumScale()){
                attacher.setScale(attacher.getMediumScale(),x,y,true);
            }else if (scale>=attacher.getMediumScale()&&scale<attacher.getMaximumScale()){
                attacher.setScale(attacher.getMaximumScale(),x,y,true);
            }else {
                attacher.setScale(attacher.getMinimumScale(),x,y,true);
            }
        }catch (ArrayIndexOutOfBoundsException e1){}
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
