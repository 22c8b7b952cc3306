/*
 * Adapts a list of group titles and a title-to-children map to an ExpandableListView. Group
 * headers show a query label only for the group marked in selectedGroup. Children are plain text
 * rows.
 */
package app.help;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renremex.app.R;

import java.util.HashMap;
import java.util.List;

public class HelpListAdapter  extends BaseExpandableListAdapter {


    public Context context;
    public List<String> groups;
    public HashMap<String,List<String>> childrenMap;
    /**
     * -1 means no group is marked. HelpFragment sets this on expand and collapse, and getGroupView
     * reads it.
     */
    public int selectedGroup=-1;

    public HelpListAdapter(Context context,List<String> groups,HashMap<String,List<String>> childrenMap) {
        this.childrenMap=childrenMap;
        this.context=context;
        this.groups=groups;
    }

    @Override
    public int getGroupCount() {
        // A repeated title makes a group each time, and each shows the map's one entry for it.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // Looks the children up by title. A title missing from the map would make get return null
        // and this call would fail.
        return childrenMap.get(groups.get(groupPos)).size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return groups.get(groupPos);
    }

    @Override
    public Object getChild(int i, int i1) {
     return childrenMap.get(groups.get(i)).get(i1);
    }

    @Override
    public long getGroupId(int groupPos) {
        // Ids are positions, which is why hasStableIds reports false.
        return groupPos;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View view, ViewGroup viewGroup) {

        String group=(String) getGroup(groupPos);
        if(view==null)
        {
            LayoutInflater inflater=LayoutInflater.from(context);
            // A new view is inflated only when no recycled view is supplied. A reused view has its
            // label visibility set explicitly below.
            view=inflater.inflate(R.layout.list_grop,viewGroup,false);
        }
        TextView listHeaderTextView=(TextView)view.findViewById(R.id.lblListHeader);
        View queryTextView;
        // The query label is shown for the selected group and hidden for every other group, so
        // recycled headers don't keep a stale label.
        if (selectedGroup == groupPos) {
            queryTextView = view.findViewById(R.id.lblQuery);
            queryTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            queryTextView = view.findViewById(R.id.lblQuery);
            queryTextView.setVisibility(View.GONE);
        }
        listHeaderTextView.setText(group);
        listHeaderTextView.setTypeface(null, Typeface.BOLD);
        return view;
    }

    @Override
    public View getChildView(int groupPos, int childPos,boolean b, View view, ViewGroup viewGroup) {

        String children=(String) getChild(groupPos,childPos);
        if(view==null)
        {
            LayoutInflater inflater= LayoutInflater.from(context);
            // As with groups, inflation happens only when no view is passed in, and the text is
            // reset on every call.
            view=inflater.inflate(R.layout.list_item,viewGroup,false);
        }
        TextView listItemTextView=view.findViewById(R.id.lblListItem);
        listItemTextView.setText(children);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        // Returning true lets ExpandableListView deliver child clicks to HelpFragment's listener.
        return true;
    }
}
