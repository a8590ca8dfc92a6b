/*
 * Shows two tab labels above a ViewPager that holds two AppropriatePersonnelItemFragment pages, of
 * type "1" and type "2". Tapping a tab restyles both labels through check and moves the pager.
 * Swiping the pager reaches check through onPageSelected, so the tab styling follows either kind
 * of input. currIndex keeps the last page index that the page listener reported.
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

@SuppressLint("ValidFragment")
public class AppropriationFundsStatisticsFragment extends BaseFragment{
	private TextView introductionPersonnel;
	private TextView mainlandPersonnel; 
	private ViewPager mViewPager;
	private MyFragmentPagerAdapter fragmentAdapter;
	/**
	 * Pager pages in tab order: index 0 goes with introductionPersonnel and index 1 with
	 * mainlandPersonnel.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();  	

	private int currIndex = 0;	//选项卡
	
	public AppropriationFundsStatisticsFragment() {
		
	}
	@SuppressLint("ValidFragment")
	public AppropriationFundsStatisticsFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.appropriation_funds_statistics_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLeftBtnVisible();
		initView();
		setListener();
		// initFragment needs mViewPager from initView; setListener attaches the page listener
		// before the adapter is set.
		initFragment();
	}
	
	private void initView() {
		View view = getView();
		introductionPersonnel = (TextView) view
				.findViewById(R.id.appropriation_funds_statistics_layout_introduction_personnel);
		mainlandPersonnel = (TextView) view
				.findViewById(R.id.appropriation_funds_statistics_layout_mainland_personnel);
		mViewPager = (ViewPager) view
				.findViewById(R.id.appropriation_funds_statistics_layout_viewpager);
		
	}
	private void initFragment(){
		// Clears pages left from an earlier onActivityCreated, so the pager holds only the two
		// pages built here.
		if(fragments.size() != 0 ){
			fragments.clear();
		}
		AppropriatePersonnelItemFragment fragment = new AppropriatePersonnelItemFragment(activity);
		fragment.setType("1");
		fragments.add(fragment); 
		AppropriatePersonnelItemFragment fragment1 = new AppropriatePersonnelItemFragment(activity);
		fragment1.setType("2");
		fragments.add(fragment1); 
		
		// The child fragment manager is used because the pages are nested inside this fragment.
		fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());   			 
		fragmentAdapter.setFragments(fragments);
		mViewPager.setAdapter(fragmentAdapter);
		// ViewPager treats any limit below 1 as 1, so the neighbouring page is still kept alive.
		mViewPager.setOffscreenPageLimit(0); 
	}
	private void setListener() {
		introductionPersonnel.setOnClickListener(this);
		mainlandPersonnel.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	/**
	 * 定义pageradapter的监听器 pageradapter的作用就是让pager跟着页面滑动而变动
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Reads the pager's current item on each scroll state change and marks the matching
			// tab focusable; nothing sets it back to unfocusable.
			currIndex = mViewPager.getCurrentItem();
			if (currIndex == 0) {
				introductionPersonnel.setFocusable(true);
			} else if (currIndex == 1) {
				mainlandPersonnel.setFocusable(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Log.i("onPageScrolled" + position);
		}

		@Override
		public void onPageSelected(int position) {
			// Fires for swipes, and also for setCurrentItem when the page changes, so a tab tap
			// can run check twice with the same index.
			currIndex = position;
			check(position);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.appropriation_funds_statistics_layout_introduction_personnel:
			check(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.appropriation_funds_statistics_layout_mainland_personnel:
			check(1);
			mViewPager.setCurrentItem(1);
			break;
		}
			
	}
	
	/**
	 * Index 0 gives the first tab white text on its checked background and the second tab its
	 * normal background; index 1 does the reverse. Any other value changes nothing.
	 */
	private void check(int item){
		if(item == 0){
			introductionPersonnel.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
			introductionPersonnel.setTextColor(getResources().getColor(R.color.white));
			mainlandPersonnel.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
			mainlandPersonnel.setTextColor(getResources().getColor(R.color.tab_text_checked));
		} else if(item == 1){
			introductionPersonnel.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
			introductionPersonnel.setTextColor(getResources().getColor(R.color.tab_text_checked));
			mainlandPersonnel.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
			mainlandPersonnel.setTextColor(getResources().getColor(R.color.white));
		} 
	}
		
}
