/*
 * Backs a ListView with a list of Myinfo entries, showing each as a title and data row from the
 * activity_setting_item layout. The list reference passed in is held rather than copied, so
 * addItem and clearItem change the caller's list. Each mutator calls notifyDataSetChanged so the
 * list redraws at once.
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
import com.torridor.smartdiet.model.Myinfo;

import java.util.List;

public class MyinfoAdapter extends BaseAdapter {

	Context mContext; LayoutInflater mInflater;     
    List<Myinfo> mInputItems;
    
	public MyinfoAdapter(Context c, List<Myinfo> strings) {
        mContext = c;
        // The inflater is fetched once from the constructor's context and reused for every row.
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInputItems = strings;
    }
    
    public void addItem(Myinfo string) {
        mInputItems.add(string);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list, so later addItem and clearItem calls act on that list and not on the
     * one given to the constructor.
     */
    public void setItem(List<Myinfo> strings) {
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
        // The id is just the position, so an item's id changes when earlier items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        Myinfo item = mInputItems.get(position);

        // A recycled row is reused as it is and only inflated when none is offered; every field
        // set below is overwritten on each call, so no text from a previous item survives.
        if (convertView == null) {            
            convertView = mInflater.inflate(R.layout.activity_setting_item, parent, false);         
        }
        
        TextView txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
        txtTitle.setText(item.getTitle());
        
        TextView txtDes = (TextView)convertView.findViewById(R.id.txtDescription);
        txtDes.setText(item.getData());
        
        ImageView imgArrow = (ImageView)convertView.findViewById(R.id.imgArrow);
        
        // findViewById returns null if the layout has no such view, and the check below then skips
        // background handling.
        LinearLayout llSetingItem = (LinearLayout)convertView.findViewById(R.id.llSettingItem);
        
        // Only row 0 gets a white background. Other rows get the row layout's own colour back, as
        // a recycled view may have been row 0.
        if(llSetingItem != null){
        	if(position == 0)
        		llSetingItem.setBackgroundColor(Color.WHITE);
        	else
        		llSetingItem.setBackgroundColor(Color.rgb(0xF4, 0xF4, 0xF0));
        }
        
		return convertView;
    }  
}
