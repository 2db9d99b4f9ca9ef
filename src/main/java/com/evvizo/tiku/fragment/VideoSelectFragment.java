package com.evvizo.tiku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.adapter.VideoDirecAdapter;
import com.evvizo.tiku.model.VideoDirec;
import com.evvizo.tiku.until.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Directory picker built on an ExpandableListView; picking a group with no subclasses returns it
 * to the calling activity.
 */
public class VideoSelectFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener {
    ExpandableListView expandableList;
    VideoDirecAdapter adapter;
    List<VideoDirec> groups;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_select, null);
        setupToolbar(view, "选择视频", R.id.toolbar);
        expandableList = (ExpandableListView) view.findViewById(R.id.eList);
        expandableList = (ExpandableListView) view.findViewById(R.id.eList);
        expandableList.setIndicatorBounds(CommonUtil.dipToPx(getActivity(), 60.0F),
                CommonUtil.dipToPx(getActivity(), 85.0F));
        expandableList.setOnGroupExpandListener(this);
        // Groups come from generated sample data, not from Constant.videoDirecs.
        loadTestData();
        adapter = new VideoDirecAdapter(getActivity(),groups,null);
        expandableList.setAdapter(adapter);
        return view;
    }

    /**
     * 加载测试数据
     */
    void loadTestData () {
        groups = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            VideoDirec direc1 = new VideoDirec();
            direc1.setLevel("0");
            direc1.setName("group_" + i);
            List<VideoDirec> direclist1 = new ArrayList<>();
            for (int i1 = 0; i1 < 10; i1++) {
                VideoDirec direc2 = new VideoDirec();
                direc2.setLevel("1");
                direc2.setName("child1_" + i1);
                List<VideoDirec> direclist2 = new ArrayList<>();
                for (int i2 = 0; i2 < 9; i2++) {
                    VideoDirec direc3 = new VideoDirec();
                    direc3.setLevel("2");
                    direc3.setName("child2_" + i2);
                    List<VideoDirec> direclist3 = new ArrayList<>();
                    for (int i3 = 0; i3 < 7; i3++) {
                        VideoDirec direc4 = new VideoDirec();
                        direc4.setLevel("3");
                        direc4.setName("child3_" + i3);
                        List<VideoDirec> directlist5 = new ArrayList<>();
                        for (int i4 = 0; i4 < 5; i4++) {
                            VideoDirec direc5 = new VideoDirec();
                            direc5.setLevel("4");
                            direc5.setName("child4_" + i4);
                            directlist5.add(direc5);
                        }
                        direc4.setSubclass(directlist5);
                        direclist3.add(direc4);
                    }
                    direc3.setSubclass(direclist3);
                    direclist2.add(direc3);
                }
                direc2.setSubclass(direclist2);
                direclist1.add(direc2);
            }
            direc1.setSubclass(direclist1);
            groups.add(direc1);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // A group with children collapses the others so only one stays open.
        if (groups.get(groupPosition).getSubclass() != null && groups.get(groupPosition).getSubclass().size() != 0) {
                for (int i = 0; i < groups.size(); i++) {
                    if (i != groupPosition) {
                        expandableList.collapseGroup(i);
                    }
                }
            } else {
                Intent intent = getActivity().getIntent();
                intent.putExtra("video",groups.get(groupPosition));
                // Result code 10010 carries the chosen VideoDirec under "video", written into the
                // activity's own launch intent.
                getActivity().setResult(10010,intent);
                getActivity().finish();
            }
    }
}
