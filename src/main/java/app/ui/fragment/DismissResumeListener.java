/*
 * Dialog action handler that closes the dialog and then resumes a suspended coroutine with false,
 * so a button given this handler ends the wait with a false result.
 */
package app.ui.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.JobKt;

public final class DismissResumeListener implements QMUIDialogAction.ActionListener {
    public final Continuation<Boolean> continuation;

    public DismissResumeListener(Continuation<? super Boolean> continuation) {
        this.continuation = (Continuation<Boolean>) continuation;
    }

    @Override
    public final void onClick(QMUIDialog baseDialog, int newStateItem) {
        // The dismiss comes before the active check, so the dialog closes even when the coroutine
        // is no longer waiting.
        baseDialog.dismiss();
        // resume with false only while the waiting coroutine is still active
        if (JobKt.isActive(continuation.getContext())) {
            continuation.resumeWith(Boolean.FALSE);
        }
    }
}
