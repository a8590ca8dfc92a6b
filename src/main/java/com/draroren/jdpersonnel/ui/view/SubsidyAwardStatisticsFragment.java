/*
 * Hosts a two-tab screen: a ViewPager holding a subsidy application list and a subsidy dock list,
 * with two TextViews above it acting as tabs. A tab tap calls check to restyle the tabs and then
 * moves the pager; a swipe reaches check through onPageSelected, so the tab styling follows the
 * page either way. currIndex keeps the last page index reported by the listener.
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
public class SubsidyAwardStatisticsFragment extends BaseFragment {

    private TextView subsidyApplication, subsidyDock;
    /**
     * Child fragments for the pager, in order: index 0 is the application list, index 1 the dock
     * list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int currIndex = 0;
    private ViewPager mViewPager;
    private MyFragmentPagerAdapter fragmentAdapter;

    public SubsidyAwardStatisticsFragment() {

    }

    public SubsidyAwardStatisticsFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.subsidy_award_statistics_layout, null);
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
        subsidyApplication = (TextView) view.findViewById(R.id.subsidy_award_statistics_layout_subsidy_application);
        subsidyDock = (TextView) view.findViewById(R.id.subsidy_award_statistics_layout_subsidy_dock);
        mViewPager = (ViewPager) view.findViewById(R.id.subsidy_award_statistics_layout_viewpager);
    }

    //初始化fragment
    private void initFragment() {
        // Clearing first keeps the list at exactly two entries if onActivityCreated runs again on
        // the same instance.
        if (fragments.size() != 0) {
            fragments.clear();
        }
        SubsidyAwardApplicationListFragment subsidyAwardApplicationListFragment = new SubsidyAwardApplicationListFragment(activity);
        fragments.add(subsidyAwardApplicationListFragment);
        SubsidyAwardDockListFragment subsidyAwardDockListFragment = new SubsidyAwardDockListFragment(activity);
        fragments.add(subsidyAwardDockListFragment);
        // The child fragment manager nests the two list fragments inside this fragment rather than
        // the Activity.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // ViewPager treats limits below 1 as 1, so the neighbouring page is still created and kept
        // alive.
        mViewPager.setOffscreenPageLimit(0);
    }

    private void setListener() {
        subsidyApplication.setOnClickListener(this);
        subsidyDock.setOnClickListener(this);
        // The listener keeps the tab styling in step when the user swipes instead of tapping a
        // tab.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.subsidy_award_statistics_layout_subsidy_application:
                check(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.subsidy_award_statistics_layout_subsidy_dock:
                check(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Only 0 and 1 change anything; the selected tab gets the "check" background and white text,
     * the other the "normal" background and tab_text_checked color.
     */
    private void check(int currIndex) {
        if (currIndex == 0) {
            subsidyApplication.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
            subsidyApplication.setTextColor(getResources().getColor(R.color.white));
            subsidyDock.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
            subsidyDock.setTextColor(getResources().getColor(R.color.tab_text_checked));
        } else if (currIndex == 1) {
            subsidyApplication.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
            subsidyApplication.setTextColor(getResources().getColor(R.color.tab_text_checked));
            subsidyDock.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
            subsidyDock.setTextColor(getResources().getColor(R.color.white));
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reads the pager's current item rather than the state value, so it reflects the page
            // the user settled on.
            currIndex = mViewPager.getCurrentItem();
            if (currIndex == 0) {
                subsidyApplication.setFocusable(true);
            } else if (currIndex == 1) {
                subsidyDock.setFocusable(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("onPageScrolled" + position);
        }

        @Override
        public void onPageSelected(int position) {
            // Firing on every page change, including those from setCurrentItem, means a tab tap
            // calls check twice with the same index.
            currIndex = position;
            check(position);
        }
    }
}
