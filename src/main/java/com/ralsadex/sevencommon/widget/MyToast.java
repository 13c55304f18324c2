/*
 * Builds toasts from the my_toast layout, putting the text in its message view and choosing a long
 * or short duration by text length.
 */
package com.ralsadex.sevencommon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.sevencommon.R;

public class MyToast extends Toast {
	public MyToast(Context context) {
		super(context);
	}

	public static MyToast makePrompt(Context context, CharSequence text) {
		MyToast result = new MyToast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.my_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setText(text);
		result.setView(v);
		
		// Ten or more characters get LENGTH_LONG: a 10-character message shows long and a
		// 9-character one short, while null text falls to short.
		if(text != null && text.length() >= LONG_DURATION_LIMIT){
			result.setDuration(Toast.LENGTH_LONG);
		}else{
			result.setDuration(Toast.LENGTH_SHORT);
		}
		

		return result;
	}

	public static MyToast makePrompt(Context context, int text) {
		MyToast result = new MyToast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.my_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		// The string is resolved only to measure its length; the TextView below is given the
		// resource id and looks up the text itself.
		String strText = context.getString(text);
		tv.setText(text);
		result.setView(v);
		
		if (strText != null && strText.length() >= LONG_DURATION_LIMIT) {
			result.setDuration(Toast.LENGTH_LONG);
		} else {
			result.setDuration(Toast.LENGTH_SHORT);
		}

		return result;
	}

	private static final int LONG_DURATION_LIMIT = 10;
}
