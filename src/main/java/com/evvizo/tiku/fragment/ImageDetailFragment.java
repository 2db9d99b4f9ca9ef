/*
 * Shows one image from a URL with pinch-zoom through PhotoViewAttacher, and closes the host
 * activity when the photo is tapped. The URL travels in the fragment arguments, so newInstance and
 * onCreate must use the same "url" key. Loading waits until onActivityCreated, after onCreateView
 * has made the image view and attacher that the listener receives.
 */
package com.evvizo.tiku.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.photoview.PhotoViewAttacher;
import com.evvizo.tiku.until.VolleyUility;

public class ImageDetailFragment extends Fragment {
	private String imageUrl;
	private PhotoViewAttacher photoViewAttacher;
	private ImageLoader imageLoader;
	private ImageView imageView;
	private ProgressBar progressBar;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment fragment = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment built without newInstance has no arguments and keeps a null URL.
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		imageView = (ImageView) v.findViewById(R.id.image);
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						getActivity().finish();
					}
				});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		imageLoader = TiKu.getInstance().getDiskImageLoader();

		// Uses the disk-backed loader from TiKu; the shared listener gets the attacher along with
		// the view.
		imageLoader.get(imageUrl,VolleyUility.getSimpleImageListener(imageView, photoViewAttacher));

	}

}
