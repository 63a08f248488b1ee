/*
 * Dialog button handler that passes the builder's EditText and the clicked dialog to a
 * two-argument action.
 */
package app.ui.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EditTextConfirmListener implements QMUIDialogAction.ActionListener {
    public final Function2<EditText, QMUIDialog, Unit> action;
    public final QMUIDialog.EditTextDialogBuilder builder;

    @Override
    public final void onClick(QMUIDialog dialog, int which) {
        // Does not dismiss the dialog itself; it stays open unless the action closes it, as
        // EditTextValidator does only when the text matches.
        action.invoke(builder.getEditText(), dialog);
    }

    public EditTextConfirmListener(Function2<? super EditText, ? super QMUIDialog, Unit> action, QMUIDialog.EditTextDialogBuilder builder) {
        this.action = (Function2<EditText, QMUIDialog, Unit>) action;
        this.builder = builder;
    }
}
