/*
 * Hosts LoginFragment and needs two back presses within 2000 ms to exit. The first press shows a
 * toast and records the time; a second press inside that window calls exitApp.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;
import android.widget.Toast;

import com.draroren.jdpersonnel.R;

public class LoginActivity extends BaseActivity {

    private LoginFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new LoginFragment(this);
        switchContent(fragment);
    }

    /**
     * Starting at 0 makes the first press always take the toast branch.
     */
    long touchTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= 2000) {
            Toast.makeText(this, getString(R.string.double_click_to_exit), Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            exitApp();
        }
    }

}
