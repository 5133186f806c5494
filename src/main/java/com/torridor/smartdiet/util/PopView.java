package com.torridor.smartdiet.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window tied to an anchor view. Subclasses give it a content view and may place it in
 * their own show().
 */
public class PopView {
	protected View anchor;
	protected PopupWindow window;

	public PopView(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
	}

	public void setContentView(View root) {
		window.setContentView(root);
	}

	/**
	 * Sizes the window to its content and lets a touch outside it close it.
	 */
	protected void preShow() {
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void show() {
		preShow();
		window.showAsDropDown(anchor);
	}
}
