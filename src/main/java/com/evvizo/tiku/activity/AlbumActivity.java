/*
 * Lists the JPEG and PNG files found directly in the shared Pictures directory and shows them
 * through ImageSelectAdapter. The done button finishes with EditWeiBoFragment.RESULT_ALBUM_DONE.
 * The back icon finishes without setting a result, so the caller receives the default canceled
 * result and can tell the two exits apart.
 */
package com.evvizo.tiku.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.adapter.ImageSelectAdapter;
import com.evvizo.tiku.fragment.EditWeiBoFragment;
import com.evvizo.tiku.until.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出图片目录里的图片，选中的放在 Constant.newUrls（最多9张）；
 * 点"完成"返回 EditWeiBoFragment.RESULT_ALBUM_DONE，返回键则不保留这次的改动
 */
public class AlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        View root = findViewById(R.id.root);
        // The title is set here, and then the back icon and the menu text view of that toolbar
        // layout are wired below.
        CommonUtil.setupToolbarWithBack(root, "相册", null);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView doneButton = (TextView) findViewById(R.id.mymenu);
        doneButton.setText("完成");
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code alone is the signal, with no data intent, so the caller must
                // read the selection from shared state.
                setResult(EditWeiBoFragment.RESULT_ALBUM_DONE);
                finish();
            }
        });

        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        List<String> names = new ArrayList<>();
        // File.list returns null when the directory is missing or unreadable, and the null check
        // then leaves an empty list instead of failing.
        String[] files = folder.list();
        if (files != null) {
            for (String name : files) {
                // The extension check ignores case, so "IMG_01.JPG" and "a.Png" both pass while
                // "clip.gif" is skipped.
                String lower = name.toLowerCase();
                if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
                    names.add(name);
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.list);
        // The entries are bare file names without a path, so the folder's absolute path is passed
        // along with them.
        listView.setAdapter(new ImageSelectAdapter(this, names, 3, folder.getAbsolutePath()));
    }
}
