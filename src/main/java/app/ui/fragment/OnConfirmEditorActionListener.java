/*
 * Editor action listener that runs the given function whatever the action ID or key event. It
 * returns true, marking every action as handled so the editor adds no default behaviour.
 */
package app.ui.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

/**
 * 确定操作监听
 */
public final class OnConfirmEditorActionListener implements TextView.OnEditorActionListener {

    public final Function0 onConfirm;

    public OnConfirmEditorActionListener(Function0 onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        onConfirm.invoke();
        return true;
    }
}
