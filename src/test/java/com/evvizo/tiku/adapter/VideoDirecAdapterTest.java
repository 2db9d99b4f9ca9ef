package com.evvizo.tiku.adapter;

import android.content.Context;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.model.VideoDirec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoDirecAdapterTest {

    @Test
    public void openedSubdirectoriesAtAnyDepthGrowTheListHoldingThem() {
        Context context = RuntimeEnvironment.getApplication();
        int row = (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height);
        VideoDirecAdapter top = new VideoDirecAdapter(context, Collections.singletonList(direc(4)), null);
        ExpandableListView list = child(top, 0);
        list.expandGroup(0);
        ExpandableListView first = child(list.getExpandableListAdapter(), 0);
        first.expandGroup(0);
        child(list.getExpandableListAdapter(), 1).expandGroup(0);
        // Its own header and two subdirectories, each open with two of their own.
        assertEquals(7 * row, list.getLayoutParams().height);
        child(first.getExpandableListAdapter(), 0).expandGroup(0);
        assertEquals(9 * row, list.getLayoutParams().height);
    }

    private static ExpandableListView child(ExpandableListAdapter adapter, int position) {
        return (ExpandableListView) adapter.getChildView(0, position, false, null, null);
    }

    /** A directory with two subdirectories on each level, depth levels deep. */
    private static VideoDirec direc(int depth) {
        VideoDirec direc = new VideoDirec();
        if (depth > 0) {
            List<VideoDirec> subclass = new ArrayList<>();
            subclass.add(direc(depth - 1));
            subclass.add(direc(depth - 1));
            direc.setSubclass(subclass);
        }
        return direc;
    }
}
