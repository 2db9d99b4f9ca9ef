/*
 * Binds a list of Medio records to rows of the yuyue_item layout. Each row shows the record's
 * picture in a portrait ImageView, loaded through the app-wide disk ImageLoader. The list arrives
 * later through setMedios, and moveItemToEnd reorders it in place; both refresh the attached list
 * view. Until setMedios is called, the count methods report an empty list.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.model.Medio;
import com.evvizo.tiku.until.VolleyUility;

import java.util.List;

public class AppointmentAdapter extends BaseAdapter {

    private List<Medio> medios;

    private Context context;

    private ImageLoader imageLoader;

    private int mode;

    public AppointmentAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.imageLoader = TiKu.getInstance().getDiskImageLoader();
    }

    /**
     * Appends the item, then removes it at its old index, which still holds the original because
     * the copy went to the end. For example [a, b, c] with position 0 becomes [a, b, c, a] and
     * then [b, c, a]. Out-of-range positions are ignored.
     */
    public void moveItemToEnd(int position) {
        if (position > -1 && position < medios.size()) {
            Medio medio = medios.get(position);
            medios.add(medio);
            medios.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return medios == null ? 0 : medios.size();
    }

    @Override
    public Object getItem(int position) {
        return medios == null ? null : medios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return medios == null ? 0 : position;
    }

    public void setMedios(List<Medio> medios) {
        this.medios = medios;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Medio medio = medios.get(position);
        AppointmentViewHolder holder = null;
        // View lookups are done and cached only for a fresh row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yuyue_item, parent,false);
            holder = new AppointmentViewHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            holder.favorite = (Button) convertView.findViewById(R.id.favorite);
            convertView.setTag(holder);
        } else {
            holder = (AppointmentViewHolder) convertView.getTag();
        }

        // The portrait is tagged with the picture URL, then that URL is requested through the disk
        // image loader with a listener built for this view. An empty URL requests nothing.
        if (!medio.getPic().equals("")) {
            Log.e("222","222");
            holder.portrait.setTag(medio.getPic());
            imageLoader.get(medio.getPic(), VolleyUility.getTagImageListener(holder.portrait));
        }

        return convertView;
    }

    private static class  AppointmentViewHolder {

        ImageView portrait;
        Button favorite;
    }
}
