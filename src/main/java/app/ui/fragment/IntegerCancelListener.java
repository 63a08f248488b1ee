/*
 * Dialog cancel handler that resumes the waiting coroutine with null, so the awaiting code can
 * tell a back-press or outside touch from a chosen item.
 */
package app.ui.fragment;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

public final class IntegerCancelListener implements DialogInterface.OnCancelListener {
    public final Continuation<Integer> continuation;

    public IntegerCancelListener(Continuation<? super Integer> continuation) {
        this.continuation = (Continuation<Integer>) continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        continuation.resumeWith(null);
    }
}
