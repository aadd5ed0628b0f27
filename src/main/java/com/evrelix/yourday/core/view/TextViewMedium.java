/*
 * A TextView that applies the shared medium typeface from AppYourDay in each constructor, so any
 * layout inflating it gets that font without extra code.
 */
package com.evrelix.yourday.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrelix.yourday.AppYourDay;

@SuppressLint("AppCompatCustomView")
public class TextViewMedium extends TextView {

	public TextViewMedium(Context context) {
		super(context);
		init();
	}

	public TextViewMedium(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewMedium(Context context, AttributeSet attrs, int defStyle) {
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
