/*
 * Lists videos with a date, a name and a Glide thumbnail sized to the screen width. Tapping a
 * thumbnail calls loadVideo, which asks the data repository for the video's play information. A
 * successful result opens VideoPlayActivity with the first file set, or in mode 1 records the MP4
 * URLs by width and sets up a quality wheel. A server error is passed from ErrorCallback through
 * errorMessage and resultCode to the handler, which shows it and may clear the token. A network
 * error shows a general message, unless a server message has already been stored.
 */
package com.evvizo.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.FileSet;
import com.evvizo.tiku.model.PlaySet;
import com.evvizo.tiku.model.VedioResult;
import com.evvizo.tiku.model.VideoList;
import com.evvizo.tiku.network.RequestHelper.ErrorCallback;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.widget.FontTextView;
import com.evvizo.tiku.widget.LoadingView;
import com.evvizo.tiku.widget.WheelView;
import com.evvizo.tiku.widget.tencent.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseAdapter {

	/**
	 * clearVideos does not call notifyDataSetChanged, so the list is redrawn only by a later
	 * addVideos call or an explicit refresh.
	 */
	private List<VideoList> videos = new ArrayList<VideoList>();

	LoadingView loadingView;
	private CacheManager preferences;
	private Context context;
	private int width;
	private int height;
	private ImageLoader imageLoader;

	// 处理接口返回的错误
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadingView.dismiss();
				ToastUtil.showToast(context, errorMessage);
				// For either of these two result codes, Constant.TOKENS is emptied and a broadcast
				// with action "action_demo_delete2" is sent.
				if (resultCode.equals("900011") || resultCode.equals("900017")) {
					Constant.TOKENS = "";
					// 清空 token 后发送广播
					Intent intent = new Intent();
					intent.setAction("action_demo_delete2");
					context.sendBroadcast(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	public VideoAdapter(Context context, RelativeLayout rootView) {
		this.context = context;
		preferences = CacheManager.getInstance();
		imageLoader = TiKu.getInstance().getDiskImageLoader();
		// Created hidden; loadVideo shows it, and the success path, the handler and errorListener
		// dismiss it.
		loadingView = new LoadingView(rootView, context, "视频正在加载，请稍后", false);
		loadingView.dismiss();

		// Field initializers run before the constructor body, so qualities already exists even
		// though it is declared further down.
		qualities.add("流畅");
		qualities.add("标清");
		qualities.add("高清");
	}

	public void clearVideos() {
		videos.clear();
	}

	public void addVideos(List<VideoList> videos) {
		this.videos.addAll(videos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos == null ? null : videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return videos == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vedioitem, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			holder.dateText = (TextView) convertView.findViewById(R.id.date);
			holder.nameText = (TextView) convertView.findViewById(R.id.vidoName);
			holder.teacherImage = (ImageView) convertView.findViewById(R.id.teacher_image);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);

			width = CommonUtil.getScreenWidth(context) - 20;
			// The thumbnail keeps a 73:40 ratio. On a 1080 px screen the width is 1060 and the
			// height is 1060*40/73 = 580 after integer division.
			height = width * 40 / 73;

			setViewSize(holder.thumbnail, width, height);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.dateText.setText(videos.get(position).getCreateTime());
		holder.nameText.setText(videos.get(position).getFileName());
		
		if(context != null){
			// Shows R.drawable.loading while the image loads and R.drawable.error if the load
			// fails.
			Glide.with(context).load(videos.get(position).getImageUrl())
			  .placeholder(R.drawable.loading) 
			  .error(R.drawable.error)
			  .into(holder.thumbnail);
		}

		holder.thumbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadVideo(position, 0);
			}
		});

		return convertView;
	}

	private void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}

	public final class ViewHolder {
		private ImageView thumbnail;
		private TextView text;
		private ImageView teacherImage;
		private TextView dateText;
		private TextView nameText;
	}

	// 请求视频信息：mode 为 0 时直接播放，为 1 时选择清晰度
	private void loadVideo(final int index, final int mode) {
		loadingView.show();

		Response.Listener listener = new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResult((VedioResult) response);
			}

			public void handleResult(VedioResult result) {
				loadingView.dismiss();

				// A missing result or any result code other than "200" only dismisses the loading
				// view. Both modes take the first file set, so an empty set list throws here.
				if (result != null && result.getResultcode().equals("200")) {
					if (mode == 0) {
						playVideo(index, result.getResult().getFileSet().get(0));
					} else if (mode == 1) {
						cachePlaySets(result);
						showClarityDialog(result.getResult().getFileSet().get(0).getFileId(), result.getResult().getFileSet().get(0).getFileName());
					}
				}
			}
		};

		// listener handles success, errorListener handles network failures and callback handles
		// server-side errors. The video is looked up by its file name.
		AppHelper.getInstance().getDataRepository().getVideoUrl(videos.get(index).getFileName(), listener, errorListener, callback);
	}

	private void showClarityDialog(String fileId, String fileName) {
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_view, null);
		FontTextView titleFontTextView = (FontTextView) view.findViewById(R.id.dialog_title);
		titleFontTextView.setText("请选择清晰度");

		WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
		wheelView.setOffset(1);
		wheelView.setItems(qualities);
		wheelView.setSelection(0);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelSelectedListener() {

			@Override
			public void onWheelSelected(int position, String item) {
				Log.e("selected", String.valueOf(position));
			}
		});
	}

	private String selectedQuality = "";
	private List<String> qualities = new ArrayList<String>();
	List<PlaySet> playSets;
	int index = 0;

	/**
	 * Maps a video width to an MP4 URL; a later play set with the same width replaces the earlier
	 * one.
	 */
	private Map<Integer, String> widthToUrl = new HashMap<Integer, String>();

	private void cachePlaySets(VedioResult result) {
		playSets = result.getResult().getFileSet().get(0).getPlaySet();
		for (int i = 0; i < playSets.size(); i++) {
			String url = playSets.get(i).getUrl();
			// A play set with width 640 and a URL ending in ".mp4" is stored under 640; URLs with
			// any other ending are skipped.
			if (url.endsWith(".mp4")) {
				Log.e("width", String.valueOf(playSets.get(i).getVwidth()));
				widthToUrl.put(playSets.get(i).getVwidth(), url);
			}
		}
	}

	private ErrorCallback callback = new ErrorCallback() {

		@Override
		public void onError(ErrorResult error) {
			// Stored before posting so the handler can read them, and so errorListener can see
			// that a server message has been handled.
			errorMessage = error.getResult();
			resultCode = error.getResultCode();
			handler.sendEmptyMessage(1);
		}
	};

	private String errorMessage = "";
	private String resultCode = "";
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Assumes the adapter was built with an Activity; any other Context would throw
			// ClassCastException.
			Activity activity = (Activity) context;
			if (activity != null) {
				// Skips the generic network toast when this request's server error message has
				// been stored; the message is then reset, so a later network failure is shown.
				if (errorMessage.equals("")) {
					loadingView.dismiss();
					Toast.makeText(activity, activity.getString(R.string.http_error), Toast.LENGTH_LONG).show();
					Log.e("volley", error.toString());
				}
				errorMessage = "";
			}
		}
	};

	public void playVideo(int index, FileSet set) {
		Log.e("file", set.toString());
		Intent intent = new Intent(context, VideoPlayActivity.class);
		// The whole FileSet is passed as the "fileSet" extra for VideoPlayActivity to read.
		intent.putExtra("fileSet", set);
		context.startActivity(intent);
	}
}
