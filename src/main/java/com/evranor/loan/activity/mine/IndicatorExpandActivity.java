/*
 * Shows an expandable FAQ list whose groups come from Constants.BOOKS and whose children come from
 * the row of Constants.FIGURES at the same index. The two arrays must therefore be index-aligned,
 * with FIGURES having at least as many rows as BOOKS has entries. BaseActivity's setContentView
 * runs initView, which builds the adapter, then setListener, which adds the one-open-at-a-time
 * rule, then initData, which sets the title. Children only display text and cannot be selected.
 */
package com.evranor.loan.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.constant.Constants;

/**
 * FAQ: each question of Constants.BOOKS opens its answer in Constants.FIGURES; opening one closes
 * the others.
 */
public class IndicatorExpandActivity extends BaseActivity {
    private ExpandableListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator_expand);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mListView = (ExpandableListView) findViewById(R.id.expandable_list);
        mListView.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                // Group positions run 0 to BOOKS.length - 1 and are used directly as row indexes
                // into FIGURES.
                return Constants.BOOKS.length;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return Constants.FIGURES[groupPosition].length;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return Constants.BOOKS[groupPosition];
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return Constants.FIGURES[groupPosition][childPosition];
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Ids are plain positions, so they stay stable only while the constant arrays are
                // unchanged. Child ids restart at 0 in each group, and BaseExpandableListAdapter
                // combines them with the group id.
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Both built-in layouts have a TextView as their root, which is what lets text()
                // cast the view.
                return text(android.R.layout.simple_expandable_list_item_1, convertView, parent, Constants.BOOKS[groupPosition]);
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                return text(android.R.layout.simple_list_item_1, convertView, parent, Constants.FIGURES[groupPosition][childPosition]);
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return false;
            }
        });
    }

    /**
     * Reuses convertView when the list hands one back, otherwise inflates the layout without
     * attaching it, since the list attaches it. The cast requires the layout's root to be a
     * TextView.
     */
    private View text(int layout, View convertView, ViewGroup parent, String text) {
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(this).inflate(layout, parent, false));
        tv.setText(text);
        return tv;
    }

    @Override
    public void setListener() {
        super.setListener();
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Checks every group on each expand. For example, with group 1 open and group 3
                // tapped, group 1 collapses and group 3 stays open, so at most one answer shows at
                // a time.
                for (int i = 0; i < Constants.BOOKS.length; i++) {
                    if (i != groupPosition && mListView.isGroupExpanded(i)) {
                        mListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The title text means "frequently asked questions".
        initTitle("常见问题");
    }
}
