/*
 * Wraps the caller's list by reference, exposing its size and items to Banner in the same package,
 * while subclasses decide how an item's title and image are shown.
 */
package com.evvizo.tiku.widget.banners;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Banner 的数据：持有调用者的列表（改动列表后调用 Banner.notifyDataChanged），由子类绑定标题和图片
 */
public abstract class BannerAdapter<T> {
    private List<T> datas;

    public BannerAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    protected abstract void bindTitle(TextView textView, T data);

    protected abstract void bindImage(ImageView imageView, T data);
}
