/*
 * Supplies a new PersonSetFragment, which SingleFragmentActivity adds to its container unless one
 * was restored.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.PersonSetFragment;

/**
 * 个人设置
 */
public class PersonSetActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonSetFragment();
    }
}
