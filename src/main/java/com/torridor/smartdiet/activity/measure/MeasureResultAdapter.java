/*
 * Adapts a list of Measure items to rows that show each item's title, data and unit text. The
 * adapter keeps the caller's list itself, so addItem and clearItem change that list, while setItem
 * swaps in a different one. Each change calls notifyDataSetChanged so the list view redraws.
 * getView inflates a new row on every call and ignores convertView.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.model.Measure;

import java.util.List;

public class MeasureResultAdapter extends BaseAdapter{
	Context mContext;
	LayoutInflater mInflater;
	List<Measure> mInputItems;
	
	public MeasureResultAdapter(Context context, List<Measure> data){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInputItems = data;
	}
	
	public void addItem(Measure item){
		mInputItems.add(item);
		notifyDataSetChanged();
	}
	
	public void setItem(List<Measure> data){
		mInputItems = data;
		notifyDataSetChanged();
	}
	
	public void clearItem(){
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
		// Ids are just positions, so an id follows the slot, not the item, when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Measure item = mInputItems.get(position);
		
		convertView = mInflater.inflate(R.layout.activity_measure_result_item, parent, false);
		
		TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
		txtTitle.setText(item.getTitle());
		
		TextView txtData = (TextView) convertView.findViewById(R.id.txtData);
		txtData.setText(item.getData());
		
		TextView txtUnit = (TextView) convertView.findViewById(R.id.txtUnit);
		txtUnit.setText(item.getUnit());
		
		// The fifth row hides its unit. Because rows are never reused, that hidden state cannot
		// carry over to other positions.
		if(position == 4){
			txtUnit.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
