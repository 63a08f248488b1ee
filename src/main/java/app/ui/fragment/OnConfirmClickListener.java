package app.ui.fragment;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class OnConfirmClickListener implements View.OnClickListener {
    public final Function0 onConfirm;

    public OnConfirmClickListener(Function0 function0) {
        onConfirm = function0;
    }

    @Override
    public final void onClick(View view) {
        Function0 action = this.onConfirm;
        action.invoke();
    }
}
