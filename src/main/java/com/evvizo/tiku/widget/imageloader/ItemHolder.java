/*
 * Caches the child views of one grid cell by id so findViewById runs once per found id, and
 * forwards image requests to the shared ImageLoader.
 */
package com.evvizo.tiku.widget.imageloader;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * ListItemAdapter 中一个格子的 view holder，按 id 缓存子 view
 */
public class ItemHolder {
    private View itemView;
    private SparseArray<View> views = new SparseArray<View>();

    public ItemHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    /**
     * 用 ImageLoader 加载本地图片文件
     */
    public void setImageByUrl(int id, String path) {
        // The thread count and LIFO order take effect only if this is the first getInstance call.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, (ImageView) getView(id));
    }
}
