/*
 * Waits delayMillis, then, if the waiting coroutine is still active, closes the owner's input
 * dialog and resumes it with null, so an unanswered input ends empty.
 */
package app.ui.fragment

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class TextDialogDismissJob(private val delayMillis: Long,private val continuation: Continuation<String?>, private val owner: BaseFragment<*>)  {


    suspend fun invokeSuspend() {
        delay(delayMillis)
        //延时结束后若仍在等待结果，则关闭输入框并返回 null
        if(continuation.context.isActive) {
            try {
                owner.inputDialog?.dismiss()
                continuation.resume(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
