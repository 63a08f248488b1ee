/*
 * Two-argument action for a text input dialog that checks the typed text against an InputRule.
 * Valid input dismisses the dialog and resumes the waiting coroutine with the text. Invalid input
 * leaves the dialog open and shows the rule's error message on the field.
 */
package app.ui.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import android.app.Activity;
import android.widget.EditText;

import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import app.ui.validation.InputRule;

public final class EditTextValidator extends Lambda implements Function2 {
    /**
     * fullPattern must match the whole text, because matches() is used; with "[0-9]+", "123" is
     * accepted and "12a" is rejected.
     */
    public final InputRule pattern;
    public final Continuation<String> callback;
    public final BaseFragment fragment;

    @Override
    public Object invoke(Object o, Object o1) {
        EditText editText = (EditText) o;
        QMUIDialog dialog = (QMUIDialog) o1;
        //检查数据是否符合规则
        if (Pattern.compile(pattern.fullPattern).matcher(editText.getText()).matches()) {
            //关闭对话框
            dialog.dismiss();
            String text = editText.getText().toString();
            callback.resumeWith(text == null ? "" : text);
        } else {
            Activity activity = fragment.getActivity();
            // With no attached activity the error is set to null, which clears any error shown on
            // the field.
            editText.setError(activity == null ? null : activity.getString(pattern.errorResId));
        }
        return Unit.INSTANCE;
    }

    public EditTextValidator(InputRule pattern, Continuation callback, BaseFragment fragment) {
        // Arity 2 tells the Kotlin Lambda base that invoke takes two arguments.
        super(2);
        this.pattern = pattern;
        this.callback = callback;
        this.fragment = fragment;
    }
}
