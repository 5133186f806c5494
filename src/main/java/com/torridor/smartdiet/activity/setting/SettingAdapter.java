/*
 * Renders Setting entries as rows from activity_setting_item, choosing arrow visibility and
 * background by row position. Those positions are tied to the row order that SettingActivity
 * builds. The adapter keeps the caller's list reference, so the activity's clear-and-refill of
 * that list appears on the next notifyDataSetChanged.
 */
package com.torridor.smartdiet.activity.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.model.Setting;
import com.torridor.smartdiet.util.Utils;

import java.util.List;

public class SettingAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<Setting> mInputItems;

	public SettingAdapter(Context c, List<Setting> strings) {
		mContext = c;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInputItems = strings;
	}

	public void addItem(Setting string) {
		mInputItems.add(string);
		notifyDataSetChanged();
	}

	public void setItem(List<Setting> strings) {
		mInputItems = strings;
		notifyDataSetChanged();
	}

	public void clearItem() {
		mInputItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInputItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mInputItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Setting item = mInputItems.get(position);

		// A new row is inflated on every call and convertView is ignored. As a result, the arrow
		// visibility and background set below never carry over from another position.
		convertView = mInflater.inflate(R.layout.activity_setting_item, parent, false);

		LinearLayout llSetingItem = (LinearLayout) convertView.findViewById(R.id.llSettingItem);
		
		TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
		txtTitle.setText(item.getTitle());

		TextView txtDes = (TextView) convertView.findViewById(R.id.txtDescription);
		txtDes.setText(item.getDescription());

		ImageView imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);

		// Rows 6, 7 and 8 (analysor description, version and reset in SettingActivity's order)
		// hide the arrow. INVISIBLE still takes part in layout, so the arrow keeps its space.
		if (position == 6 || position == 7 || position == 8) {
			imgArrow.setVisibility(View.INVISIBLE);
		}

		// Only row 6 gets a white background; every other row keeps the layout's own background.
		if (position == 6) {
			llSetingItem.setBackgroundColor(Color.WHITE);
		}

		// Any non-zero stored text size switches both texts to a fixed 14 rather than the stored
		// value; a stored 0 leaves the layout sizes.
		if (Utils.getTextSize(mContext) != 0) {
			txtTitle.setTextSize(14);
			txtDes.setTextSize(14);
		}

		return convertView;
	}
}
