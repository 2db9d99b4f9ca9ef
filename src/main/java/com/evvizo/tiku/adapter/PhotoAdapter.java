/*
 * Shows a list of image URLs as tiles whose height is a quarter of the screen width, loading each
 * image through the shared ImageLoader. The adapter keeps its own copy of the URLs, filled by
 * setUrls. Tapping a tile removes that URL from the list and from Constant.newUrls. It then tells
 * the EditWeiBoFragment.PhotoCallback which URL was removed and how many remain, and redraws.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvizo.tiku.R;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.fragment.EditWeiBoFragment;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.widget.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Filled only by copying in setUrls, so later changes to the caller's list do not reach the
	 * adapter.
	 */
	private List<String> urls = new ArrayList<String>();
	private EditWeiBoFragment.PhotoCallback listener;
	
	public PhotoAdapter(Context context, EditWeiBoFragment.PhotoCallback listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls == null ? null : urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return urls == null ? 0 : position;
	}
	
	public void setUrls(List<String> urls){
		this.urls.clear();
		this.urls.addAll(urls);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so a caller that edits it must call notifyDataSetChanged itself.
	 */
	public List<String> getUrls(){
		return urls;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.id_item_image);
			// The cast requires the image's parent in photo_item to be a RelativeLayout. On a 1080
			// px wide screen the height becomes 270 px.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			params.height = CommonUtil.getScreenWidth(context) / 4;
			holder.image.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Runs on every bind, so a recycled tile is given the image for its new position.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(urls.get(position), holder.image);
		
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The URL is read before urls.remove(position), because after removal that index
				// points at the next photo. The redraw then rebinds every tile, so the position
				// captured by each listener matches the list again.
				Constant.newUrls.remove(urls.get(position));
				listener.onPhotoRemoved(urls.get(position));
				
				urls.remove(position);
				// Reports the size after removal, for example 3 photos become 2.
				listener.onPhotoCountChanged(urls.size());
				PhotoAdapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	public final class ViewHolder{
		public ImageView image;
	}
}
