/*
 * Shared toolbar setup for the app's fragments: setupToolbar binds the title, menu and back views
 * from a layout and makes back close the host activity. The other two methods reuse those bound
 * views, so setupToolbar must run first.
 */
package com.evvizo.tiku.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.VideoSelectActivity;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.FontTextView;

/**
 * Fragment的基类
 */
public class BaseFragment extends Fragment {

    /**
     * All four view fields are filled by setupToolbar and stay null until it runs.
     */
    public FontTextView titleView;
    public FontTextView menuView;
    public ImageView backButton;
    public Toolbar toolbar;

    public  void setupToolbar(View v,String title,int toolId){
        titleView=(FontTextView)v.findViewById(R.id.tv_toolbar);
        menuView=(FontTextView)v.findViewById(R.id.mymenu);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        toolbar=(Toolbar)v.findViewById(toolId);
        // An empty toolbar title hides the toolbar's own title, so only titleView's text shows.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        backButton=(ImageView)v.findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
    public void setupVideoSelectButton(){
        // Reuses the back button slot: its icon and its finish listener are replaced with the
        // video picker.
        backButton.setBackgroundResource(R.drawable.icon_select);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when Constant.videoDirecs holds at least one entry; an
                // empty list gets a toast instead.
                if(Constant.videoDirecs.size()>0){
                    Intent intent=new Intent(getActivity(), VideoSelectActivity.class);
                    // Started through the activity, so the result with request code 4 arrives in
                    // the activity's onActivityResult, not in this fragment's.
                    getActivity().startActivityForResult(intent,4);
                }else{
                    ToastUtil.showToast(getActivity(),"无视频列表信息，请先检查网络是否正常并关闭应用重新打开");
                }

            }
        });
    }
    public TextView showMenu(){
        menuView.setVisibility(View.VISIBLE);
        return menuView;
    }
}
