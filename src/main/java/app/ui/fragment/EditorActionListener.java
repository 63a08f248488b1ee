/*
 * Keyboard action listener that runs the same shape of two-argument action as a dialog button, on
 * the builder's EditText and the fragment's input dialog.
 */
package app.ui.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Function2<EditText, QMUIDialog, Unit> action;
    public final QMUIDialog.EditTextDialogBuilder builder;
    public final BaseFragment fragment;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // fragment.inputDialog is read at key press, so by then it must hold the dialog the action
        // may dismiss.
        action.invoke(builder.getEditText(), fragment.inputDialog);
        // Returns true to mark every editor action as handled, whatever its id.
        return true;
    }

    public EditorActionListener(Function2 action, QMUIDialog.EditTextDialogBuilder builder, BaseFragment fragment) {
        this.action = action;
        this.builder = builder;
        this.fragment = fragment;
    }
}
