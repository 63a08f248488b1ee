/*
 * Dialog action that dismisses the dialog and resumes the waiting coroutine with null, the same
 * result a cancel gives.
 */
package app.ui.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import kotlin.coroutines.Continuation;

public final class StringClickListener implements QMUIDialogAction.ActionListener {
    public final Continuation<String> continuation;

    public StringClickListener(Continuation<? super String> continuation) {
        this.continuation = (Continuation<String>) continuation;
    }

    @Override
    public final void onClick(QMUIDialog dialog, int which) {
        dialog.dismiss();
        continuation.resumeWith(null);
    }
}
