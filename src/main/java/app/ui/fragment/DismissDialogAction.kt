package app.ui.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DismissDialogAction(private val continuation: Continuation<Boolean>, private val dialog: QMUIDialog) {
    fun run() {
        // A cancelled caller is neither dismissed nor resumed.
        if(continuation.context.isActive) {
            // If dismiss fails, the failure is only printed and the caller is still resumed.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            continuation.resume(true)
        }
    }
}
