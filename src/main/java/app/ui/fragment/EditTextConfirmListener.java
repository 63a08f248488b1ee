package app.ui.fragment;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EditTextConfirmListener implements d.d.a.m.i.f_2.a {
    public final Function2<EditText, d.d.a.m.i.c_2, Unit> action;
    public final d.d.a.m.i.c_2.b_2 builder;

    @Override
    public final void a(d.d.a.m.i.c_2 dialog, int which) {
        // Unlike the other dialog listeners, this does not dismiss. The action receives the dialog
        // and decides whether to close it.
        action.invoke(builder.j, dialog);
    }

    public EditTextConfirmListener(Function2<? super EditText, ? super d.d.a.m.i.c_2, Unit> action, d.d.a.m.i.c_2.b_2 builder) {
        this.action = (Function2<EditText, d.d.a.m.i.c_2, Unit>) action;
        this.builder = builder;
    }
}
