/*
 * Shows two team work lists in a swipeable two-page pager, with two tab labels above it. A tab
 * click and a page swipe both call check() to restyle the tabs, so the labels follow the visible
 * page whichever way it changed. onActivityCreated must run initView before setListener and
 * initFragment, because those two use the views it looks up. A right-hand text button appears only
 * for users at level "1" or "3", and clicking it opens the screen for adding a team work entry.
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

/**
 * The extra constructor stores the host activity, which the lists and intents here use as their
 * context.
 */
@SuppressLint("ValidFragment")
public class TeamWorkFragment extends BaseFragment {
    private TextView all, enrolment;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tracks the pager's current page, which is 0 or 1. Both onPageScrollStateChanged and
     * onPageSelected update it.
     */
    private int currIndex = 0;
    private MyFragmentPagerAdapter fragmentAdapter;


    public TeamWorkFragment() {
    }

    public TeamWorkFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.team_work_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLeftBtnVisible();
        // The label is always set, but the level check below decides whether the button is shown.
        setRightTxt("发起");
        if ("1".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())) {
            setRightTxtVisible();
        } else {
            setRightTxtInVisible();
        }
        initView();
        setListener();
        initFragment();
    }

    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();
        Intent intent = new Intent(activity, AddTeamWorkActivity.class);
        startActivity(intent);
    }

    private void initView() {
        View view = getView();
        all = (TextView) view.findViewById(R.id.team_work_layout_all);
        enrolment = (TextView) view.findViewById(R.id.team_work_layout_enrolment);
        mViewPager = (ViewPager) view.findViewById(R.id.team_work_layout_viewpager);
    }

    /**
     * Clearing first keeps the list at two pages if this runs again, instead of piling up
     * duplicates. Page 0 is the type "2" list behind the "all" tab, and page 1 is the type "1"
     * list behind the enrolment tab.
     */
    private void initFragment() {
        if (fragments.size() != 0) {
            fragments.clear();
        }
        TeamWorkListFragment fragment = new TeamWorkListFragment(activity);
        fragment.setType("2");
        fragments.add(fragment);
        TeamWorkListFragment fragment1 = new TeamWorkListFragment(activity);
        fragment1.setType("1");
        fragments.add(fragment1);
        // The child fragment manager ties the nested list fragments to this fragment's lifecycle,
        // not to the activity's.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // ViewPager treats a limit below 1 as 1, so the neighbouring page is still built ahead of
        // time.
        mViewPager.setOffscreenPageLimit(0);
    }

    private void setListener() {
        all.setOnClickListener(this);
        enrolment.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.team_work_layout_all:
                // check() is called here directly because setCurrentItem on the page already
                // showing fires no onPageSelected, and the tabs would not be restyled.
                check(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.team_work_layout_enrolment:
                check(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Swaps the checked and normal backgrounds and text colours between the two tabs. Any index
     * other than 0 or 1 changes nothing.
     */
    private void check(int index) {
        if (index == 0) {
            all.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
            all.setTextColor(getResources().getColor(R.color.white));
            enrolment.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
            enrolment.setTextColor(getResources().getColor(R.color.tab_text_checked));
        } else if (index == 1) {
            all.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
            all.setTextColor(getResources().getColor(R.color.tab_text_checked));
            enrolment.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
            enrolment.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reads the page from the pager, not from a parameter, because this callback only
            // reports the scroll state.
            currIndex = mViewPager.getCurrentItem();
            if (currIndex == 0) {
                all.setFocusable(true);
            } else if (currIndex == 1) {
                enrolment.setFocusable(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("onPageScrolled" + position);
        }

        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            check(position);
        }
    }
}
