/*
 * Dialog action that dismisses the dialog and resumes a suspended coroutine with true, turning a
 * button press into a Boolean result.
 */
package app.ui.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.JobKt;

public final class BooleanContinuationListener implements QMUIDialogAction.ActionListener {
    public final Continuation<Boolean> continuation;

    public BooleanContinuationListener(Continuation<? super Boolean> continuation) {
        this.continuation = (Continuation<Boolean>) continuation;
    }

    @Override
    public final void onClick(QMUIDialog dialog, int which) {
        // The dialog is dismissed even when the coroutine is no longer waiting.
        dialog.dismiss();
        // Skips resuming once the coroutine's job is cancelled, so a late click delivers no value.
        if (JobKt.isActive(continuation.getContext())) {
            continuation.resumeWith(Boolean.TRUE);
        }
    }
}
