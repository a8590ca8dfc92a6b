/*
 * Tabbed container screen: two header labels sit above a ViewPager that holds two
 * MedicalConvalescenceListFragment pages, the first built with type "2" and the second with type
 * "1". onActivityCreated sets up the title bar, binds the views, attaches listeners and then
 * builds the pages, in that order, because listeners and the adapter need the views looked up
 * first. Tapping a label and swiping both lead to check, which restyles the two labels; a label
 * tap also moves the pager. The title bar's right text opens AddMedicalConvalescenceActivity and
 * is shown only for users whose level is "1", "2" or "3".
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
public class MedicalConvalescenceFragment extends BaseFragment {

	private TextView all;
	private TextView enrolment;
	private MyFragmentPagerAdapter fragmentAdapter;
	private ViewPager mViewPager;
	/**
	 * Pages handed to the pager adapter: index 0 goes with the "all" label and index 1 with the
	 * "enrolment" label.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	public MedicalConvalescenceFragment() {
		super();
	}

	/**
	 * Stores the host activity, which is later used by getUser, passed to each list page and used
	 * to build the launch intent.
	 */
	public MedicalConvalescenceFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.medical_convalescence_layout,
				null);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The right-hand text gets its label here, and the user's level below decides whether it
		// is visible.
		setLeftBtnVisible();
		setRightTxt("发起");
		// Any level other than "1", "2" or "3", including null, hides the button; getUser is
		// called again for each comparison.
		if("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())){
			setRightTxtVisible();
		}else{
			setRightTxtInVisible();
		}
		// Order matters: setListener and initFragment both use views that initView looks up.
		initView();
		setListener();
		initFragment();
	}

	@Override
	public void rightTxtOnclick() {
		super.rightTxtOnclick();
		Intent intent = new Intent(activity, AddMedicalConvalescenceActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Index of the page most recently reported by the pager listener.
	 */
	private int currIndex = 0;

	private void initView() {
		View view = getView();
		all = (TextView) view.findViewById(R.id.medical_convalescence_layout_all);
		enrolment = (TextView) view.findViewById(R.id.medical_convalescence_layout_enrolment);
		mViewPager = (ViewPager) view.findViewById(R.id.medical_convalescence_layout_viewpager);
	}
	
	private void initFragment() {
		// Clearing earlier pages means a repeated onActivityCreated rebuilds exactly two pages
		// instead of adding more.
		if(fragments.size() != 0) {
			fragments.clear();
		}
		// Page 0 lists type "2" records and page 1 lists type "1" records.
		MedicalConvalescenceListFragment mainlandPersonnel = new MedicalConvalescenceListFragment(activity);
		mainlandPersonnel.setType("2");
		fragments.add(mainlandPersonnel);
		MedicalConvalescenceListFragment introductionPersonnel = new MedicalConvalescenceListFragment(activity);
		introductionPersonnel.setType("1");
		fragments.add(introductionPersonnel);
		// Uses the child fragment manager, so the pages belong to this fragment and not to the
		// activity.
		fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
		fragmentAdapter.setFragments(fragments);
		mViewPager.setAdapter(fragmentAdapter);				
		mViewPager.setOffscreenPageLimit(0);
	}
	
	private void setListener() {
		all.setOnClickListener(this);
		enrolment.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}	
	
	/**
	 * Keeps label styling in step with swipes: onPageSelected restyles through check, while
	 * scroll-state changes only mark the current label as focusable.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			// Reads the pager's current item on every state change; an index other than 0 or 1
			// changes nothing.
			currIndex = mViewPager.getCurrentItem();
			if(currIndex == 0) {
				all.setFocusable(true);
			}else if(currIndex == 1) {
				enrolment.setFocusable(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Log.i("onPageScrolled"+position);
		}

		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			check(position);
		}		
	}

	/**
	 * A label tap restyles first and then moves the pager; if the page changes, onPageSelected
	 * calls check again with the same index.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.medical_convalescence_layout_all:
			check(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.medical_convalescence_layout_enrolment:
			check(1);
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Only 0 and 1 are handled: the chosen label gets the checked background and white text, and
	 * the other gets the normal background and the tab_text_checked colour; any other value leaves
	 * both unchanged.
	 */
	private void check(int i) {
		if (i == 0) {
			all.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
			all.setTextColor(getResources().getColor(R.color.white));
			enrolment.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
			enrolment.setTextColor(getResources().getColor(R.color.tab_text_checked));
		} else if (i == 1) {
			all.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
			all.setTextColor(getResources().getColor(R.color.tab_text_checked));
			enrolment.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
			enrolment.setTextColor(getResources().getColor(R.color.white));
		}
	}

}
