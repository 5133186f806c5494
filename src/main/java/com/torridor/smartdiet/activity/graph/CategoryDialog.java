/*
 * Shows a picker of record kinds at a limited width and passes the choice to a
 * CategoryDialogListener. Mode 1 fills an ExpandableListView from ExpAdapter with every group. Any
 * other mode shows a flat CategoryAdapter list for the group whose table-name array holds the
 * given tb_name. A pick closes the dialog, then calls onSelectedItem with the table name, the
 * label, the group and the child position. In mode 1 the group at index 2 never expands: it opens
 * MeasureResultActivity with the last stored weight, height and body-fat values, or shows a toast
 * when any of them is zero.
 */
package com.torridor.smartdiet.activity.graph;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.measure.MeasureResultActivity;
import com.torridor.smartdiet.util.PreferenceUtil;

public class CategoryDialog extends Dialog{
	/**
	 * Receives each pick, and is called only after the dialog has been dismissed.
	 */
	private CategoryDialogListener listener;
	private ListView view;
	private Context context;
	private CategoryAdapter cAdapter;
	private ExpAdapter eAdapter;

	public interface CategoryDialogListener{
		void onSelectedItem(String tb_name,String data_name,int groupPosition,int childPosition);
		void onCanceled();
	}	

	public CategoryDialog(Context context, CategoryDialogListener listener) {
		// Opens the expandable mode 1 with no table name, which that mode never reads.
		this(context, 1, null, listener);
	}

	/**
	 * view_mode 1 picks dialog_record_category. Any other value picks dialog_record_category_input
	 * and uses tb_name to choose which group's list to show.
	 */
	public CategoryDialog(Context context, int view_mode, String tb_name, CategoryDialogListener listener){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.listener=listener;
		int layout;
		if (view_mode == 1){
			layout = R.layout.dialog_record_category;
		} else {
			layout = R.layout.dialog_record_category_input;
		}
		setContentView(layout);

		// CategoryDialog画面の横幅サイズ
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float width = dm.widthPixels;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dialog takes 85% of the screen width in pixels, truncated to int, so a 1080-pixel
		// display gives a 918-pixel dialog.
		lp.width = (int) (width * 0.85);
		getWindow().setAttributes(lp);

		view = (ListView) findViewById(R.id.category);
		// Every mode but 1 loaded the input layout's plain list above; only mode 1's expandable
		// list reaches the cast to ExpandableListView in the else branch.
		if (view_mode != 1){
			final String[] data1 = context.getResources().getStringArray(R.array.subcategory_list1);
			final String[] data2 = context.getResources().getStringArray(R.array.subcategory_list2);
			final String[] tb1 = context.getResources().getStringArray(R.array.subcategory_tb1);
			final String[] tb2 = context.getResources().getStringArray(R.array.subcategory_tb2);

			// tb_name is matched against both table-name arrays, group 0 first. Because the group
			// 1 loop runs second, a name found in both arrays ends with the group 1 adapter. A
			// null tb_name matches nothing, since equals(null) is false.
			for(String tb : tb1){
				if (tb.equals(tb_name)){
					cAdapter = new CategoryAdapter(context,0, data1, tb1);
				}
			}
			for(String tb : tb2){
				if (tb.equals(tb_name)){
					cAdapter = new CategoryAdapter(context,1, data2, tb2);
				}
			}
			// cAdapter stays null only when tb_name is in neither array.
			if(cAdapter == null){
				this.dismiss();
			}
			view.setAdapter(cAdapter);
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The flat list's position is reported as the child position, and the group
					// comes from the adapter.
					String data = cAdapter.getItem(position);
					String tb = cAdapter.getTb(position);
					CategoryDialog.this.dismiss();
					CategoryDialog.this.listener.onSelectedItem(tb, data,cAdapter.getGroup(), position);
				}
			});	

		} else {
			eAdapter = new ExpAdapter(context);
			((ExpandableListView)view).setAdapter( eAdapter );
			((ExpandableListView)view).setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					boolean ret = false;
					// 体脂肪率の場合、入力式ではなく測定結果を表示
					if (groupPosition == 2){
						float weight = PreferenceUtil.getLastWeight(CategoryDialog.this.context);
						float height = PreferenceUtil.getLastHeight(CategoryDialog.this.context);
						float fat_per = PreferenceUtil.getLastPerFat(CategoryDialog.this.context);
						// A zero in any of the three stored values counts as no measurement, so
						// the result screen opens only when all three are non-zero.
						if ( weight != 0 && height != 0 && fat_per != 0){
							Intent intent = new Intent(CategoryDialog.this.context, MeasureResultActivity.class);
							// The body-fat value goes under the key PercentBodyFats, the same key
							// GraphActivity.onPointClick uses for a clicked body-fat point.
							intent.putExtra("PercentBodyFats", fat_per);
							intent.putExtra("__key_last_weight__",weight);
							intent.putExtra("__key_last_height__",height);
							CategoryDialog.this.context.startActivity(intent);
							
						} else {
							Toast.makeText(CategoryDialog.this.context, "No data", Toast.LENGTH_LONG).show();
						}
						//ダイアログを閉じる
						CategoryDialog.this.dismiss();
						ret = true;
					}
					// Returning false for groups other than 2 leaves ExpandableListView to expand
					// or collapse the group as usual.
					return ret;
				}
			});

			((ExpandableListView)view).setOnChildClickListener( new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// ExpAdapter.getChildView set this tag to the child's table name, so the row
					// view itself carries it.
					String tb_name = (String)v.getTag();
					String data_name = eAdapter.getChild(groupPosition, childPosition);
					CategoryDialog.this.dismiss();
					CategoryDialog.this.listener.onSelectedItem(tb_name, data_name,groupPosition, childPosition);
					return true;
				}
			});
		}
	}
}
