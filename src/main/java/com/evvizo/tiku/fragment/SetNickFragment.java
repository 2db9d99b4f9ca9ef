/*
 * Shows a nickname field with a toolbar menu action. When the field is not empty, the action
 * broadcasts "change_nick" and closes the host activity.
 */
package com.evvizo.tiku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvizo.tiku.R;

public class SetNickFragment extends BaseFragment {

	private EditText nickEdit;

	public SetNickFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_set_nick, container,
				false);
		setupToolbar(view, getString(R.string.nick_name), R.id.toolbar);
		bindViews(view);
		return view;
	}

	private void bindViews(View view) {
		nickEdit = (EditText) view.findViewById(R.id.nickname);

		// The menu view supplied by the base fragment gets the change label and the click handler.
		showMenu().setText(getString(R.string.do_change));
		showMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//发出修改昵称广播
				// An empty nickname does nothing, leaving the screen open.
				if (!TextUtils.isEmpty(nickEdit.getText().toString())) {
					Intent intentNick = new Intent();
					intentNick.setAction("change_nick");
					getActivity().sendBroadcast(intentNick); 
					Log.e("---intentNick--", "sendBroadcast(intentNick)");
					// Closing right after sending leaves any nickname update to whatever receives
					// the change_nick action.
					getActivity().finish();
				}

			}
		});

	}

	@Override
	public void setupToolbar(View root, String title, int toolbarId) {
		super.setupToolbar(root, title, toolbarId);
	}
}
