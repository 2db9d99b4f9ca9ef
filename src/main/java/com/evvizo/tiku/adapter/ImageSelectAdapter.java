/*
 * Fills a grid of image files from one folder. Tapping an image toggles whether its full path,
 * folderPath + "/" + fileName, is in the shared Constant.newUrls map, with a limit of nine
 * entries. Selected cells show the selected icon and a semi-transparent black tint. Because the
 * map is shared, selections made in other folders count toward the same limit.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.imageloader.ItemHolder;
import com.evvizo.tiku.widget.imageloader.ListItemAdapter;

import java.util.List;

public class ImageSelectAdapter extends ListItemAdapter<String> {

    private int columns;
    private String folderPath;
    private Context context;

    public ImageSelectAdapter(Context context, List<String> datas, int viewCountInRow, String folderPath) {
        super(context, datas, viewCountInRow);
        this.folderPath = folderPath;
        this.context = context;
    }

    @Override
    public void convert(ItemHolder holder, final String fileName, int position) {
        // Holders are reused, so the placeholder images and the cleared color filter reset any
        // state left from the previous file. Selection is re-applied from the map at the end of
        // convert.
        holder.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        holder.setImageResource(R.id.id_item_select, R.drawable.pictures_unselected);

        holder.setImageByUrl(R.id.id_item_image, folderPath+"/"+fileName);

        final ImageView imageView = (ImageView) holder.getView(R.id.id_item_image);
        final ImageView selectView = (ImageView) holder.getView(R.id.id_item_select);

        imageView.setColorFilter(null);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping an image already in the map always deselects it, even when nine are
                // chosen. A new image is added only while the map holds fewer than nine. For
                // example, with nine selected, tapping a tenth shows the toast and leaves the map
                // unchanged.
                if (Constant.newUrls.get(folderPath + "/" + fileName) != null) {
                    selectView.setImageResource(R.drawable.pictures_unselected);
                    imageView.setColorFilter(null);
                    Constant.newUrls.remove(folderPath + "/" + fileName);
                } else if (Constant.newUrls.size() < 9) {
                    selectView.setImageResource(R.drawable.pictures_selected);
                    imageView.setColorFilter(Color.parseColor("#77000000"));
                    // The full path is stored as both key and value. Lookups elsewhere in this
                    // adapter only test whether the key is present.
                    Constant.newUrls.put(folderPath + "/" + fileName, folderPath + "/" + fileName);

                } else {
                    Log.e("Constant.newUrls", String.valueOf(Constant.newUrls.size()));
                    ToastUtil.showToast(context,"最多可选9张图片");
                }
            }
        });

        // The selected look is restored on every bind, so a chosen image keeps its icon and tint
        // after scrolling out of view and back.
        if (Constant.newUrls.get(folderPath + "/" + fileName) != null) {
            selectView.setImageResource(R.drawable.pictures_selected);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }
}
