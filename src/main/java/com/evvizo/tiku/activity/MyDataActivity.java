/*
 * Supplies a new MyDataFragment, which SingleFragmentActivity adds to its container unless one was
 * restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.MyDataFragment;

/**
 * 个人资料
 */
public class MyDataActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new MyDataFragment();
    }
}
