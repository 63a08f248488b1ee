/*
 * Application subclass that, when created, exposes itself through the static instance field and
 * registers one ActivityLifecycleTracker as an activity lifecycle callback, skipping registration
 * when a tracker is already set.
 */
package com.brarovik.cashieragent;

import support.activity.core.lifecycle.ActivityLifecycleTracker;
import support.framework.base.BaseApplication;

public final class App extends BaseApplication {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Register the shared activity tracker only once per process
        if (ActivityLifecycleTracker.instance == null) {
            ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
            ActivityLifecycleTracker.instance = tracker;
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker.instance);
        }
    }


}
