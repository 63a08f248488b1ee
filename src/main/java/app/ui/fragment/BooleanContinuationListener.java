package app.ui.fragment;

import kotlin.coroutines.Continuation;

public final class BooleanContinuationListener implements d.d.a.m.i.f_2.a {
    public final Continuation<Boolean> continuation;

    public BooleanContinuationListener(Continuation<? super Boolean> continuation) {
        this.continuation = (Continuation<Boolean>) continuation;
    }

    /**
     * Dismisses first. It resumes with true only when the check on the continuation's context
     * passes; otherwise it does not resume here.
     */
    @Override
    public final void a(d.d.a.m.i.c_2 dialog, int which) {
        dialog.dismiss();
        if (e.a.a.c.a.z(continuation.getContext())) {
            continuation.resumeWith(Boolean.TRUE);
        }
    }
}
