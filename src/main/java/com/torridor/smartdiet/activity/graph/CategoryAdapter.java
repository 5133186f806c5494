package com.torridor.smartdiet.activity.graph;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.AbstractAdaptor;

/**
 * The flat list of one category group for CategoryDialog: a label per row with the table name at
 * the same index, and the group's index.
 */
public class CategoryAdapter extends AbstractAdaptor<String> {
	private final int group;
	private final String[] tables;

	public CategoryAdapter(Context context, int group, String[] labels, String[] tables) {
		super(context, labels);
		this.group = group;
		this.tables = tables;
	}

	public String getTb(int position) {
		return tables[position];
	}

	public int getGroup() {
		return group;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(R.layout.dialog_sub_category_row, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.sub_category_name);
		name.setText(getItem(position));
		convertView.setTag(getTb(position));
		return convertView;
	}
}
