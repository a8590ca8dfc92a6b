/*
 * Shows two TalentVisitsListFragment pages in a ViewPager, the first set to type "2" and the
 * second to type "1". The user moves between them by tapping two tab labels or by swiping. A tab
 * click calls check to restyle the labels and then moves the pager. A swipe reaches
 * onPageSelected, which records currIndex and restyles the labels the same way, so both paths keep
 * the labels matched to the visible page. Users of level 1, 2 or 3 also get a button that opens
 * AddTalentVisitsActivity.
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
public class TalentVisitsFragment extends BaseFragment {
    /**
     * Tab labels for pages 0 and 1. This fragment's onClick handles their clicks.
     */
    private TextView all, enrolment;

    /**
     * Child pages in pager order: index 0 is the type "2" list and index 1 is the type "1" list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private MyFragmentPagerAdapter fragmentAdapter;
    private ViewPager mViewPager;

    /**
     * Index of the visible page, updated by the page change listener.
     */
    private int currIndex = 0;

    public TalentVisitsFragment(Activity activity) {
        this.activity = activity;
    }

    public TalentVisitsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.talent_visits_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setLeftBtnVisible();

        setRightTxt("发起");
        // The add button is shown only for levels "1", "2" and "3". Any other level, or none,
        // hides it.
        if ("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())) {
            setRightTxtVisible();
        } else {
            setRightTxtInVisible();
        }

        initView();
        setListener();
        // initView must run before setListener and initFragment, because both use the views it
        // looks up.
        initFragment();
    }

    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();
        Intent intent = new Intent(activity, AddTalentVisitsActivity.class);
        startActivity(intent);
    }

    private void initView() {
        View view = getView();
        all = (TextView) view.findViewById(R.id.talent_visits_layout_all);
        enrolment = (TextView) view.findViewById(R.id.talent_visits_layout_enrolment);

        mViewPager = (ViewPager) view.findViewById(R.id.talent_visits_layout_viewpager);
    }

    private void initFragment() {
        // Clearing keeps the pager at exactly two pages if this method runs again on the same
        // instance.
        if (fragments.size() != 0) {
            fragments.clear();
        }

        TalentVisitsListFragment fragment1 = new TalentVisitsListFragment(activity);
        fragment1.setType("2");
        fragments.add(fragment1);

        TalentVisitsListFragment fragment2 = new TalentVisitsListFragment(activity);
        fragment2.setType("1");
        fragments.add(fragment2);

        // Uses the child fragment manager because the pages live inside this fragment.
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Labels are restyled before the pager moves. onPageSelected applies the same styling
        // again if the page actually changes.
        switch (id) {
            case R.id.talent_visits_layout_all:
                check(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.talent_visits_layout_enrolment:
                check(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Gives the chosen label the check background with white text and the other label the normal
     * background with the tab colour. Positions other than 0 and 1 change nothing.
     */
    private void check(int position) {
        if (position == 0) {
            all.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
            all.setTextColor(getResources().getColor(R.color.white));

            enrolment.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
            enrolment.setTextColor(getResources().getColor(R.color.tab_text_checked));
        } else if (position == 1) {
            all.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
            all.setTextColor(getResources().getColor(R.color.tab_text_checked));

            enrolment.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
            enrolment.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * ViewPager页面切换监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Only makes the label for the current page focusable. Styling is left to onPageSelected.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // state is ViewPager's scroll state (0 idle, 1 dragging, 2 settling), not a page
            // index. currIndex is taken from the pager's current page instead.
            currIndex = mViewPager.getCurrentItem();
            if (currIndex == 0) {
                all.setFocusable(true);
            } else if (currIndex == 1) {
                enrolment.setFocusable(true);
            }
        }

        /**
         * Logs the scroll position and has no other effect.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("onPageScrolled" + position);
        }

        /**
         * Keeps currIndex and the label styling in step with swipes.
         */
        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            check(position);
        }
    }
}
