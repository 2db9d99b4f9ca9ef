/*
 * Supplies a new LoginFragment, which SingleFragmentActivity adds to its container unless one was
 * restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.LoginFragment;

/**
 * 登录
 */
public class LoginActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }
}
