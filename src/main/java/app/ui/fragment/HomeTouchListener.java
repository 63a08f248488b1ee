/*
 * Counts quick taps on a view and opens MultiTapAction on the sixth, each tap timed against the
 * previous one.
 */
package app.ui.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * 每次间隔不超过 500ms 连续点击 6 次后启动 MultiTapAction
 */
public final class HomeTouchListener implements View.OnTouchListener {
    public final HomeFragment fragment;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // All actions return true, since consuming ACTION_DOWN is what lets ACTION_UP arrive; this
        // also keeps the view's own click handling from running.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            Log.i("HomeFragment", "actionTimes:" + fragment.actionTimes);
            int actionTimes = fragment.actionTimes;
            if (actionTimes == 0) {
                fragment.actionTimes = actionTimes + 1;
            } else if (currentTime - fragment.sessionStartTime > 500L) {
                fragment.actionTimes = 1;
            } else {
                Job exitJob = fragment.exitJob;
                if (exitJob != null) {
                    // Every tap that continues a sequence cancels the pending exitJob.
                    exitJob.cancel(null);
                }
                fragment.exitJob = null;
                if (++fragment.actionTimes >= 6) {
                    fragment.actionTimes = 0;
                    fragment.sessionStartTime = 0L;
                    // Launched in the lifecycle scope, so the action is cancelled when the
                    // fragment is destroyed.
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment);
                    BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new MultiTapAction(fragment));
                    return true;
                }
            }
            fragment.sessionStartTime = currentTime;
        }
        return true;
    }

    public HomeTouchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
