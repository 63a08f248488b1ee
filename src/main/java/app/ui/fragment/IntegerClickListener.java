/*
 * Dialog click handler that dismisses the dialog and resumes the waiting coroutine with the
 * clicked index.
 */
package app.ui.fragment;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

public final class IntegerClickListener implements DialogInterface.OnClickListener {
    public final Continuation<Integer> continuation;

    public IntegerClickListener(Continuation<? super Integer> continuation) {
        this.continuation = (Continuation<Integer>) continuation;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is boxed as given: the item index for list dialogs, or a negative button constant
        // for dialog buttons.
        continuation.resumeWith(which);
    }
}
