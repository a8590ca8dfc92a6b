/*
 * Hosts two lecture list pages in a ViewPager, with two tab labels above it that switch pages and
 * are restyled to mark the current one. Once the activity exists, it looks up the views, wires the
 * tab clicks and the page listener, and then builds the pages. Each page is a
 * TrainingLectureListFragment that is given a type before it is attached. Tab clicks and swipes
 * both end in check, so the tab styling follows the pager either way. A "发起" header button, shown
 * only to users whose level is "1", opens AddTrainingLectureActivity.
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
 * 培训讲座 界面
 */
@SuppressLint("ValidFragment")
public class TrainingLectureFragment extends BaseFragment {

    /**
     * Tab labels: all selects page 0 and enrolment selects page 1.
     */
    private TextView all,enrolment;
    private ViewPager mViewPager;
    private MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the current pager page, written by both the page-selected and the scroll-state
     * callbacks.
     */
    private int currIndex = 0;

    public TrainingLectureFragment(){
        super();
    }

    /**
     * Stores the host in the inherited activity field, which getUser, the intents and both child
     * pages rely on.
     */
    public TrainingLectureFragment(Activity activity){
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the views inside are looked up later in onActivityCreated
        // through getView.
        View mView = inflater.inflate(R.layout.training_lecture_layout, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setLeftBtnVisible();
        setRightTxt("发起");
        // Only level "1" shows the create button; any other level, including a null one, hides it
        // because "1".equals is false.
        if("1".equals(getUser(activity).getLevel())){
            setRightTxtVisible();
        }else{
            setRightTxtInVisible();
        }

        // Order matters: initView fills the view fields that setListener and initFragment
        // dereference, and getView only returns the layout once onCreateView has run.
        initView();
        setListener();

        initFragment();

    }

    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();
        Intent i = new Intent(activity,AddTrainingLectureActivity.class);
        startActivity(i);
    }

    private void initView(){
        View view = getView();
        all = (TextView)view.findViewById(R.id.training_lecture_layout_all);
        enrolment = (TextView)view.findViewById(R.id.training_lecture_layout_enrolment);
        mViewPager = (ViewPager)view.findViewById(R.id.training_lecture_layout_viewpager);
    }

    private void initFragment(){
        // Emptied first so that a repeated onActivityCreated rebuilds exactly two pages instead of
        // adding two more.
        if(fragments.size() != 0){
            fragments.clear();
        }

        // The type is set before the adapter attaches the page, because the list reads it in its
        // own onActivityCreated to choose filters and request data.
        TrainingLectureListFragment fragment1 = new TrainingLectureListFragment(activity);
        fragment1.setType("2");//获取全部

        fragments.add(fragment1);

        TrainingLectureListFragment fragment2 = new TrainingLectureListFragment(activity);
        fragment2.setType("1");//获取已报名

        fragments.add(fragment2);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(fragments);

        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setOffscreenPageLimit(0);

    }

    private void setListener(){
        all.setOnClickListener(this);
        enrolment.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.training_lecture_layout_all:
                // check restyles the tabs at once; if the page actually changes, setCurrentItem
                // then fires onPageSelected, which calls check again with the same index.
                check(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.training_lecture_layout_enrolment:
                check(1);
                mViewPager.setCurrentItem(1);
                break;

            default:

                break;
        }
    }

    /**
     * Gives the chosen tab the checked background and white text, and the other tab the normal
     * background and checked text color; keys other than 0 or 1 change nothing.
     */
    private void check(int key) {
        if (key == 0) {
            all.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
            all.setTextColor(getResources().getColor(R.color.white));
            enrolment.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
            enrolment.setTextColor(getResources().getColor(R.color.tab_text_checked));

        }else if(key == 1) {
            all.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
            all.setTextColor(getResources().getColor(R.color.tab_text_checked));
            enrolment.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
            enrolment.setTextColor(getResources().getColor(R.color.white));

        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reads the pager's current item, because this callback only reports a scroll state
            // and not a position.
            currIndex = mViewPager.getCurrentItem();
            if (currIndex == 0) {
                all.setFocusable(true);
            }else if(currIndex == 1){
                enrolment.setFocusable(true);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("onPageScrolled" + position);
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes reach the tabs through here, which keeps their style in step with the page
            // shown.
            currIndex = position;
            check(position);
        }
    }
}
