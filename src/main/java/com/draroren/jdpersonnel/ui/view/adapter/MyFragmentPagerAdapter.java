/*
 * Supplies a ViewPager with fragment pages from a list set after construction, and the page count
 * follows that list's size.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one per fragment in the list given to setFragments.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, so the caller's list is used as is.
	 */
	private ArrayList<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		// Tells the pager the pages may have changed, so it queries getCount again.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// Zero until setFragments is called, so no page is requested before then.
		return fragments == null ? 0 : fragments.size();
	}
}
