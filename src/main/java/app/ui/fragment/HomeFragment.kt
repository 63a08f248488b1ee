/*
 * Runs the home screen: initView sets audio volumes, hides the status and top bars, builds the
 * image banner and wires the touch and begin-session listeners. Between onViewCreated and
 * onDestroyView the fragment is registered on EventBus and observes paymentStateLiveData through
 * TransStateObserver, so parameter updates and payment states reach it only while its view exists.
 * onResume keeps the screen on and starts the transaction processor. At the root of the back
 * stack, a back press may open a delayed exit dialog; confirming it stops the processor, hands
 * over to another home launcher and finishes the activity.
 */
package app.ui.fragment

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.base.ParamUpdateRegistrable
import app.ui.banner.ImageBannerAdapter
import com.brarovik.cashieragent.R
import com.brarovik.cashieragent.databinding.HomeBinding
import com.brarovik.cashieragent.ui.viewmodel.TransViewModel
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.transformer.AlphaPageTransformer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : HiltHomeFragment<HomeBinding>(HomeBinding::class.java) {
    /**
     * Plain counter field; within this file it is only reset, to 0, when the exit dialog closes.
     */
    @JvmField
    var actionTimes = 0
    @JvmField
    var sessionStartTime: Long = 0
    val transViewModel: TransViewModel by viewModels()
    /**
     * Non-null while an exit dialog is pending, so onBackPressed ignores further presses until the
     * job sets it back to null.
     */
    @JvmField
    var exitJob: Job? = null
    // observes the payment states from onViewCreated to onDestroyView
    private val transStateObserver = TransStateObserver(this)

    override fun initView() {
        Log.i(TAG, "initView")
        val mNotificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API 24 and later, missing notification policy access opens the system settings screen
        // instead, and the volume changes are skipped on that pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !mNotificationManager.isNotificationPolicyAccessGranted) {
            startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
        } else {
            val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            Log.i("Test", "max: $maxVolume")
            // The music stream is set to step 2 whatever maxVolume is, since maxVolume is only
            // logged; the ring and system streams are set to 0.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, AudioManager.FLAG_PLAY_SOUND)
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_PLAY_SOUND)
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_PLAY_SOUND)
        }

        setStatusBarHidden(true)
        topBar.visibility = View.GONE

        // The banner pages come from configViewModel.bannerList and advance every 5000 ms.
        binding.bannerMain.setAdapter(ImageBannerAdapter(configViewModel.bannerList))
            .setIndicator(CircleIndicator(requireContext()))
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setBannerGalleryEffect(0, 10)
            .addPageTransformer(AlphaPageTransformer())
            .setLoopTime(5000)
            .setOnBannerListener(BannerClickListener.INSTANCE)
        binding.viewArea.setOnTouchListener(HomeTouchListener(this))
        binding.btnBeginSession.setOnClickListener(BeginSessionClickListener(this))
        // The bottom bar is shown only when manual begin-session is enabled and protocolType is 1.
        // For example, enabled with protocolType 2 gives GONE. onRemoteParamUpdated repeats this
        // rule, so change both together.
        binding.layBottom.visibility = if (configViewModel.isManualBeginSessionEnabled && (configViewModel.protocolType == 1)) View.VISIBLE else View.GONE

    }

    /**
     * EventBus calls this on the main thread, and only while the fragment is registered, so the
     * binding views it touches exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoteParamUpdated(event: ParamUpdateRegistrable) {
        binding.layBottom.visibility = if (configViewModel.isManualBeginSessionEnabled && (configViewModel.protocolType == 1)) View.VISIBLE else View.GONE
        // Replaces the adapter so that a changed bannerList is shown.
        binding.bannerMain.setAdapter(ImageBannerAdapter(configViewModel.bannerList))
    }



    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
        setKeepScreenOn(true)
        // Runs on every resume; in this file only the confirmed exit path calls
        // stopCurrentProcessor.
        transViewModel.startProcessor()
    }

    override fun onBackPressed() {
        // With more than one entry, for example 2, the press pops a fragment; with 1 it falls
        // through to the exit logic.
        val count = activity?.supportFragmentManager?.backStackEntryCount!!
        if (count > 1) {
            popBackStack()
            return
        }
        // When the EnableExitDirectly flag is false, a back press at the root does nothing.
        if(!configViewModel.config.getBoolean("EnableExitDirectly")) return
        if(exitJob != null)
            return
        // Waits 500 ms off the main thread, then switches to Main, because the dialog and the
        // activity calls must run on the UI thread.
        exitJob = lifecycleScope.launch(Dispatchers.IO) {
            delay(500)
            withContext(Dispatchers.Main) {
                if (showConfirmDialog("Exit", "Confirm Exit App?")) {
                    transViewModel.stopCurrentProcessor()
                    val packageManager = requireContext().packageManager
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    val launchers = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    // Starts the first home-category activity whose class name does not end with
                    // ui.MainActivity. For example, [MainActivity, launcher X] starts X; if no
                    // other entry exists, nothing is started but the activity still finishes.
                    for (launcher in launchers) {
                        val launcherInfo = launcher.activityInfo
                        val className = launcherInfo.name
                        if (className.endsWith("ui.MainActivity")){
                            continue
                        }
                        val name = ComponentName(launcherInfo.packageName, launcherInfo.name)
                        val intent2 = Intent()
                        intent2.component = name
                        startActivity(intent2)
                        break
                    }
                    // Shows the status bar again before leaving, since initView hid it.
                    setStatusBarHidden(false)
                    activity?.finish()
                }
                // Runs whether the dialog was confirmed or cancelled, so a later back press can
                // open the dialog again.
                exitJob = null
                actionTimes = 0
                sessionStartTime = 0
            }
        }
    }

    override fun onViewCreated(rootView: View) {
        Log.i(TAG, "onViewCreated")
        super.onViewCreated(rootView)
        // EventBus throws if the same subscriber registers twice, so this call is paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this)

        // observeForever is not tied to the lifecycle, so the observer also receives events while
        // the fragment is stopped; onDestroyView removes it.
        transViewModel.paymentStateLiveData.observeForever(transStateObserver)
    }

    override fun getLayoutId(): Int {
        return R.layout.home
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.i(TAG, "onAttach")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i(TAG, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Log.i(TAG, "onDestroyView")
        EventBus.getDefault().unregister(this)
        transViewModel.paymentStateLiveData.removeObserver(transStateObserver)
        // Undoes the keep-screen-on flag set in onResume.
        setKeepScreenOn(false)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        Log.e(TAG, "onDetach")
    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "onStop")
    }

    companion object {
        const val TAG = "HomeFragment"
    }
}
