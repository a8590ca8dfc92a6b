/*
 * Shows two pages of declaration statistics in a ViewPager, one ProjectDeclarationItemFragment of
 * type "1" and one of type "2", under two tab labels. A tab click styles the tabs through check
 * and then moves the pager; a swipe reaches onPageSelected, which calls check as well, so the tab
 * styling follows the pager either way. currIndex is updated from both pager callbacks.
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
 * 描    述：申报情况
 */
@SuppressLint("ValidFragment")
public class ProjectDeclarationStatisticsFragment extends BaseFragment {

    /**
     * Tab labels: introductionPersonnel stands for page 0, mainlandPersonnel for page 1.
     */
    private TextView introductionPersonnel, mainlandPersonnel;

    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter fragmentAdapter;

    private int currIndex = 0;

    public ProjectDeclarationStatisticsFragment(){

        super();
    }

    /**
     * The activity is stored here and handed on to both pages.
     */
    public ProjectDeclarationStatisticsFragment(Activity activity){

        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layout = inflater.inflate(R.layout.project_declaration_statistics_layout, null);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setLeftBtnVisible();

        // initView must come first because setListener and initFragment use the views it finds.
        initView();
        setListener();

        initFragment();
    }

    //初始化控件
    private void initView(){

        View view = getView();

        introductionPersonnel = (TextView) view.findViewById(R.id.project_declaration_statistics_layout_introduction_personnel);
        mainlandPersonnel = (TextView) view.findViewById(R.id.project_declaration_statistics_layout_mainland_personnel);

        mViewPager = (ViewPager) view.findViewById(R.id.project_declaration_statistics_layout_viewpager);
    }


    //初始化fragment
    private void initFragment(){

        // Cleared so that running this again still leaves exactly two pages.
        if(fragments.size() != 0){
            fragments.clear();
        }

        ProjectDeclarationItemFragment fragment1 = new ProjectDeclarationItemFragment(activity);
        // Type is set right after construction, before the pager creates the page and its requests
        // run.
        fragment1.setType("1");
        fragments.add(fragment1);
        ProjectDeclarationItemFragment fragment2 = new ProjectDeclarationItemFragment(activity);
        fragment2.setType("2");
        fragments.add(fragment2);

        // Child fragment manager, since the pages live inside this fragment.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // ViewPager treats a limit below 1 as 1, so the neighbouring page is still created and
        // both pages load at start.
        mViewPager.setOffscreenPageLimit(0);
    }

    //注册控件监听事件
    private void setListener(){

        introductionPersonnel.setOnClickListener(this);
        mainlandPersonnel.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //View点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){

            case R.id.project_declaration_statistics_layout_introduction_personnel:

                // check styles the tab at once; setCurrentItem then fires onPageSelected, which
                // calls check again when the page actually changes.
                check(0);
                mViewPager.setCurrentItem(0);
                break;

            case R.id.project_declaration_statistics_layout_mainland_personnel:

                check(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    //选择
    private void check(int index){
        // Any other index leaves both tabs unchanged.
        if(index == 0){

            introductionPersonnel.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
            introductionPersonnel.setTextColor(getResources().getColor(R.color.white));
            mainlandPersonnel.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
            mainlandPersonnel.setTextColor(getResources().getColor(R.color.tab_text_checked));
        }else if(index == 1){

            introductionPersonnel.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
            introductionPersonnel.setTextColor(getResources().getColor(R.color.tab_text_checked));
            mainlandPersonnel.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
            mainlandPersonnel.setTextColor(getResources().getColor(R.color.white));
        }
    }

    //ViewPager切换监听事件
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            // state is a scroll state constant (0 idle, 1 dragging, 2 settling), not a page index,
            // so currIndex is taken from the pager's current page.
            currIndex = mViewPager.getCurrentItem();
            if(currIndex == 0){
                introductionPersonnel.setFocusable(true);
            }else if(currIndex == 1){
                mainlandPersonnel.setFocusable(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Logs on every scroll callback, which fire many times during one swipe.
            Log.i("onPageScrolled" + position);
        }

        @Override
        public void onPageSelected(int position) {
            // Called for swipes and for setCurrentItem from the tab clicks alike.
            currIndex = position;
            check(position);
        }

    }

}
