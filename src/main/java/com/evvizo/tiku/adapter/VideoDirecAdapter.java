/*
 * Shows a tree of video directories as nested expandable lists. Each group row is a directory name
 * colored by its level, and each child row is a new ExpandableListView holding just that child
 * directory under its own VideoDirecAdapter. Heights are managed by hand: every nested list starts
 * one row tall, grows on expand and shrinks on collapse. It reports each change in rows through
 * sizeChangeListener so every enclosing list adjusts too. Expanding a directory with no
 * subdirectories returns it to VideoSelectActivity, and child clicks are reported through
 * ChildClickListener.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.VideoSelectActivity;
import com.evvizo.tiku.callback.IndexListener;
import com.evvizo.tiku.model.VideoDirec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoDirecAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<VideoDirec> directories;

    /**
     * Set after construction through setChildClickListener. It is not passed to the nested
     * adapters, so only clicks inside the nested lists this adapter builds reach it.
     */
    private ChildClickListener childClickListener;

    /**
     * Notified with the number of newly visible rows (negative when rows are hidden), so the
     * enclosing list can grow or shrink its height to fit.
     */
    private IndexListener sizeChangeListener;

    public VideoDirecAdapter(Context context, List<VideoDirec> directories, IndexListener sizeChangeListener) {
        this.context = context;
        this.directories = directories;
        this.sizeChangeListener = sizeChangeListener;
    }

    /**
     * Throws if the group has no subclass list; getChildrenCount returns 0 in that case, so the
     * list view does not ask for such a child.
     */
    public VideoDirec getChildDirec(int groupPosition, int childPosition) {
        return directories.get(groupPosition).getSubclass().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildDirec(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return directories.get(groupPosition).getSubclass() != null ? directories.get(groupPosition).getSubclass().size() : 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is not reused: each call builds a new nested list and adapter, wired to
        // listeners that capture this row's positions.
        final ExpandableListView listView = createExpandableListView();

        // The nested adapter gets a one-element list, so its only group is this child directory
        // and nestedGroupPosition is always 0.
        List<VideoDirec> subItems = new ArrayList<>();
        final VideoDirec direc = getChildDirec(groupPosition, childPosition);
        subItems.add(direc);
        listView.setAdapter(new VideoDirecAdapter(context, subItems, new IndexListener() {
            @Override
            public void onSizeChanged(int number) {
                // A deeper list gained (or lost) number rows: this list grows by as many row
                // heights, and the list holding it is told the same. For example, a list 4 rows
                // high whose child opens 2 subdirectories becomes 6 rows high.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listView.getLayoutParams().height + (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height) * number);
                listView.setLayoutParams(params);
                if (sizeChangeListener != null) {
                    sizeChangeListener.onSizeChanged(number);
                }
            }
        }));

        // Reports the outer group and child positions together with the position clicked inside
        // the nested list. Returning false leaves the click unhandled by this listener.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int nestedGroupPosition, int subClassPosition, long id) {
                if (childClickListener != null) {
                    childClickListener.onChildSelected(groupPosition, childPosition, subClassPosition);
                }
                return false;
            }
        });

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int nestedGroupPosition) {
                // With subdirectories, the list becomes one header row plus one row per
                // subdirectory, and only the added rows are reported. A directory with 3
                // subdirectories gets 4 row heights and reports 3.
                if (direc.getSubclass() != null) {
                    int children = direc.getSubclass().size() + 1;
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height) * children);
                    listView.setLayoutParams(params);
                    if (sizeChangeListener != null) {
                        sizeChangeListener.onSizeChanged(direc.getSubclass().size());
                    }
                } else {  // 没有子目录时直接返回所选视频
                    // This leaf branch needs context to be a VideoSelectActivity, since context is
                    // cast to one. The chosen directory is returned under the extra "video" with
                    // result code 10010, and the screen closes.
                    Intent intent = ((VideoSelectActivity)context).getIntent();
                    intent.putExtra("video", (Serializable) subItems.get(nestedGroupPosition));
                    ((VideoSelectActivity)context).setResult(10010, intent);
                    ((VideoSelectActivity)context).finish();
                }

            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int nestedGroupPosition) {
                // Collapsing shrinks back to a single row height, and the parent is told how many
                // rows went away.
                int rows = listView.getLayoutParams().height / (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height) - 1;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height));
                listView.setLayoutParams(params);
                if (sizeChangeListener != null) {
                    // rows comes from the current height, so it includes rows added by deeper
                    // lists: a list 6 rows high reports -5.
                    sizeChangeListener.onSizeChanged(-rows);
                }
            }
        });

        return listView;
    }

    public ExpandableListView createExpandableListView() {
        ExpandableListView listView = new ExpandableListView(context);
        // The starting height is one row, the header. parent_expandable_list_height is the unit
        // that every height calculation in this adapter counts in.
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height)));
        listView.setDividerHeight(0);
        listView.setChildDivider(null);
        listView.setGroupIndicator(null);
        return listView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return directories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return directories != null ? directories.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.parent_group_item, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.bind(directories.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across changes to the directory list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    class GroupViewHolder {

        private TextView groupTitle;

        public GroupViewHolder(View itemView) {
            groupTitle = (TextView) itemView.findViewById(R.id.parentGroupTV);
        }

        public void bind(VideoDirec direc) {
            groupTitle.setText(direc.getName());
            // Levels 0 to 3 each get their own text color; any other level keeps whatever color
            // the view had. A non-numeric level makes Integer.valueOf throw NumberFormatException.
            switch (Integer.valueOf(direc.getLevel())) {
                case 0:
                    groupTitle.setTextColor(context.getResources().getColor(R.color.text_color1));
                    break;
                case 1:
                    groupTitle.setTextColor(context.getResources().getColor(R.color.text_color2));
                    break;
                case 2:
                    groupTitle.setTextColor(context.getResources().getColor(R.color.text_color3));
                    break;
                case 3:
                    groupTitle.setTextColor(context.getResources().getColor(R.color.text_color4));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the outer group position, the child position within that group, and the position
     * clicked inside that child's nested list.
     */
    public interface ChildClickListener {
        public void onChildSelected(int groupPosition, int childPosition, int subClassPosition);
    }
}
