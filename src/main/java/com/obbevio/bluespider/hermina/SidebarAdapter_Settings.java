/*
 * Feeds an expandable list two levels of single-line text rows: the group strings in list order
 * and, under each, the strings that the map holds for that group string. Children are always
 * looked up through their group's string, so each group needs a map entry, or counting or fetching
 * its children throws a NullPointerException. Group and child rows share one view builder.
 */
package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The groups of Class_Settings and, under each group title, its children; one text row each.
 */
public class SidebarAdapter_Settings extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groups;
    /**
     * Keyed by group string, so two groups with equal titles show the same children.
     */
    private final HashMap<String, List<String>> children;

    public SidebarAdapter_Settings(Context context, List<String> groups, HashMap<String, List<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(R.layout.list_group_settings, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(R.layout.list_item_settings, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    /**
     * Reuses a recycled row when one is passed; the cast needs both layouts' root view to be a
     * TextView.
     */
    private View row(int layout, String title, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false leaves attaching to the list, while parent still supplies layout
            // params.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(title);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
