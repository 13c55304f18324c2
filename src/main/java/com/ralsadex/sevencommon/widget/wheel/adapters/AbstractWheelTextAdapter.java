package com.ralsadex.sevencommon.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel adapter whose items are a layout with a TextView that shows each item's text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private LayoutInflater inflater;

	private int itemResource;

	private int itemTextResource;

	/** The registered observers, for a subclass whose data changes to tell */
	protected List<DataSetObserver> dataSetObservers = new LinkedList<DataSetObserver>();

	/**
	 * @param itemResource the layout of an item
	 * @param itemTextResource the TextView in it that shows the item's text
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/**
	 * @return the text of the item at index
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return getItemView(convertView, parent, getItemText(index));
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return getItemView(convertView, parent, "");
	}

	private View getItemView(View convertView, ViewGroup parent, CharSequence text) {
		View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
		((TextView) view.findViewById(itemTextResource)).setText(text);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservers.remove(observer);
	}
}
