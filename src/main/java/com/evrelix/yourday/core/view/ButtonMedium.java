/*
 * A Button that applies the shared medium typeface from AppYourDay in each constructor, so any
 * layout inflating it gets that font without extra code.
 */
package com.evrelix.yourday.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.evrelix.yourday.AppYourDay;

@SuppressLint("AppCompatCustomView")
public class ButtonMedium extends Button {

	public ButtonMedium(Context context) {
		super(context);
		init();
	}

	public ButtonMedium(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ButtonMedium(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The platform default typeface stays in place while the shared font is null.
	 */
	protected void init() {
		if (AppYourDay.fontMedium != null) {
			setTypeface(AppYourDay.fontMedium);
		}
	}
}
