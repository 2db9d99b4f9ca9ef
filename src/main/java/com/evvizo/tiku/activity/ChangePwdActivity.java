/*
 * Supplies a new ChangePwdFragment, which SingleFragmentActivity adds to its container unless one
 * was restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.ChangePwdFragment;

/**
 * 修改密码
 */
public class ChangePwdActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ChangePwdFragment();
    }
}
