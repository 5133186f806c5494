/*
 * Shows each stored user as one list row: a check mark for the user whose id equals
 * Utils.getUserId, name, a gender letter in a colour, the birthday value, the photo or a
 * placeholder, and a delete button. The photo and the delete button both carry the row's Userinfo
 * as their tag and share the one listener given to setOnClickListener, so that listener must tell
 * them apart by view and read the user from the tag. The listener is read when a row is bound, so
 * set it before the list is drawn. deleteCandidate picks the single row whose photo is swapped for
 * the delete button.
 */
package com.torridor.smartdiet.activity.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.model.Userinfo;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.Utils;

import java.util.List;

public class UserinfoAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<Userinfo> mInputItems;
	/**
	 * Position of the row that shows its delete button; -1 matches no position, so no row shows
	 * one.
	 */
	private int deleteCandidate = -1;
	private boolean editing;
	private View.OnClickListener onClickListener;

	public UserinfoAdapter(Context context, List<Userinfo> inputItems) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInputItems = inputItems;
	}

	/**
	 * Redraws only when the position really changes, so setting the same row again costs nothing.
	 */
	public void setDeleteCandidate(int deleteCandidate) {
		if (this.deleteCandidate != deleteCandidate) {
			this.deleteCandidate = deleteCandidate;
			notifyDataSetChanged();
		}
	}

	public int getDeleteCandidate() {
		return deleteCandidate;
	}

	/**
	 * Unlike setDeleteCandidate, this redraws on every call, even when the value is unchanged.
	 */
	public void setEditing(boolean editing) {
		this.editing = editing;
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void addItem(Userinfo userinfo) {
		mInputItems.add(userinfo);
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list reference itself, so later addItem and clearItem change the list the caller
	 * passed in.
	 */
	public void setItem(List<Userinfo> inputItems) {
		mInputItems = inputItems;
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
		// The position is the id, so an id names a different user once rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Userinfo userinfo = mInputItems.get(position);

		View v = convertView;
		// A recycled row may still hold another user's state, which is why every child view below
		// is set on every call, visibility included.
		if (v == null) {
			v = mInflater.inflate(R.layout.layout_userinfo_item, parent, false);
		}
		
		TextView txtCheckMark = ((TextView) v.findViewById(R.id.txt_check_mark));
		txtCheckMark.setVisibility(userinfo.user_id == Utils.getUserId(parent.getContext()) ? 
				View.VISIBLE : View.INVISIBLE);

		TextView txtTitle = ((TextView) v.findViewById(R.id.txt_user_name));
		txtTitle.setText(userinfo.name);

		TextView txtSex = ((TextView) v.findViewById(R.id.txt_user_sex));
		// Any gender value other than MALE is shown as a red "F".
		txtSex.setText(userinfo.gender == BodyConstants.MALE ? "M" : "F");
		txtSex.setTextColor(userinfo.gender == BodyConstants.MALE ? Color.BLUE : Color.RED);

		TextView txtBirth = ((TextView) v.findViewById(R.id.txt_user_birthyear));
		txtBirth.setText(String.valueOf(userinfo.birthday));

		ImageView imgPhoto = (ImageView) v.findViewById(R.id.img_photo);
		if (userinfo.photo != null) {
			imgPhoto.setImageBitmap(Utils.byteArrayToBitmap(userinfo.photo));
		} else {
			imgPhoto.setImageResource(R.drawable.photo_none);
		}
		// The tag lets the shared listener know which user was tapped.
		imgPhoto.setTag(userinfo);
		imgPhoto.setOnClickListener(onClickListener);

		Button btnDelete = (Button) v.findViewById(R.id.btn_delete);
		btnDelete.setTag(userinfo);
		btnDelete.setOnClickListener(onClickListener);
		
		// The current user can never be offered for deletion
		View layoutUserPhoto = v.findViewById(R.id.layout_user_photo);
		// For example, with deleteCandidate 2 and row 2 being the current user, the row keeps its
		// photo and the delete button stays hidden.
		if (deleteCandidate == position && userinfo.user_id != Utils.getUserId(parent.getContext())) {
				btnDelete.setVisibility(View.VISIBLE);
				layoutUserPhoto.setVisibility(View.INVISIBLE);
		} else {
			btnDelete.setVisibility(View.INVISIBLE);
			layoutUserPhoto.setVisibility(View.VISIBLE);
		}
		return v;
	}

}
