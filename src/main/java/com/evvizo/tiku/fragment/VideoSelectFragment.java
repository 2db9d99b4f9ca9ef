/*
 * Shows a tree of VideoDirec entries in an expandable list, with at most one group expanded at a
 * time. loadTestData builds the tree in memory before the adapter receives it. Expanding a group
 * that has children collapses all the others. Expanding a group without children hands that group
 * back to the activity with result code 10010 and finishes it.
 */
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

public class VideoSelectFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener {
    ExpandableListView expandableList;
    VideoDirecAdapter adapter;
    List<VideoDirec> groups;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent means the layout params of the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_video_select, null);
        setupToolbar(view, "选择视频", R.id.toolbar);
        expandableList = (ExpandableListView) view.findViewById(R.id.eList);
        // Places the group indicator between 60 and 85 dp from the left, converted to pixels.
        expandableList.setIndicatorBounds(CommonUtil.dipToPx(getActivity(), 60.0F),
                CommonUtil.dipToPx(getActivity(), 85.0F));
        expandableList.setOnGroupExpandListener(this);
        // groups must be filled before the adapter is built, because the adapter receives that
        // list.
        loadTestData();
        adapter = new VideoDirecAdapter(getActivity(),groups,null);
        expandableList.setAdapter(adapter);
        return view;
    }

    /**
     * 加载测试数据
     */
    void loadTestData () {
        // Builds 4 groups with 10 level-1, 9 level-2, 7 level-3 and 5 level-4 entries under each
        // parent: 40, 360, 2520 and 12600 entries. Level strings run from "0" to "4".
        groups = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            VideoDirec group = new VideoDirec();
            group.setLevel("0");
            group.setName("group_" + i);
            List<VideoDirec> child1List = new ArrayList<>();
            for (int i1 = 0; i1 < 10; i1++) {
                VideoDirec child1 = new VideoDirec();
                child1.setLevel("1");
                child1.setName("child1_" + i1);
                List<VideoDirec> child2List = new ArrayList<>();
                for (int i2 = 0; i2 < 9; i2++) {
                    VideoDirec child2 = new VideoDirec();
                    child2.setLevel("2");
                    child2.setName("child2_" + i2);
                    List<VideoDirec> child3List = new ArrayList<>();
                    for (int i3 = 0; i3 < 7; i3++) {
                        VideoDirec child3 = new VideoDirec();
                        child3.setLevel("3");
                        child3.setName("child3_" + i3);
                        List<VideoDirec> child4List = new ArrayList<>();
                        for (int i4 = 0; i4 < 5; i4++) {
                            VideoDirec child4 = new VideoDirec();
                            child4.setLevel("4");
                            child4.setName("child4_" + i4);
                            child4List.add(child4);
                        }
                        child3.setSubclass(child4List);
                        child3List.add(child3);
                    }
                    child2.setSubclass(child3List);
                    child2List.add(child2);
                }
                child1.setSubclass(child2List);
                child1List.add(child1);
            }
            group.setSubclass(child1List);
            groups.add(group);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Every generated group has 10 children, so with this data the collapse branch always
        // runs.
        if (groups.get(groupPosition).getSubclass() != null && groups.get(groupPosition).getSubclass().size() != 0) {
                for (int i = 0; i < groups.size(); i++) {
                    if (i != groupPosition) {
                        expandableList.collapseGroup(i);
                    }
                }
            } else {
                // The activity's own intent is reused as the result data, with the group under the
                // key "video".
                Intent intent = getActivity().getIntent();
                intent.putExtra("video",groups.get(groupPosition));
                // The caller recognises this selection by result code 10010.
                getActivity().setResult(10010,intent);
                getActivity().finish();
            }
    }
}
