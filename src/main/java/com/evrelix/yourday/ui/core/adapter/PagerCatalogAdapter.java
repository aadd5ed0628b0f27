/*
 * Feeds a view pager from a fixed array of page fragments: position n returns the nth given page,
 * and the count is the array length, so positions run from 0 to length minus one.
 */
package com.evrelix.yourday.ui.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrelix.yourday.ui.fragment.base.BasePage;

public class PagerCatalogAdapter extends FragmentPagerAdapter {

	private final BasePage[] pages;

	/**
	 * The pages are shown in the order given.
	 */
	public PagerCatalogAdapter(FragmentManager fm, BasePage[] pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages[position];
	}

	@Override
	public int getCount() {
		return pages.length;
	}

}
