/*
 * Hosts the bottom tabs and swaps one fragment into the content area per checked tab, creating
 * each tab's fragment on first use and reusing it afterwards. Which tabs show depends on the
 * stored user; levelBtnShow runs at creation, on every resume and on each
 * "action.showThinkTankBtn" broadcast, and it may move the checked tab. The broadcast receiver is
 * registered in onCreate and unregistered in onDestroy. Exiting takes two back presses less than
 * two seconds apart.
 */
package com.draroren.jdpersonnel.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.utils.Log;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Time in milliseconds of the back press that last showed the exit toast; starting at 0 makes
     * the first press show the toast.
     */
    long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkVersion("main");
        // The listener is set before levelBtnShow, so a tab that levelBtnShow checks is switched
        // in through onCheckedChanged. The home fragment is created first, so it is the default
        // content.
        setListener();
        initFragment();
        levelBtnShow();
        showBottom();

        initIntentFilter();
        getCallPermission();
    }

    private void initFragment(){
        homeFragment = new HomeFragment(this);
        switchContent(homeFragment);
    }

    private void setListener() {
        rbGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.home:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment(this);
                }
                switchContent(homeFragment);
                break;
            case R.id.service_guarantee:
                if (serviceGuaranteeFragment == null) {
                    serviceGuaranteeFragment = new ServiceGuaranteeFragment(this);
                }
                switchContent(serviceGuaranteeFragment);
                break;
            case R.id.think_tank:
                if (thinkTankFragment == null) {
                    thinkTankFragment = new ThinkTankFragment(this);
                }
                switchContent(thinkTankFragment);
                break;
            case R.id.mine:
                if (mineFragment == null) {
                    mineFragment = new MineFragment(this);
                }
                switchContent(mineFragment);
                break;
        }
    }

    /**
     * When is_all is "1", the home, service and think-tank tabs show. Level "5" hides think tank
     * again, and if think tank was checked, home is checked first. Any other is_all hides all
     * three tabs and checks mine.
     */
    private void levelBtnShow(){
        if ("1".equals(getUser_2().getIs_all())){
            home.setVisibility(View.VISIBLE);
            serviceGuarantee.setVisibility(View.VISIBLE);
            thinkTank.setVisibility(View.VISIBLE);
            if ("5".equals(getUser_2().getLevel())){ //等级5不显示智库
                if (thinkTank.isChecked()){
                    home.setChecked(true);
                }
                thinkTank.setVisibility(View.GONE);
            }else {
                thinkTank.setVisibility(View.VISIBLE);
            }
        }else {
            home.setVisibility(View.GONE);
            serviceGuarantee.setVisibility(View.GONE);
            thinkTank.setVisibility(View.GONE);
            mine.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("heheeeee    onResume");
        levelBtnShow();
    }

    @Override
    public void onBackPressed() {
        // For example, presses at 10000 and 11500 ms: the first shows the toast and stores 10000,
        // and the second is 1500 ms later, so exitApp runs. A second press at 12000 ms would show
        // the toast again.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= 2000) {
            Toast.makeText(this,getString(R.string.double_click_to_exit),Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            exitApp();
        }
    }

    /**
     * Pairs with the unregister call in onDestroy.
     */
    private void initIntentFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.showThinkTankBtn");
        registerReceiver(mRefreshBroadcastReceiver, mFilter);
    }

    private BroadcastReceiver mRefreshBroadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.showThinkTankBtn".equals(action)) { // 刷新底部按钮显示的广播
                Log.i("heheeeee    showThinkTankBtn");
                levelBtnShow();
            }
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }
}
