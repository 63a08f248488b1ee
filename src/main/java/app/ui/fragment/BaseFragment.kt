/*
 * Gives screens built on QMUIFragment a shared frame: a common layout holding a top bar and a view
 * stub, with the subclass layout from getLayoutId inflated into the stub and bound through the
 * static bind(View) of the binding class passed to the constructor. Suspending helpers show
 * confirm, option and text-input dialogs and resume the caller's coroutine with the user's answer.
 * Timed dismissal runs on GlobalScope and switches to the main thread before touching a dialog.
 * One tip dialog and its timer live in the companion, so every fragment shares them and each new
 * tip replaces the previous one. Helpers also hold a screen wake lock and hide the status bar.
 */
package app.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.ui.validation.EditTextWatcher
import app.ui.validation.InputRule
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.widget.QMUILoadingView
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialogView
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.brarovik.cashieragent.R
import com.brarovik.cashieragent.databinding.BasicBinding
import com.brarovik.cashieragent.ui.viewmodel.ConfigViewModel
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.Volatile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * clazz must be a generated binding class exposing a static bind(View), because bindView looks
 * that method up by reflection.
 */
abstract class BaseFragment<VB : ViewBinding>(private val clazz: Class<VB>) : QMUIFragment(),
    RemoteConfigService {
    /**
     * Companion fields are shared by every fragment instance, so showTipDialog called in one
     * screen dismisses a tip opened from another; tipJob is the timer that closes tipDialog.
     */
    companion object {
        var toast: Toast? = null
        var tipJob: Job? = null
        var tipDialog: QMUITipDialog? = null
    }

    val configViewModel: ConfigViewModel by viewModels()
    /**
     * Assigned in onCreateView(), so reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var topBar: QMUITopBar

    /**
     * Kept after the view is destroyed, so a later onCreateView(inflater, container,
     * savedInstanceState) can rebind to the same inflated content.
     */
    private var contentView: View? = null
    lateinit var binding: VB

    /**
     * Holds -1, 0 or 1; onPause and onResume change it, and onPause leaves a 1 untouched.
     */
    @Volatile
    private var resumeState = -1

    /**
     * 未提交ActionWidget id
     */
    private var pendingId = -1

    /**
     * Guards initView so it runs once per fragment instance even when the view is created again.
     */
    private var viewCreated = false

    /**
     * 默认表单填写超时时间,1分钟
     */
    private var timeoutMillis = 60_000L

    @JvmField
    var inputDialog: QMUIDialog? = null

    /**
     * Created on first use and reused, so the lock taken with on = true is the same object
     * released with on = false.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Acquires with a 600000 ms timeout, so the system drops the lock after ten minutes even
     * without an off call; off releases only when the lock is held, because releasing an unheld
     * lock throws. Any exception, such as requireContext failing on a detached fragment, is logged
     * and swallowed.
     */
    fun setKeepScreenOn(on: Boolean) {
        try {
            val ac = requireContext()
            val powerManager = ac.getSystemService(Context.POWER_SERVICE) as PowerManager
            // 用 SCREEN_BRIGHT_WAKE_LOCK 保持屏幕常亮，申请时点亮屏幕；复用同一把锁以便释放
            val wakeLock = this.wakeLock
                ?: powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright"
                ).also { this.wakeLock = it }

            if (on) {
                // 申请设备电源锁
                wakeLock.acquire(600000)
            } else if (wakeLock.isHeld) {
                // 释放设备电源锁
                wakeLock.release()
            }
        } catch (e: Exception) {
            Log.e("BaseFragment", "enableAlwaysWake")
            e.printStackTrace()
        }
    }

    /**
     * 密码验证
     */
    suspend fun verifyAdminPass(): Boolean {
        // An empty default and a timeout of -1 mean the field starts blank and the dialog never
        // closes by itself; cancelling yields null.
        val pwd = fetchRemote(
            getString(R.string.input_admin_pass),
            "",
            InputRule.adminPass,
            -1L
        )
        // A null password (dialog cancelled) returns false with no tip; a mismatch shows an error
        // tip (status 3) for 1000 ms and returns false.
        if (pwd != null) {
            if (configViewModel.config.getString("AdminPass")!! != pwd) {
                showTipDialog(getString(R.string.auth_failed), 3, 1000L)
                return false
            }
            return true
        }
        return false
    }

    /**
     * 二次确认
     */
    suspend fun showConfirmDialog(title: String, message: String, timeout: Long = 10_000): Boolean {
        // Resumes false on cancel, back key or timeout and true on confirm; with the default
        // 10_000 ms the dialog closes after ten seconds, and a timeout of 0 or less waits
        // indefinitely.
        return suspendCoroutine {
            val confirmDialog = QMUIDialog.MessageDialogBuilder(activity)
            confirmDialog.setTitle(title)
            confirmDialog.setMessage(message)
            confirmDialog.addAction(
                0,
                R.string.cancel,
                1
            ) { dialog, _ ->
                dialog.dismiss()
                it.resume(false)
            }
            confirmDialog.addAction(
                0,
                R.string.confirm,
                0
            ) { dialog, _ ->
                dialog.dismiss()
                it.resume(true)
            }
            val dialog = confirmDialog.create(R.style.QMUI_Dialog)
            // Touching outside does nothing, so only the back key reaches the cancel listener.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener { _ ->
                it.resume(false)
            }
            dialog.show()
            if (timeout > 0) {
                // The timer is not tied to the fragment's lifecycle; it checks isShowing on the
                // main thread so a dialog already answered is not resumed a second time.
                GlobalScope.launch {
                    delay(timeout)
                    withContext(Dispatchers.Main) {
                        // 仍在显示说明用户尚未选择
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            it.resume(false)
                        }
                    }
                }
            }
        }
    }


    /**
     * On Android S and newer only hide = true acts, adding window flags; hide = false changes
     * nothing there. On older versions the hidden StatusBarManager.hideBars(int) is called by
     * reflection with 1 for hide and 0 otherwise, and reflection failures propagate to the caller.
     */
    fun setStatusBarHidden(hide: Boolean) {
        var statusBarManager: Any?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (hide) {
                val window = requireActivity().window

                // 允许应用程序的内容占用状态栏的区域
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else {
            (activity?.getSystemService("statusbar")).also { statusBarManager = it }
            val clazz = Class.forName("android.app.StatusBarManager")
            val hideBars = clazz.getMethod("hideBars", Int::class.javaPrimitiveType)
            val flag = if (hide) {
                0x00000001
            } else {
                0x00000000
            }

            hideBars.invoke(statusBarManager, flag)
        }
    }


    /**
     * 选择一项
     *
     * @param options 候选
     * @param option 已经选中的
     */
    suspend fun showOptionDialog(title: String, option: String, options: Array<String>): Int {
        return suspendCoroutine {
            // An option missing from options gives -1, so no item is checked; for options ["A",
            // "B"] and option "B" the index is 1.
            val checkedIndex = options.indexOf(option)
            val builder = QMUIDialog.CheckableDialogBuilder(activity)
            builder.setTitle(title)
            builder.setCheckedIndex(checkedIndex)
            val listener =
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // which is the tapped index; cancelling the dialog resumes -1 instead.
                    it.resume(which)
                }

            builder.addItems(options, listener)
            val dialog = builder.create(R.style.QMUI_Dialog)
            dialog.setOnCancelListener { _ ->
                it.resume(-1)
            }
            dialog.show()
        }
    }

    /**
     * 顶部提示
     *
     * @param msg 提示内容
     * @param status
     * - 0 纯文字
     * - 1 加载中
     * - 2 成功
     * - 3 错误
     * - 4 信息
     * @param timeout 超时时间，<=0不自动关闭
     * @param keep 提示是否保持,和timeout互斥,为true的时候表示直接无条件关闭提示
     */
    fun showTipDialog(msg: String, status: Int, timeout: Long = 0, keep: Boolean = false) {
        Log.i("BaseFragment", "tipDialog:$msg")
        // The previous timer is cancelled before its dialog is dismissed, so an older timer cannot
        // close the tip created below; keep = true stops after this step, which is how a caller
        // closes the current tip.
        tipJob?.cancel()
        tipJob = null
        tipDialog?.dismiss()
        tipDialog = null
        if (keep) {
            return
        }
        val dialog = QMUITipDialog(activity, R.style.QMUI_TipDialog)
        dialog.setCancelable(true)

        dialog.setSkinManager(null)

        val context = dialog.context

        val rootLayout = QMUITipDialogView(context)
        // The builder comes from a pool, is cleared before configuring each view so settings from
        // one view do not leak into the next, and is returned to the pool once all views are
        // built.
        val skinManager = QMUISkinValueBuilder.acquire()

        // Status 1 adds a spinner, 2 to 4 add an icon, and 0 or any other value adds neither; an
        // empty msg adds no text, so status 0 with an empty msg shows an empty box.
        if (status == 1) {
            // loading
            val loadingView = QMUILoadingView(context, null)
            loadingView.setColor(
                QMUIResHelper.getAttrColor(context.theme, R.attr.qmui_skin_support_tip_dialog_loading_color)
            )
            loadingView.setSize(
                QMUIResHelper.getAttrDimen(context, R.attr.qmui_tip_dialog_loading_size)
            )

            skinManager.progressColor(R.attr.qmui_skin_support_tip_dialog_loading_color)
            QMUISkinHelper.setSkinValue(loadingView, skinManager.build())
            val lp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            rootLayout.addView(loadingView, lp)
        } else if (status == 2 || status == 3 || status == 4) {
            // success or fail
            val imageView = AppCompatImageView(context, null)
            skinManager.clear()
            val iconAttr =
                if (status == 2) {
                    R.attr.qmui_skin_support_tip_dialog_icon_success_src
                } else if (status == 3) {
                    R.attr.qmui_skin_support_tip_dialog_icon_error_src
                } else {
                    R.attr.qmui_skin_support_tip_dialog_icon_info_src
                }
            val drawable = QMUIResHelper.getAttrDrawable(context, context.theme, iconAttr)
            skinManager.src(iconAttr)
            imageView.setImageDrawable(drawable)
            QMUISkinHelper.setSkinValue(imageView, skinManager.build())
            val lp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            rootLayout.addView(imageView, lp)
        }
        if (msg.isNotEmpty()) {
            // text view
            val textView =
                QMUISpanTouchFixTextView(context, null)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.id = R.id.qmui_tip_content_id
            textView.gravity = Gravity.CENTER
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                QMUIResHelper.getAttrDimen(context, R.attr.qmui_tip_dialog_text_size).toFloat()
            )

            textView.setTextColor(
                QMUIResHelper.getAttrColor(context.theme, R.attr.qmui_skin_support_tip_dialog_text_color)
            )
            textView.text = msg
            skinManager.clear()
            skinManager.textColor(R.attr.qmui_skin_support_tip_dialog_text_color)
            QMUISkinHelper.setSkinValue(textView, skinManager.build())
            val lp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            // The top margin separates text from a spinner or icon; it is skipped only for status
            // 0.
            if (status != 0) {
                lp.topMargin = QMUIResHelper.getAttrDimen(
                    context,
                    R.attr.qmui_tip_dialog_text_margin_top
                )
            }
            rootLayout.addView(textView, lp)
        }
        QMUISkinValueBuilder.release(skinManager)

        dialog.setContentView(rootLayout)
        tipDialog = dialog
        // Set after building the content, overriding the earlier true, so the back key cannot
        // close the tip; only a timer or another showTipDialog call does.
        dialog.setCancelable(false)
        tipDialog?.show()

        if (timeout > 0) {
            // Stored in tipJob so the next showTipDialog call can cancel it; the dismiss switches
            // to the main thread because GlobalScope runs on a background dispatcher.
            tipJob = GlobalScope.launch {
                delay(timeout)
                withContext(Dispatchers.Main) {
                    Log.i("BaseFragment", "dialog timeout $timeout, isActive:${isActive} dismiss")
                    tipDialog?.dismiss()
                    tipDialog = null
                }
            }
        }
    }

    /**
     * 通用表单提交
     */
    override suspend fun fetchRemote(
        title: String,
        def: String,
        type: InputRule,
        timeout: Long
    ): String? {
        // Resumes with the text only when it fully matches type.fullPattern; a failed check
        // selects the text and leaves the dialog open without resuming. Cancel, back and timeout
        // all resume null, and a timeout of 0 or less disables the timer.
        return suspendCoroutine {
            val builder = QMUIDialog.EditTextDialogBuilder(activity)
            val confirm = { dialogBuilder: QMUIDialog.EditTextDialogBuilder ->
                val value = dialogBuilder.editText.text.toString()
                if (!Pattern.compile(type.fullPattern).matcher(value).matches()) {
                    // 验证失败，提醒用户并返回
                    dialogBuilder.editText.selectAll()
                } else {
                    inputDialog?.dismiss()
                    it.resume(value)
                }
            }
            builder.setTitle(title)
            // The rule's input type is combined with the multi-line flag rather than replacing it.
            builder.setInputType(type.inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            builder.setDefaultText(def)
            builder.addAction(0, R.string.cancel, 1) { dialog, _ ->
                dialog.dismiss()
                it.resume(null)
            }
            builder.addAction(0, R.string.confirm, 0) { _, _ ->
                confirm(builder)
            }
            // Stored in the field before the listeners are attached, so the confirm lambda
            // dismisses this dialog when it runs.
            inputDialog = builder.create(R.style.QMUI_Dialog)

            // 超出键盘的dialog
            inputDialog!!.setOnCancelListener { _ ->
                it.resume(null)
            }

            // 自动验证,添加符合规则的绿色背景
            builder.editText.addTextChangedListener(EditTextWatcher(builder.editText, type))

            // 从尾部光标输入
            builder.editText.setSelection(def.length)

            // 回车提交表单
            builder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            // The Done key goes through the same validation as the confirm button; returning true
            // consumes the action.
            builder.editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirm(builder)
                    true
                } else {
                    false
                }
            }

            inputDialog!!.show()

            // The delayed close resumes only while this dialog is still showing, so an answer given
            // earlier is kept, and a dialog opened since is left alone.
            if (timeout > 0) {
                // Captured locally so the timer checks this dialog even after a later fetchRemote
                // call reassigns inputDialog.
                val dialog = inputDialog
                // 超时后自动关闭
                GlobalScope.launch {
                    delay(timeout)
                    withContext(Dispatchers.Main) {
                        if (dialog?.isShowing == true) {
                            dialog.dismiss()
                            it.resume(null)
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Synchronized on the fragment and paired with @Volatile so the read-then-write of
        // resumeState is seen consistently across threads.
        synchronized(this) {
            if (resumeState != 1) {
                resumeState = 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With a pending id the state is left as it is and only logged; otherwise resumeState
        // returns to -1.
        if (pendingId != -1) {
            Log.d("BaseFragment", "fragment resumed, continue unCommit fragment $pendingId")
            Log.d("BaseFragment", "newActionWidget:$pendingId")
        } else {
            resumeState = -1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If a content view is kept from an earlier creation, the binding is rebuilt from it.
        contentView?.let {
            binding = bindView(it)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 创建内容视图：顶栏 + 子类布局
     */
    override fun onCreateView(): View {
        Log.i("BaseFragment", "onCreateView")
        // Inflates the shared frame containing topbar and viewStub from the common layout.
        val baseBinding = BasicBinding.inflate(layoutInflater)
        topBar = baseBinding.topbar
        // The stub's layout must be set before inflate, which replaces the stub with that layout
        // and returns the inflated view.
        baseBinding.viewStub.layoutResource = getLayoutId()
        contentView = baseBinding.viewStub.inflate()
        binding = bindView(contentView!!)
        // Returns the frame root, which holds both the top bar and the subclass content.
        return baseBinding.root
    }

    /**
     * contentView and binding are kept here, so a later onCreateView can rebind to the same
     * content.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 视图创建完成
     */
    override fun onViewCreated(rootView: View) {
        Log.i("BaseFragment", "onViewCreated")
        // The top bar background is set only on the first view creation, together with initView.
        if (!viewCreated) {
            viewCreated = true
            initView()
            topBar.setBackgroundResource(R.drawable.top_background)
        }
    }

    /**
     * 获取Layout Res Id
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化视图
     */
    protected abstract fun initView()

    /**
     * 初始化绑定
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> bindView(view: View): T {
        // Invoked with a null receiver because bind is static; a class without bind(View) throws
        // NoSuchMethodException, and the unchecked cast fails only where a wrong T is used.
        val method = clazz.getDeclaredMethod("bind", View::class.java)
        return method.invoke(null, view) as T
    }
}
