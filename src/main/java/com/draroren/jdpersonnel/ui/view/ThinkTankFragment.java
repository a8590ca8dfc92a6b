/*
 * Shows the think-tank entry screen, where seven entries each open a list or demand screen.
 * initView sets six entries to a quarter of the screen width and leaves the talent-pool entry at
 * its layout width. setListener routes every entry to onClick, which starts a screen chosen by
 * view id. The talent-demand and skill-demand entries also look up the user's level to choose
 * among three demand screens. Those two entries pass type "2" or "1" respectively.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draroren.jdpersonnel.R;

/**
 * 找智库
 *
 */
@SuppressLint("ValidFragment")
public class ThinkTankFragment extends BaseFragment {

    // 大学智库
    private LinearLayout collegeInstitute;
    // 企业智库
    private LinearLayout enterprisesInstitutions;
    // 政府智库
    private LinearLayout organsUnits;
    // 科研载体
    private LinearLayout scientificResearchCarrier;
    // 人才需求
    private LinearLayout talentDemand;
    // 技能需求
    private LinearLayout skillDemand;
    // 人才库
    private LinearLayout alenttPool;

    public ThinkTankFragment() {

    }

    public ThinkTankFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.think_tank_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("智库");
        initView();
        setListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        View view = getView();

        // 每个入口宽度为屏幕宽度的四分之一
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Integer division. For example, a 1080-pixel screen gives 270 pixels per entry, and 1081
        // also gives 270.
        int width = metric.widthPixels / 4;

        collegeInstitute = (LinearLayout) view.findViewById(R.id.think_tank_layout_college_institute);
        // Uses the layout params already set from the XML; the same params object is changed and
        // then set back.
        ViewGroup.LayoutParams linearParams = collegeInstitute.getLayoutParams();
        linearParams.width = width;
        collegeInstitute.setLayoutParams(linearParams);

        enterprisesInstitutions = (LinearLayout) view.findViewById(R.id.think_tank_layout_enterprises_institutions);
        linearParams = enterprisesInstitutions.getLayoutParams();
        linearParams.width = width;
        enterprisesInstitutions.setLayoutParams(linearParams);

        organsUnits = (LinearLayout) view.findViewById(R.id.think_tank_layout_organs_units);
        linearParams = organsUnits.getLayoutParams();
        linearParams.width = width;
        organsUnits.setLayoutParams(linearParams);

        scientificResearchCarrier = (LinearLayout) view.findViewById(R.id.think_tank_layout_scientific_research_carrier);
        linearParams = scientificResearchCarrier.getLayoutParams();
        linearParams.width = width;
        scientificResearchCarrier.setLayoutParams(linearParams);

        talentDemand = (LinearLayout) view.findViewById(R.id.think_tank_layout_talent_demand);
        linearParams = talentDemand.getLayoutParams();
        linearParams.width = width;
        talentDemand.setLayoutParams(linearParams);

        skillDemand = (LinearLayout) view.findViewById(R.id.think_tank_layout_skill_demand);
        linearParams = skillDemand.getLayoutParams();
        linearParams.width = width;
        skillDemand.setLayoutParams(linearParams);

        // This entry is not resized and keeps the width given in the layout.
        alenttPool = (LinearLayout) view.findViewById(R.id.think_tank_layout_alentt_pool);
    }

    /**
     * 添加监听器
     */
    private void setListener() {
        // All seven entries report to this fragment's onClick, which tells them apart by view id.
        organsUnits.setOnClickListener(this);
        alenttPool.setOnClickListener(this);
        collegeInstitute.setOnClickListener(this);
        enterprisesInstitutions.setOnClickListener(this);
        scientificResearchCarrier.setOnClickListener(this);
        talentDemand.setOnClickListener(this);
        skillDemand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 政府机构
            case R.id.think_tank_layout_organs_units: {
                Intent intent = new Intent(activity, InstitutionListActivity.class);
                startActivity(intent);
                break;
            }
            // 人才库
            case R.id.think_tank_layout_alentt_pool: {
                Intent intent = new Intent(activity, AlenttPoolListActivity.class);
                startActivity(intent);
                break;
            }
            // 大学智库
            case R.id.think_tank_layout_college_institute: {
                Intent intent = new Intent(activity, CollegeInstituteListActivity.class);
                startActivity(intent);
                break;
            }
            // 企业机构
            case R.id.think_tank_layout_enterprises_institutions: {
                Intent intent = new Intent(activity, EnterprisesListActivity.class);
                startActivity(intent);
                break;
            }
            // 科研载体
            case R.id.think_tank_layout_scientific_research_carrier: {
                Intent intent = new Intent(activity, ScientificResearchCarrierListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.think_tank_layout_talent_demand: {
                // Levels "1" to "3" open the statistics screen, "4" the company list and "5" the
                // demand list. Any other level, null included, opens nothing.
                if ("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())) {
                    Intent intent = new Intent(activity, EnterpriseDemandStatisticsActivity.class);
                    // type "2" marks talent demand; the skill-demand entry below sends "1" to the
                    // same three screens.
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if ("4".equals(getUser(activity).getLevel())) {
                    Intent intent = new Intent(activity, EnterpriseDemandCompanyListActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if ("5".equals(getUser(activity).getLevel())) {
                    Intent intent = new Intent(activity, EnterpriseDemandListActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
                break;
            }
            case R.id.think_tank_layout_skill_demand: {
                // The same level rules as talent demand apply, with type "1".
                if ("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())) {
                    Intent intent = new Intent(activity, EnterpriseDemandStatisticsActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else if ("4".equals(getUser(activity).getLevel())) {
                    Intent intent = new Intent(activity, EnterpriseDemandCompanyListActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else if ("5".equals(getUser(activity).getLevel())) {
                    Intent intent = new Intent(activity, EnterpriseDemandListActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }
}
