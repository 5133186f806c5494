/*
 * Shows a themed help popup that holds one message and a close button. The constructor inflates
 * the popview layout, fills in the text, applies the user's text size and picks the background for
 * the current theme. show then places the popup at a fixed screen offset, and the close button
 * dismisses it.
 */
package com.torridor.smartdiet.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torridor.smartdiet.R;

public class Pop extends PopView implements View.OnClickListener {
    private final Context context;
    private final LayoutInflater inflater;
    private final View root;
    private final Button btnClose;
    private final TextView txtDescription;
    
    private ViewGroup mTrack;

    public Pop(View anchor, String msg) {
        super(anchor);

        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = (ViewGroup) inflater.inflate(R.layout.popview, null);

        setContentView(root);

        mTrack = (ViewGroup) root.findViewById(R.id.viewRow);
        btnClose = (Button) mTrack.findViewById(R.id.btnClose);
        txtDescription = (TextView) mTrack.findViewById(R.id.txtDescription);
        
        // A stored size of 0 keeps the text size from the layout.
        if (Utils.getTextSize(context) != 0) {
        	txtDescription.setTextSize(Utils.getTextSize(context));
		}
        
        txtDescription.setText(msg);
        
        btnClose.setOnClickListener(this);
        
        // This needs mTrack, so it runs after the views are looked up.
        updateView();
    }
    
    public void show() {
        preShow();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        int x = 40;
        int y;
        int Hsize = Utils.getDeviceSizeHeight(context);
        
        // A device height of 800 or less gets a y offset of 35, and a taller one gets 50. x stays
        // at 40 in both cases.
        if (Hsize <= 800) {
        	y = 35;
		} else {
			y = 50;
		}
        
        Log.e("y = ", "" + Hsize);
        
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With NO_GRAVITY, x and y count from the top-left of the window, so the anchor's own
        // position does not move the popup.
        window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.btnClose :
    		window.dismiss();
    		break;
    	}
    }
    
    private void updateView() {
    	// Any theme other than pink or blue gets the plain background.
    	if (Utils.getTheme(context).equals(Constants.THEME_PINK)) {
    		mTrack.setBackgroundResource(R.drawable.help_popup_bg_pink);
    	} else if(Utils.getTheme(context).equals(Constants.THEME_BLUE)) {
    		mTrack.setBackgroundResource(R.drawable.help_popup_bg_blue);
    	} else {
    		mTrack.setBackgroundResource(R.drawable.help_popup_bg);
    	}
    }
}
