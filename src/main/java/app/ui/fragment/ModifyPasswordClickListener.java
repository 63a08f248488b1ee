package app.ui.fragment;

import android.view.View;

import com.brarovik.cashieragent.databinding.ActModifyPasswordBinding;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

/**
 * Back-button handler for PasswordDialog. It leaves the screen without calling the modified
 * listener.
 */
public final class ModifyPasswordClickListener implements View.OnClickListener {
    public final PasswordDialog fragment;

    public ModifyPasswordClickListener(PasswordDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PasswordDialog dialog = this.fragment;

        ActModifyPasswordBinding binding = (ActModifyPasswordBinding) dialog.binding;
        // Hides the keyboard of the old-password field first, then goes back, so nothing is saved.
        QMUIKeyboardHelper.hideKeyboard(binding.modifyPassOri);
        dialog.popBackStack();
    }
}
