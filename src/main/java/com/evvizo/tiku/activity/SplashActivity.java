/*
 * Supplies a new SplashFragment, which SingleFragmentActivity adds to its container unless one was
 * restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.SplashFragment;

/**
 * 启动页，应用的入口
 */
public class SplashActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SplashFragment();
    }
}
