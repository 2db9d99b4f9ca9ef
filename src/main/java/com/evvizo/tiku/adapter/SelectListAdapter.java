/*
 * Lists video directories by name for a selection screen. Tapping a directory that has sub-entries
 * opens another VideoSelectActivity with those sub-entries, so the user can drill down level by
 * level. Tapping a directory with no sub-entries returns it to the caller as result code 2 and
 * closes this screen.
 */
package com.evvizo.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.VideoSelectActivity;
import com.evvizo.tiku.model.VideoDirec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectListAdapter extends BaseAdapter {
	List<VideoDirec> directories = new ArrayList<VideoDirec>();
	Activity activity;

	public SelectListAdapter(List<VideoDirec> directories, Activity activity) {
		this.activity = activity;
		// The list passed in replaces the initial empty list; passing null would make getCount
		// throw.
		this.directories = directories;
	}

	@Override
	public int getCount() {
		return directories.size() > 0 ? directories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return directories.size() > 0 ? directories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.select_list_item, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoDirec direc = directories.get(position);
		holder.nameText.setText(direc.getName());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty subclass list means this entry is a folder to open, not a final
				// choice.
				if (directories.get(position).getSubclass().size() > 0) {
					Intent intent = new Intent(activity, VideoSelectActivity.class);
					// The cast assumes the subclass list is Serializable, for example an
					// ArrayList; any other list would throw ClassCastException here.
					intent.putExtra("list", (Serializable) directories.get(position).getSubclass());
					// The child screen's result comes back to this activity's onActivityResult
					// with request code 1.
					activity.startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent();
					intent.putExtra("videoListInfo", directories.get(position));
					// Result code 2 together with the "videoListInfo" extra tells the calling
					// screen that a leaf directory was chosen.
					activity.setResult(2, intent);
					activity.finish();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
	}

}
