package com.evvizo.tiku.widget.tencent.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvizo.tiku.activity.SingleFragmentActivity;

/**
 * 视频点播页，播放 VideoAdapter 传来的 "fileSet"
 */
public class VideoPlayActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityType is no saved state, so it is set again when the fragment was restored.
        ((LivePlayerActivity) fragment).activityType = 3;
    }

    @Override
    protected Fragment createFragment() {
        Bundle args = new Bundle();
        // Passes the intent's "fileSet" extra through unchanged under the same key. It is null if
        // the intent carries none.
        args.putSerializable("fileSet", getIntent().getSerializableExtra("fileSet"));
        LivePlayerActivity fragment = new LivePlayerActivity();
        fragment.setArguments(args);
        return fragment;
    }
}
