/*
 * Main screen: it reports home_activity as its content container and, on first creation only, adds
 * a HomeFragment there and puts it on the back stack.
 */
package com.brarovik.cashieragent.ui;

import android.os.Bundle;
import android.util.Log;

import com.brarovik.cashieragent.R;

import pos.app.base.BaseActivity;
import app.ui.fragment.HomeFragment;

/**
 * 应用主页面
 */
public final class MainActivity extends BaseActivity {

    @Override
    public int getContextViewId() {
        return R.id.home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is built on every call, but it is only used when there is no saved state.
        HomeFragment homeFragment = new HomeFragment();
        Log.i("MainActivity","onCreate");
        // A recreated activity gets its HomeFragment back from the saved state.
        if (savedInstanceState != null) {
            return;
        }
        // Because of addToBackStack, pressing back pops the HomeFragment before the activity
        // itself is finished.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.home_activity, homeFragment, "HomeFragment")
                .addToBackStack("HomeFragment")
                .commit();
    }
}
