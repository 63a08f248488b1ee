/*
 * Dialog cancel handler that resumes the waiting coroutine with null.
 */
package app.ui.fragment;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

public final class StringCancelListener implements DialogInterface.OnCancelListener {
    public final Continuation<String> continuation;

    public StringCancelListener(Continuation<? super String> continuation) {
        this.continuation = (Continuation<String>) continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Null is the only String result a cancel produces.
        continuation.resumeWith(null);
    }
}
