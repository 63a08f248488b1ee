package app.ui.fragment;

import kotlin.coroutines.Continuation;

public final class StringClickListener implements d.d.a.m.i.f_2.a {
    public final Continuation<String> continuation;

    public StringClickListener(Continuation<? super String> continuation) {
        this.continuation = (Continuation<String>) continuation;
    }

    @Override
    public final void a(d.d.a.m.i.c_2 dialog, int which) {
        dialog.dismiss();
        // Dismisses, then resumes with null rather than any text, whatever button was pressed.
        continuation.resumeWith(null);
    }
}
