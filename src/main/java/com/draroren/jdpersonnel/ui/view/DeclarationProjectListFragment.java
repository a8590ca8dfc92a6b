/*
 * Hosts two DeclarationProjectItemFragment pages in a ViewPager, with type "1" behind the first
 * tab and type "2" behind the second, and uses two TextViews as tabs. Clicking a tab restyles both
 * tabs through check and moves the pager. Swiping fires onPageSelected, which calls check with the
 * new page, so the tab styling follows the pager in both cases. initView must run before
 * setListener and initFragment, since both use the views it finds.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ui.view.adapter.MyFragmentPagerAdapter;
import com.draroren.jdpersonnel.utils.Log;

import java.util.ArrayList;

/**
 * 项目申报界面
 */
@SuppressLint("ValidFragment")
public class DeclarationProjectListFragment extends BaseFragment {
	/**
	 * Tab views for the two pages; index 0 is the introduced-personnel tab and index 1 is the
	 * domestic-personnel tab.
	 */
	private TextView introductionPersonnel, mainlandPersonnel;// 引进人才,国内人才

	private ViewPager mViewPager;
	/**
	 * Pages in pager order; a page's position here must match the tab index passed to check.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * The last known pager page, updated by onPageSelected and onPageScrollStateChanged.
	 */
	private int currIndex = 0;
	private MyFragmentPagerAdapter fragmentAdapter;

	public DeclarationProjectListFragment() {
		super();
	}

	public DeclarationProjectListFragment(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.declaration_project_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLeftBtnVisible();
		initView();
		setListener();
		initFragment();
	}

	private void initView() {
		View view = getView();
		introductionPersonnel = (TextView) view
				.findViewById(R.id.declaration_project_list_layout_introduction_personnel);
		mainlandPersonnel = (TextView) view
				.findViewById(R.id.declaration_project_list_layout_mainland_personnel);
		mViewPager = (ViewPager) view
				.findViewById(R.id.declaration_project_list_layout_viewpager);
	}

	private void initFragment() {
		// The list is emptied first, so each call leaves exactly the two pages added below.
		if (fragments.size() != 0) {
			fragments.clear();
		}

		DeclarationProjectItemFragment itemFragment1 = new DeclarationProjectItemFragment(
				activity);
		itemFragment1.setType("1");
		fragments.add(itemFragment1);

		DeclarationProjectItemFragment itemFragment2 = new DeclarationProjectItemFragment(
				activity);
		itemFragment2.setType("2");
		fragments.add(itemFragment2);

		// The child fragment manager is used because the pages live inside this fragment rather
		// than directly in the activity.
		fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
		fragmentAdapter.setFragments(fragments);
		mViewPager.setAdapter(fragmentAdapter);
		mViewPager.setOffscreenPageLimit(0);
	}

	private void setListener() {
		introductionPersonnel.setOnClickListener(this);
		mainlandPersonnel.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.declaration_project_list_layout_introduction_personnel:// 引进人才
			// The tab is styled at once; if the page actually changes, onPageSelected calls check
			// again with the same index.
			check(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.declaration_project_list_layout_mainland_personnel:// 国内人才
			check(1);
			mViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Only index 0 or 1 changes anything. For example, index 1 gives the domestic tab its checked
	 * background and white text, and gives the introduced tab its normal background with the
	 * tab_text_checked color.
	 */
	private void check(int index) {
		if (index == 0) {
			introductionPersonnel
					.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
			introductionPersonnel.setTextColor(getResources().getColor(
					R.color.white));
			mainlandPersonnel
					.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
			mainlandPersonnel.setTextColor(getResources().getColor(
					R.color.tab_text_checked));
		} else if (index == 1) {
			introductionPersonnel
					.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
			introductionPersonnel.setTextColor(getResources().getColor(
					R.color.tab_text_checked));
			mainlandPersonnel
					.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
			mainlandPersonnel.setTextColor(getResources().getColor(
					R.color.white));
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// When the scroll state changes, this reads the current page and makes the matching
			// tab focusable.
			currIndex = mViewPager.getCurrentItem();
			if (currIndex == 0) {
				introductionPersonnel.setFocusable(true);
			} else if (currIndex == 1) {
				mainlandPersonnel.setFocusable(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Log.i("onPageScrolled" + position);
		}

		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			check(position);
		}
	}

}
