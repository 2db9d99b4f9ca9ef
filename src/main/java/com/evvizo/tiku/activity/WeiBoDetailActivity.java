/*
 * Builds WeiBoDetailFragment from the serialized WeiBoStatus in the "detail" extra. The cast
 * throws if that extra holds another type.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.WeiBoDetailFragment;
import com.evvizo.tiku.model.WeiBoStatus;

/**
 * 微博详情
 */
public class WeiBoDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return WeiBoDetailFragment.newInstance((WeiBoStatus) getIntent().getSerializableExtra("detail"));
    }
}
