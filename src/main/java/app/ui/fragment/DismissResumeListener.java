package app.ui.fragment;

import kotlin.coroutines.Continuation;

/**
 * Resumes the waiting caller with false whatever newStateItem is, so every path through this
 * listener counts as not confirmed.
 */
public final class DismissResumeListener implements d.d.a.m.i.f_2.a {
    public final Continuation<Boolean> continuation;

    public DismissResumeListener(Continuation<? super Boolean> continuation) {
        this.continuation = (Continuation<Boolean>) continuation;
    }

    @Override
    public final void a(d.d.a.m.i.c_2 baseDialog, int newStateItem) {
        // Dismissed first, so the caller resumes with the dialog already gone.
        baseDialog.dismiss();
        // resume with false only while the waiting coroutine is still active
        if (e.a.a.c.a.z(continuation.getContext())) {
            // A continuation can be resumed only once; resuming again throws.
            continuation.resumeWith(Boolean.FALSE);
        }
    }
}
