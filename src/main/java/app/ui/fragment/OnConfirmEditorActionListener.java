package app.ui.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

/**
 * 确定操作监听
 */
public final class OnConfirmEditorActionListener implements TextView.OnEditorActionListener {

    public final Function0 onConfirm;

    public OnConfirmEditorActionListener(Function0 function0) {
        onConfirm = function0;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Function0 action = this.onConfirm;
        action.invoke();
        return true;
    }
}
