/*
 * Supplies a new GuideFragment, which SingleFragmentActivity adds to its container unless one was
 * restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.GuideFragment;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new GuideFragment();
    }
}
