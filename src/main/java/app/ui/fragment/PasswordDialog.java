/*
 * Password change screen with three fields that share one InputRule: old password, new password
 * and confirmation. initView titles the top bar, sets the hints, focuses the old-password field
 * with the keyboard up, and binds one submit action to both the OK button and the confirmation
 * field's editor action. The action stops at the first field whose validateText returns true. It
 * then checks the old password against oriPass and the two new entries against each other. Only
 * when both match does it pass the new password to the listener, show a tip and leave the screen.
 */
package app.ui.fragment;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.ui.validation.InputRule;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.brarovik.cashieragent.R;
import com.brarovik.cashieragent.databinding.ActModifyPasswordBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PasswordDialog extends BaseFragment<ActModifyPasswordBinding> {
    public final int titleRes;
    /**
     * The typed old password must equal this value; areEqual is null-safe, so null matches only
     * null.
     */
    public final String oriPass;
    /**
     * One rule applied to all three fields.
     */
    public final InputRule regular;
    /**
     * Called only after a successful change, with the confirmation text.
     */
    public final PasswordModifiedListener modifiedListener;

    public interface PasswordModifiedListener {
        void onModified(String newPass);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_modify_password;
    }

    @Override
    public void initView() {
        QMUITopBar topBar = getTopBar();
        // The title is a string resource, resolved through the top bar's context.
        topBar.setTitle(topBar.getContext().getString(titleRes));

        // negative event
        getTopBar().addLeftBackImageButton().setOnClickListener(new ModifyPasswordClickListener(this));

        binding.modifyPassOri.setHint("input old password");
        binding.modifyPassNew.setHint("input new password");
        binding.modifyPassConfirm.setHint("input new password again");

        binding.modifyPassOri.setRegularly(this.regular);
        binding.modifyPassNew.setRegularly(this.regular);
        binding.modifyPassConfirm.setRegularly(this.regular);

        // focus the old password field and bring up the soft keyboard
        EditText editTextComponent = binding.modifyPassOri.getEditText();
        // If the field exposes no EditText, nothing is focused and no keyboard is shown.
        if (editTextComponent != null) {
            // requestFocus can fail, for example when the field is not focusable. The keyboard is
            // shown only on success.
            if (!editTextComponent.requestFocus()) {
                Log.w("QMUIKeyboardHelper", "showSoftInput() can not get focus");
            } else {
                ((InputMethodManager) editTextComponent.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(editTextComponent, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        // A local class, so invoke can read binding and the dialog's fields. It passes arity 0 to
        // Lambda so it can act as a Kotlin Function0.
        final class PasswordSubmitAction extends Lambda implements Function0 {

            PasswordSubmitAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                // The fields are checked in order: old, new, confirm. The first one that returns
                // true ends the attempt, with nothing further checked or shown here.
                if (binding.modifyPassOri.validateText()) {
                    return Unit.INSTANCE;
                }
                if (binding.modifyPassNew.validateText()) {
                    return Unit.INSTANCE;
                }
                if (binding.modifyPassConfirm.validateText()) {
                    return Unit.INSTANCE;
                }
                // For example, with oriPass "1234" and "1235" typed, the error tip appears and the
                // screen stays open, even if the two new entries match.
                if (!Intrinsics.areEqual(binding.modifyPassOri.getText(), PasswordDialog.this.oriPass)) {
                    PasswordDialog.this.showTipDialog("error password", 3, 1000L, false);
                } else {
                    String text = binding.modifyPassNew.getText();
                    if (Intrinsics.areEqual(
                            text, binding.modifyPassConfirm.getText())) {
                        // The confirmation text equals the new text at this point. The listener
                        // runs before the tip and before the screen is left.
                        PasswordDialog.this.modifiedListener.onModified(binding.modifyPassConfirm.getText());
                        PasswordDialog.this.showTipDialog("password updated", 2, 1000L, false);

                        // The keyboard is hidden before popping, so it does not stay up after the
                        // screen closes.
                        QMUIKeyboardHelper.hideKeyboard(binding.modifyPassConfirm);
                        PasswordDialog.this.popBackStack();
                    } else {
                        PasswordDialog.this.showTipDialog("new password mismatch", 3, 1000L, false);
                    }
                }

                return Unit.INSTANCE;
            }
        }

        // One instance is shared by the editor action and the OK button, so both paths run the
        // same checks.
        Function0 action = new PasswordSubmitAction();

        EditText editTextComponent2 = binding.modifyPassConfirm.getEditText();
        if (editTextComponent2 != null) {
            // Only the confirmation field submits from the keyboard; editor actions on the other
            // two fields are not bound here.
            editTextComponent2.setOnEditorActionListener(new OnConfirmEditorActionListener(action));
        }

        binding.modifyPassOk.setOnClickListener(new OnConfirmClickListener(action));
    }

    /**
     * All four values are kept as given; initView reads titleRes and regular, and the submit
     * action reads oriPass and modifiedListener.
     */
    public PasswordDialog(int titleRes, String oriPass, InputRule regular, PasswordModifiedListener modifiedListener) {
        super(ActModifyPasswordBinding.class);
        this.titleRes = titleRes;
        this.oriPass = oriPass;
        this.regular = regular;
        this.modifiedListener = modifiedListener;
    }
}
