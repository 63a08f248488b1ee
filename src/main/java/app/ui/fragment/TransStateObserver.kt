/*
 * For each payment state event, wakes the screen and dismisses the keyguard if the screen is off,
 * then shows the event's displayMsg as a short toast, replacing any toast still showing.
 * HomeFragment adds one instance as an observer in onViewCreated and removes it in onDestroyView.
 */
package app.ui.fragment

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import app.ui.fragment.BaseFragment.Companion.toast
import app.ui.fragment.HomeFragment.Companion.TAG
import com.brarovik.cashieragent.transaction.bean.LiveEvent
import com.brarovik.cashieragent.transaction.bean.PaymentState

/**
 * 监听交易流程状态的观察者。
 */
class TransStateObserver(val homeFragment: HomeFragment) :Observer<LiveEvent<PaymentState>> {
    override fun onChanged(value: LiveEvent<PaymentState>) {
        Log.i(TAG, "Trans State changed")
        // 点亮屏幕并解锁
        try {
            // Any exception from the wake-up step, including requireContext throwing when the
            // fragment is detached, is logged, and the message step still runs.
            val context = homeFragment.requireContext()
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isScreenOn) {
                val wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright"
                )
                wakeLock.acquire(10000)
                wakeLock.release()
                val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                keyguardManager.newKeyguardLock("unLock").disableKeyguard()
            }
        } catch (e: Exception) {
            Log.e("BaseFragment", "wakeUpAndUnlock")
            e.printStackTrace()
        }
        // Nothing is shown when contentIfNotHandled returns null or displayMsg is null or empty.
        value.contentIfNotHandled?.let { result ->
            Log.i(TAG, "Trans State: ${result.displayMsg}")
            result.displayMsg?.let { msg ->
                if (msg.isNotEmpty()) {
                    // toast is a shared field; cancelling the old toast keeps messages from
                    // queuing behind each other.
                    toast?.cancel()
                    toast = Toast.makeText(homeFragment.context, msg, Toast.LENGTH_SHORT)
                    toast?.show()
                }
            }
        }
    }
}
