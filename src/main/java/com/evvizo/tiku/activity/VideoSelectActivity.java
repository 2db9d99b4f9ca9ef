/*
 * Shows one level of VideoDirec entries through SelectListAdapter. The level comes from the "list"
 * extra when one is given, and otherwise from the top-level Constant.videoDirecs. When a result
 * code 2 arrives for request 1, its data is passed on unchanged as this activity's own result and
 * the activity finishes. A pick three levels deep therefore closes all three levels in turn.
 */
package com.evvizo.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.adapter.SelectListAdapter;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.VideoDirec;
import com.evvizo.tiku.until.CommonUtil;

import java.util.List;

/**
 * 视频目录选择：顶层是 Constant.videoDirecs，有子目录的项打开下一级（"list"），
 * 选中的目录以结果码 2 和 "videoListInfo" 逐级返回
 */
public class VideoSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        CommonUtil.setupToolbarWithBack(findViewById(R.id.root), "选择视频", null);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no "list" extra this is the top level. The shared static list is shown directly, so
        // later changes to Constant.videoDirecs appear here only after the adapter is refreshed.
        List<VideoDirec> directories = (List<VideoDirec>) getIntent().getSerializableExtra("list");
        if (directories == null) {
            directories = Constant.videoDirecs;
        }
        ListView listView = (ListView) findViewById(R.id.list);
        // The adapter receives this activity, so its item clicks can start the next level from
        // here.
        listView.setAdapter(new SelectListAdapter(directories, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A choice made in a deeper level goes back up to whoever opened this level.
        if (requestCode == 1 && resultCode == 2) {
            // Any other result leaves this level open, so backing out of a deeper level returns to
            // this list.
            setResult(2, data);
            finish();
        }
    }
}
