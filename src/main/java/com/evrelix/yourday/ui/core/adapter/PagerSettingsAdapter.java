/*
 * Feeds settings fragments to a pager through FragmentPagerAdapter, and picks the page set once in
 * the constructor. When isTV is true there is only the main page. Otherwise the pages run video,
 * audio, main, in that order.
 */
package com.evrelix.yourday.ui.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrelix.yourday.ui.fragment.base.BaseSettingsFragment;
import com.evrelix.yourday.ui.fragment.settings.AudioSettingsFragment;
import com.evrelix.yourday.ui.fragment.settings.MainSettingsFragment;
import com.evrelix.yourday.ui.fragment.settings.VideoSettingsFragment;

public class PagerSettingsAdapter extends FragmentPagerAdapter {

	/**
	 * Fixed after construction and read by both getItem and getCount, so valid positions run from
	 * 0 to its length minus one.
	 */
	private BaseSettingsFragment[] pages;	
	
	public PagerSettingsAdapter(FragmentManager fm, boolean isTV, MainSettingsFragment main, AudioSettingsFragment audio,VideoSettingsFragment video) {
		super(fm);
		// Create pages
		if(isTV){
			pages = new BaseSettingsFragment[1];
			pages[0] = main;
		}else{
			pages = new BaseSettingsFragment[3];
			pages[0] = video;
			pages[1] = audio;
			pages[2] = main;
		}
		
	}
	
	@Override
	public Fragment getItem(int position) {
		// Returns the instance passed to the constructor instead of creating one, so the pager
		// gets back the same fragment objects.
		return pages[position];
	}
	
	@Override
	public int getCount() {
		return pages.length;
	}

}
