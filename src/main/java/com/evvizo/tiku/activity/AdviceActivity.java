/*
 * Supplies a new TestUpProFragment, which SingleFragmentActivity adds to its container unless one
 * was restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.TestUpProFragment;

/**
 * 意见反馈
 */
public class AdviceActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new TestUpProFragment();
    }
}
