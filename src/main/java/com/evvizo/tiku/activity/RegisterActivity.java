/*
 * Supplies a new RegisterFragment, which SingleFragmentActivity adds to its container unless one
 * was restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.RegisterFragment;

/**
 * 注册
 */
public class RegisterActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new RegisterFragment();
    }
}
