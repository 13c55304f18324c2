/*
 * Contract a wheel view uses to count items, get or recycle a view for each index, supply an empty
 * slot view, and subscribe to data changes.
 */
package com.ralsadex.sevencommon.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	
	public int getItemsCount();
	
	public View getItem(int index, View convertView, ViewGroup parent);
	
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	public void registerDataSetObserver(DataSetObserver observer);
	
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
