/*
 * Generic list adapter base that holds a list of items, a Context and a LayoutInflater, and leaves
 * getView to subclasses. Each mutator changes or replaces the list and then calls
 * notifyDataSetChanged so the attached view redraws.
 */
package com.torridor.smartdiet.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torridor.smartdiet.util.AndroidLog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdaptor <T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	protected LayoutInflater inflater;
	protected AndroidLog log = AndroidLog.getLogger(getClass());
	
	/**
	 * This constructor leaves context, inflater and items null. setContext must run before
	 * inflate, and a list must be set before addItem or clearItem.
	 */
	public AbstractAdaptor() {
		super();
	}
	
	public AbstractAdaptor(Context context) {
		setContext(context);
	}
	
	/**
	 * The caller's list is kept by reference, so outside changes appear after the next notify. The
	 * array constructor instead copies into a new ArrayList.
	 */
	public AbstractAdaptor(Context context, List<T> objects) {
		this(context);
		this.items = objects;
	}
	
	public AbstractAdaptor(Context context, T[] objects) {
		this(context);
		this.items = new ArrayList<T>();
		for (T item : objects) {
			this.items.add(item);
		}
	}
	
	public void setContext(Context context) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addItem(T t) {
		items.add(t);
		this.notifyDataSetChanged();
	}
	
	public void setItem(List<T> list)
	{
		items = list;
		this.notifyDataSetChanged();
	}
	
	public void clearItem() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return items != null ? items.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public T getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are inserted or removed.
		return position;
	}

	/**
	 * Inflate한다.
	 */
	protected final View inflate(int resource, ViewGroup root, boolean attachToRoot) {
		return inflater.inflate(resource, root, attachToRoot);
	}
}
