/*
 * Shows each string of the list as one row, inflating main_input_body_select_item only when no
 * recycled row is given, then writing the item into its txtInput view.
 */
package com.torridor.smartdiet.activity.evalution;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.AbstractAdaptor;

import java.util.List;

public class EvaluationAdapter extends AbstractAdaptor<String> {

	public EvaluationAdapter(Context context, List<String> objects) {
		super(context, objects);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		String item = getItem(position);
		log.d("item : " + item);
        // A recycled row keeps its layout, so only its text is reset.
        if (convertView == null) {
            convertView = inflate(R.layout.main_input_body_select_item, parent, false);
        }
        TextView txtInput = (TextView) convertView.findViewById(R.id.txtInput);
        txtInput.setText(item);
        return convertView;
    }
}
