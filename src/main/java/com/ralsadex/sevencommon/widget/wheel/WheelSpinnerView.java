/*
 * Single-item horizontal wheel used as a spinner: setAdapterData wraps a string array in an
 * adapter that inflates wheel_spinner_item rows, and getSelectedItem reads the same array at the
 * wheel's current index. The overridden center drawing paints left and right arrows when they are
 * enabled and swaps the background by focus, with onFocusChanged recording focus and forcing a
 * redraw.
 */
package com.ralsadex.sevencommon.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.sevencommon.R;
import com.ralsadex.sevencommon.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 自定义美化Wheel
 */
public class WheelSpinnerView extends WheelView {

	private Context mContext;
	/**
	 * Loaded once per instance, after the superclass constructor and before the constructor body
	 * runs.
	 */
	private Drawable mLeftDrawable = getResources().getDrawable(R.drawable.arrow_left);
	private Drawable mRightDrawable = getResources().getDrawable(R.drawable.arrow_right);
	private String[] mType;
	private boolean mVisibleArrow = true;
	private boolean isFocus = false;

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		isFocus = gainFocus;
		// Redraw so drawCenterRect picks up the new focus background.
		invalidate();
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * 设置是否显示箭头
	 * @param flag true:显示 false:隐藏
	 */
	public void setVisibleArrow(boolean flag){
		mVisibleArrow = flag;
	}

	public WheelSpinnerView(Context context) {
		super(context);
		mContext = context;
		// Every constructor shows one item at a time and scrolls sideways, which gives the spinner
		// look.
		setVisibleItems(1);
		// 设置转盘滚动方向为水平向
		setOrientation(HORIZONTAL);
	}

	public WheelSpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setVisibleItems(1);
		// 设置转盘滚动方向为水平向
		setOrientation(HORIZONTAL);
	}

	/**
	 * 设置数据适配器
	 * @param type 值列表
	 */
	public void setAdapterData(String[] type){
		// The raw array is kept for getSelectedItem, and the adapter copies it into its own list;
		// a null array fails inside Arrays.asList.
		mType = type;
		setViewAdapter(new SpinnerAdapter(mContext, mType));
	}

	/**
	 * 获取数据
	 * @return null 或 值列表
	 */
	public String[] getAdapterData(){
		return mType;
	}
	public WheelSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setVisibleItems(1);
		// 设置转盘滚动方向为水平向
		setOrientation(HORIZONTAL);
	}

	class SpinnerAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> itemList;

		protected SpinnerAdapter(Context context, String[] type) {
			super(context, R.layout.wheel_spinner_item, R.id.spinner_item);
			itemList = new ArrayList<String>(Arrays.asList(type));
		}

		@Override
		public int getItemsCount() {
			if(itemList != null) {
				return itemList.size();
			}
			return 0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return itemList.get(index);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}
	}

	/**
	 * 获得当前选中值的位置
	 * @return 0 ……
	 */
	public int getSelectedItemPosition(){
		return getCurrentItem();
	}

	/**
	 * 获得当前选中的项值
	 * @return 空字符串 或 当前选值
	 */
	public String getSelectedItem(){
		int position = getCurrentItem();
		// A missing array or an index outside it returns an empty string instead of throwing.
		if(mType == null || mType.length <= position || position < 0){
			return "";
		}
		return mType[position];
	}

	@Override
	protected void drawCenterRect(Canvas canvas) {
        if (mVisibleArrow) {
	        // 设置箭头显示图案
	        int center = getHeight() / 2;
	        // Arrows are 15 px wide and 32 px tall, centered vertically: with a height of 60 the
	        // center is 30, so the bounds run from 14 to 46.
	        int offset = 16;
	        mLeftDrawable.setBounds(0, center - offset, 15, center + offset);
	        mLeftDrawable.draw(canvas);
	        mRightDrawable.setBounds(getWidth() - 15, center - offset, getWidth(), center + offset);
	        mRightDrawable.draw(canvas);
        }

        if (isFocus) {
        	setBackgroundResource(R.drawable.list_switch_select);
        }else {
        	setBackgroundColor(0x5F5F5F);
		}
	}
}
