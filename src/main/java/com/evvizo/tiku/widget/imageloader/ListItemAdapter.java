/*
 * Lays a flat list out as ListView rows, each a LinearLayout of viewCountInRow equal cells.
 * getView maps the row position and column to a list index, then hands that cell's holder and item
 * to convert. Rows are reused through convertView, so each cell's visibility is set again on every
 * bind.
 */
package com.evvizo.tiku.widget.imageloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evvizo.tiku.R;

import java.util.List;

/**
 * 给 ListView 用的网格 adapter：每行放 viewCountInRow 个正方形格子（layout imageloader_grid_item），
 * 每个格子对应 datas 的一项，由子类在 convert 中绑定；最后一行不满时空格子隐藏。
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> datas;
    private int viewCountInRow;

    public ListItemAdapter(Context context, List<T> datas, int viewCountInRow) {
        this.context = context;
        this.datas = datas;
        this.viewCountInRow = viewCountInRow;
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items with 3 per row give (7 + 2) / 3 = 3 rows.
        return (datas.size() + viewCountInRow - 1) / viewCountInRow;
    }

    @Override
    public Object getItem(int position) {
        return datas.subList(position * viewCountInRow, Math.min((position + 1) * viewCountInRow, datas.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            // Cells are square: the height is the screen width divided by the cell count, and
            // weight 1 with zero width splits the row equally.
            int size = context.getResources().getDisplayMetrics().widthPixels / viewCountInRow;
            for (int i = 0; i < viewCountInRow; i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.imageloader_grid_item, row, false);
                itemView.setTag(new ItemHolder(itemView));
                row.addView(itemView, new LinearLayout.LayoutParams(0, size, 1));
            }
        }
        for (int i = 0; i < viewCountInRow; i++) {
            View itemView = row.getChildAt(i);
            int index = position * viewCountInRow + i;
            if (index < datas.size()) {
                itemView.setVisibility(View.VISIBLE);
                convert((ItemHolder) itemView.getTag(), datas.get(index), index);
            } else {
                // INVISIBLE keeps the empty cell's space so the filled cells keep their width;
                // with 7 items the last row shows index 6 and hides 7 and 8.
                itemView.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }

    public abstract void convert(ItemHolder holder, T item, int position);
}
