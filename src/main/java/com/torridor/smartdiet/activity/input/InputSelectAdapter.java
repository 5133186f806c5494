/*
 * Fills a list with one text row per string, reusing a row view that the list hands back and
 * inflating the item layout only when none is given.
 */
package com.torridor.smartdiet.activity.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.AbstractAdaptor;

import java.util.List;

/**
 * List rows for InputSelectActivity, one string per row.
 */
public class InputSelectAdapter extends AbstractAdaptor<String> {

	public InputSelectAdapter(Context context, List<String> objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is on hand; a reused row keeps its views and
		// only gets new text.
		if (convertView == null) {
			convertView = inflate(R.layout.main_input_body_select_item, parent, false);
		}
		TextView txtInput = (TextView) convertView.findViewById(R.id.txtInput);
		txtInput.setText(getItem(position));
		return convertView;
	}
}
