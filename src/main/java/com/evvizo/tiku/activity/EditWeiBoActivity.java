/*
 * Builds its EditWeiBoFragment from the intent's "tag" and "id" string extras. Either extra
 * arrives as null if the caller left it out.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.EditWeiBoFragment;

/**
 * 发微博（tag "0"）或评论微博（tag "1"，id 为微博id）
 */
public class EditWeiBoActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return EditWeiBoFragment.newInstance(getIntent().getStringExtra("tag"), getIntent().getStringExtra("id"));
    }
}
