/*
 * Base screen for picking one string from a list and returning it to the caller. onCreate creates
 * an empty dataArray, sets up the window and list, and then calls the subclass's setData. setData
 * is expected to fill dataArray and assign inputAdapter. A tap sends the chosen text and its
 * position back as the result and closes the screen.
 */
package com.torridor.smartdiet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torridor.smartdiet.R;

import java.util.ArrayList;

public abstract class AbstractSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected ListView inputListView;
	protected ArrayList<String> dataArray;
	protected AbstractAdaptor<String> inputAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		dataArray = new ArrayList<String>();
		onCreateActivity();
		setData();
	}
	
	public void onCreateActivity() {
		// The title feature must be requested before setContentView, or the window rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0));		

		setContentView(R.layout.main_input_body_select);				

		// Notes FOR List View
		inputListView = (ListView)findViewById(R.id.inputList);
		// In always-scroll transcript mode the list jumps to its last row whenever the data
		// changes.
		inputListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		inputListView.setOnItemClickListener(this);
	}

	public abstract void setData();
	
	public void listUpdate() {
	    // The update is posted to the list view's queue so setItem runs on the UI thread;
	    // inputAdapter must be assigned by then.
	    inputListView.post(new Runnable() { 
	        public void run() { 
	        	inputAdapter.setItem(dataArray);
	        }
	    });
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id)
	{						
		String result = dataArray.get(position);
		Intent i =new Intent();
		i.putExtra("CATEGORY", result);
		i.putExtra("POSITION",position);
		setResult(Activity.RESULT_OK,i);
		finish();
	}
}
