/*
 * Supplies a new SetNickFragment, which SingleFragmentActivity adds to its container unless one
 * was restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.SetNickFragment;

/**
 * 设置昵称
 */
public class SetNickActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SetNickFragment();
    }
}
