/*
 * A layout container that stores its Context and, when inflated from XML, reads the
 * CircleProgressBar styled attributes before running init.
 */
package me.wellelia.circleprogressbarlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ProgressButton extends ViewGroup {

    private Context context;

    public ProgressButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are loaded before init, so init sees any values taken from XML.
        loadAttributes(attrs);
        init();
    }

    private void loadAttributes(AttributeSet attrs){
        // The TypedArray is recycled once reading is done, returning it to the framework's pool.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        typedArray.recycle();
    }

    private void init(){

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }
}
