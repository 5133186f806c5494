/*
 * Feeds the category picker's ExpandableListView from string resources. Group labels come from
 * category_list and child labels from subcategory_list1 and subcategory_list2. Each child's table
 * name comes from the parallel subcategory_tb1 and subcategory_tb2 arrays. getChildView stores
 * that table name as the row's tag, and CategoryDialog reads it back on a child click. Group 2
 * reports no children and no selectable child, so it shows as a plain row.
 */
package com.torridor.smartdiet.activity.graph;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.AndroidLog;

public class ExpAdapter extends BaseExpandableListAdapter {
	AndroidLog log = AndroidLog.getLogger(getClass());

	private Context context;
	/**
	 * Indexed [group][child]. arrChild_tb[g][c] is the table name for the label
	 * arrChildelements[g][c], so each pair of arrays must match in length and order. Only groups 0
	 * and 1 have child arrays.
	 */
	public String[] arrGroupelements;
	public String[][] arrChildelements;
	public String[][] arrChild_tb;

	public ExpAdapter(Context context) {
		this.context = context;
		Resources r = context.getResources();
		arrGroupelements = r.getStringArray(R.array.category_list);
		arrChildelements = new String[][] {r.getStringArray(R.array.subcategory_list1),
										   r.getStringArray(R.array.subcategory_list2) };
		arrChild_tb = new String[][] {r.getStringArray(R.array.subcategory_tb1),
				   r.getStringArray(R.array.subcategory_tb2) };
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// CategoryDialog's child-click handler calls this to get the label it passes to the
		// listener.
		return arrChildelements[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child and group id is 0. hasStableIds returns false, so the list does not rely on
		// them.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A recycled row is reused as is, and only its text and tag are rewritten below.
		if (convertView==null) {
			LayoutInflater infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.dialog_sub_category_row, null);
		}
		TextView sub_category_name = (TextView)convertView.findViewById(R.id.sub_category_name);
		String label   = arrChildelements[groupPosition][childPosition];
		String tb_name = arrChild_tb[groupPosition][childPosition];
		sub_category_name.setText(label);
		convertView.setTag(tb_name);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int ret = 0;
		// 体脂肪率の場合は入力／一覧画面を開かない（ダイアログ画面をグレーアウト）
		if(groupPosition == 2){
			ret = 0;
		} else {
			ret = arrChildelements[groupPosition].length;
		}
		return ret;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null, and getGroupView reads the label straight from arrGroupelements instead.
		return null;
	}

	@Override
	public int getGroupCount() {
		return arrGroupelements.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.dialog_category_row, null);
		}
		TextView category_name = (TextView)convertView.findViewById(R.id.category_name);
		category_name.setText(arrGroupelements[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		if(groupPosition == 2) return false;
		return true;
	}

}
