/*
 * Passes the "personalinfo", "userinfo" and "username" string extras, in that order, to
 * PersonalWeiBoFragment.newInstance. Any missing extra arrives as null.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.PersonalWeiBoFragment;

/**
 * 某个用户（或自己）的微博列表
 */
public class PersonalWeiBoActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return PersonalWeiBoFragment.newInstance(getIntent().getStringExtra("personalinfo"),
                getIntent().getStringExtra("userinfo"), getIntent().getStringExtra("username"));
    }
}
