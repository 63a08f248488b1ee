package app.ui.fragment;

import android.view.View;

import com.brarovik.cashieragent.databinding.ActModifyPasswordBinding;

/**
 * Back-button handler for PasswordDialog. It closes the dialog without calling the modified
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
        // Passes the old-password field to the helper first, then dismisses, so nothing is saved.
        d.d.a.b_2.q(binding.modifyPassOri);
        dialog.dismissDialog();
    }
}
