/*
 * Dialog cancel handler that resumes a suspended coroutine with false, so a caller waiting on a
 * Boolean from the dialog gets false when the dialog is cancelled.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.JobKt;

public final class CancelResumeListener implements DialogInterface.OnCancelListener {
    public final Continuation<Boolean> continuation;

    public CancelResumeListener(Continuation<? super Boolean> continuation) {
        // Unchecked cast that narrows the wildcard so resumeWith can take a Boolean.
        this.continuation = (Continuation<Boolean>) continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // resume with false only while the waiting coroutine is still active
        if (JobKt.isActive(continuation.getContext())) {
            continuation.resumeWith(Boolean.FALSE);
        }
    }
}
