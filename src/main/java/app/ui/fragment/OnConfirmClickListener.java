/*
 * Click listener that ignores the clicked view and runs the given no-argument function;
 * PasswordDialog uses it for its OK button.
 */
package app.ui.fragment;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class OnConfirmClickListener implements View.OnClickListener {
    public final Function0 onConfirm;

    public OnConfirmClickListener(Function0 onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onClick(View view) {
        onConfirm.invoke();
    }
}
