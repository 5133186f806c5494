/*
 * Backs a list view with one row per Data record, showing its time, its value string and a unit
 * shared by all rows. The adapter keeps a reference to the caller's list rather than a copy, so
 * addData and replaceItem change that list. Every mutator calls notifyDataSetChanged so the view
 * redraws.
 */
package com.torridor.smartdiet.activity.graph;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.AndroidLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

    AndroidLog log = AndroidLog.getLogger(getClass());

	private Context context;
	private List<Data> dataset;
	/**
	 * 12-hour time with an AM/PM marker, in the default locale.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd a h:mm");
	private String unit;
	
	public RecordAdapter(Context c , String u , List<Data> dataset) {
		this.context = c;
        this.dataset = dataset;
        this.unit = u;
    }
	
	public void addData(List<Data> data) {
		this.dataset.addAll(data);
		notifyDataSetChanged();
	}
	
	public void setData(List<Data> data) {
		this.dataset = data;
		notifyDataSetChanged();
	}
	
	public void setUnit(String u) {
		this.unit = u;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the first entry whose id equals the given one and does nothing when no id matches.
	 * It returns right after set, so the list is not iterated again after being modified.
	 */
	public void replaceItem(Data data) {
		for(Data d : dataset) {
			if(d.getId().equals(data.getId())) {
				int position = dataset.indexOf(d);
				dataset.set(position, data);
				notifyDataSetChanged();
				return;
			}
		}
	}
	
    @Override
    public int getCount() {
    	// A null list counts as empty; getView returns null in that case.
    	return dataset != null ? dataset.size(): 0;
    }

    @Override
    public Data getItem(int pos) {
        return dataset != null ? dataset.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return dataset != null ? dataset.get(pos).getId().intValue() : 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
       View view = null;
       if (dataset != null) {
              // Reuses a recycled row when the list view supplies one, and inflates the layout
              // only for new rows.
              if (convertView == null) {
                     LayoutInflater inflater = (LayoutInflater) context
                                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                     view = inflater.inflate(R.layout.record_list_row, null);
              } else {
                     view = convertView;
              }

              Data data = dataset.get(pos);
              log.i(data.toString());
              TextView _date = (TextView) view.findViewById(R.id.date);
              TextView _data = (TextView) view.findViewById(R.id.data);
              TextView _unit = (TextView) view.findViewById(R.id.unit);
              Date d = data.getDateTime();
              _date.setText(format.format(d));

              _data.setText(data.getDataStr());
              _unit.setText(unit);
       }
       return view;
    }    
       
}
