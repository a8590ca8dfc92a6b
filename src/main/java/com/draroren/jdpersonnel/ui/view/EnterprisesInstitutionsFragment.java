/*
 * Presents two swipeable pages, EnterprisesListFragment and InstitutionListFragment, under a pair
 * of tab labels in a ViewPager. Tapping a label styles it through check and moves the pager;
 * swiping fires onPageSelected, which calls check for the new page, so the labels follow the pager
 * either way. currIndex records the current page. Views are looked up before listeners and the
 * adapter are attached, since both steps use them.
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
 * The lint warning is silenced because the extra constructor passes the host activity.
 */
@SuppressLint("ValidFragment")
public class EnterprisesInstitutionsFragment extends BaseFragment {

    private TextView enterprise, institution;

    private ViewPager mViewPager;

    private MyFragmentPagerAdapter fragmentAdapter;

    /**
     * Pages in tab order: index 0 enterprises, index 1 institutions; check and onClick use the
     * same indices.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int currIndex = 0;

    public EnterprisesInstitutionsFragment(){
    }

    public EnterprisesInstitutionsFragment(Activity activity){
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.enterprises_institutions_layout,null);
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

    private void initView(){
        View view = getView();
        enterprise = view.findViewById(R.id.enterprises_institutions_layout_enterprise);
        institution = view.findViewById(R.id.enterprises_institutions_layout_institution);

        mViewPager = view.findViewById(R.id.enterprises_institutions_layout_viewpager);
    }

    private void initFragment(){
        // Clearing first keeps a repeated call from adding a second copy of each page.
        if(fragments.size() != 0){
            fragments.clear();
        }

        EnterprisesListFragment entrepreneur = new EnterprisesListFragment(activity);
        fragments.add(entrepreneur);

        InstitutionListFragment personnel = new InstitutionListFragment(activity);
        fragments.add(personnel);

        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(fragments);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setOffscreenPageLimit(0);
    }

    private void setListener(){
        enterprise.setOnClickListener(this);
        institution.setOnClickListener(this);
        // Swipes reach MyOnPageChangeListener, which keeps the label styling in step with the
        // pager.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.enterprises_institutions_layout_enterprise:
                check(0);
                // Styling happens before setCurrentItem; when the page actually changes, the pager
                // also fires onPageSelected, which calls check again with the same index.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.enterprises_institutions_layout_institution:
                check(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Gives the selected label its check background and white text, and the other label its normal
     * background and tab_text_checked color; any index other than 0 or 1 changes nothing.
     */
    private void check(int index){
        if (index == 0){
            enterprise.setBackgroundResource(R.drawable.introduction_personnel_check_bg);
            enterprise.setTextColor(getResources().getColor(R.color.white));
            institution.setBackgroundResource(R.drawable.mainland_personnel_normal_bg);
            institution.setTextColor(getResources().getColor(R.color.tab_text_checked));
        }else if(index == 1){
            enterprise.setBackgroundResource(R.drawable.introduction_personnel_normal_bg);
            enterprise.setTextColor(getResources().getColor(R.color.tab_text_checked));
            institution.setBackgroundResource(R.drawable.mainland_personnel_check_bg);
            institution.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
            // Reads the pager's current page on each scroll-state change and makes that page's
            // label focusable.
            currIndex = mViewPager.getCurrentItem();

            if (currIndex == 0) {
                enterprise.setFocusable(true);
            } else if (currIndex == 1) {
                institution.setFocusable(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("onPageScrolled"+position);
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page, whether by swipe or through setCurrentItem, restyles the labels.
            currIndex = position;
            check(position);
        }

    }
}
