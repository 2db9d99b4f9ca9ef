/*
 * Exercises LoadingView inside a RelativeLayout on a real activity. The constructor attaches it to
 * the parent, hide and dismiss close it in different ways, and show brings it back; back-key
 * handling stays off until setMyOnKeyListener(true). Every close is counted in closed through the
 * ActionListener.
 */
package com.evvizo.tiku.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.callback.ActionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
    private Activity activity;
    private RelativeLayout parent;
    /**
     * Number of onComplete calls; JUnit's new instance for each test restarts it at zero.
     */
    private int closed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new RelativeLayout(activity);
        activity.setContentView(parent);
    }

    private LoadingView newLoadingView() {
        // After construction the view is already attached and visible; no show call is needed.
        LoadingView loadingView = new LoadingView(parent, activity, "请稍等", false);
        loadingView.setListener(new ActionListener() {
            @Override
            public void onComplete() {
                closed++;
            }
        });
        return loadingView;
    }

    @Test
    public void showsItsMessageOverTheParentUntilDismissed() {
        LoadingView loadingView = newLoadingView();
        assertSame(parent, loadingView.getParent());
        assertEquals(View.VISIBLE, loadingView.getVisibility());
        assertEquals("请稍等", ((TextView) loadingView.findViewById(R.id.tv_loading_message)).getText().toString());

        // hide only makes the view GONE and keeps it in the parent, yet it still calls onComplete.
        loadingView.hide();
        assertEquals(View.GONE, loadingView.getVisibility());
        assertEquals(1, closed);

        // dismiss detaches the view from the parent and calls onComplete again, so the count
        // reaches 2.
        loadingView.dismiss();
        assertNull(loadingView.getParent());
        assertEquals(2, closed);

        // VideoAdapter 先 dismiss，请求时再 show
        loadingView.show();
        assertSame(parent, loadingView.getParent());
        assertEquals(View.VISIBLE, loadingView.getVisibility());
    }

    @Test
    public void backKeyClosesItOnlyWhenAsked() {
        LoadingView loadingView = newLoadingView();
        // Without setMyOnKeyListener(true), the back key leaves the view visible and does not call
        // onComplete.
        pressBack();
        assertEquals(View.VISIBLE, loadingView.getVisibility());

        // LoginFragment 的用法
        loadingView.setMyOnKeyListener(true);
        // show is called after the key handling is turned on; the test then expects back to close
        // the view.
        loadingView.show();
        pressBack();
        // Back hides the view rather than detaching it, with exactly one onComplete.
        assertEquals(View.GONE, loadingView.getVisibility());
        assertEquals(1, closed);
    }

    private void pressBack() {
        // Pending main-thread work runs before the key is dispatched; the press goes to the decor
        // view as a down followed by an up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
