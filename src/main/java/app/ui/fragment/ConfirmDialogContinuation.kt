package app.ui.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

// Waits, then dismisses the dialog on the main thread and resumes the continuation.
class ConfirmDialogContinuation(private val delayMillis: Long, private val continuation: Continuation<Boolean>, private val dialog: QMUIDialog) {
    suspend fun run() {
        // Cancellation during this delay skips the dismissal and leaves the continuation unresumed
        // here.
        delay(delayMillis)
        // The dialog must be dismissed on the main thread.
        withContext(Dispatchers.Main) {
            DismissDialogAction(continuation, dialog).run()
        }
    }
}
