/*
 * Shows a fixed list of strings as drop-down rows, each a single TextView, and marks one selected
 * row with its own text color. setSelectedPosition records the selection and refreshes the list,
 * and bindItem colors each row from that selection while binding it.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvizo.tiku.R;

import java.util.List;

public class DropDownAdapter extends BaseAdapter {

    private List<String> items;

    private Context context;

    /**
     * 当前选中的是哪一项
     *
     * 当无选中时，该值为-1
     */
    private int selectedPosition = 0;

    public DropDownAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Any position below the item count is accepted, including -1, which clears the selection.
     * With three items, a position of 3 or more is ignored and the old selection stays.
     */
    public void setSelectedPosition(int position) {
        if (items.size() > position) {   // 当选中的position小于总的item数时才记录当前选中的position, 否则不记录
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag; only a new row is inflated and has
        // its TextView looked up.
        if (convertView != null) {
            viewHolder = (DropDownViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, parent, false);
            viewHolder = new DropDownViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        }
        // Text and colors are rebound on every call, so a recycled row never keeps the look of the
        // item it showed before.
        bindItem(position, viewHolder);
        return convertView;
    }

    private void bindItem(int position, DropDownViewHolder viewHolder) {
        viewHolder.textView.setText(items.get(position));
        // When nothing is selected every row, recycled ones too, gets the unselected color.
        if (selectedPosition != -1) {
            // The selected and unselected branches differ only in text color; both set a white
            // background. With selectedPosition 2, row 2 gets the selected color and every other
            // row gets the unselected one.
            if (selectedPosition == position) {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                viewHolder.textView.setBackgroundResource(R.color.white);
            } else {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                viewHolder.textView.setBackgroundResource(R.color.white);
            }
        } else {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
        }
    }

    static class DropDownViewHolder {

        private TextView textView;
    }
}
