/*
 * Applies an InputRule to the edit text of a WizarTextInputLayout in the same way as
 * EditTextWatcher: it saves the old text, reverts edits that make the text longer and break
 * inputPattern, and skips the nested callback with the reverting flag. Errors go through the
 * layout's setErrorChangeOfFocus and setErrorNotChangeOfFocus. A revert also removes any pending
 * clearErrorTask before the error is set.
 */
package app.ui.validation;

import android.text.Editable;
import android.text.TextWatcher;

import com.brarovik.cashieragent.App;
import com.brarovik.cashieragent.ui.views.textinput.WizarTextInputLayout;

import java.util.regex.Pattern;

public class LayoutTextWatcher implements TextWatcher {
    public WizarTextInputLayout layout;
    public InputRule rule;
    public String previousText = "";
    public String currentText = "";
    public boolean reverting = false;

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (Pattern.compile(rule.inputPattern).matcher(text).matches()) {
            layout.removeCallbacks(clearErrorTask);
            // Only the latest matching edit's 1500 ms delay counts.
            layout.postDelayed(clearErrorTask, 1500);
        }
    }


    public Runnable clearErrorTask = new Runnable() {
        @Override
        public void run() {
            layout.setErrorNotChangeOfFocus(null);
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    public LayoutTextWatcher(WizarTextInputLayout layout, InputRule rule) {
        this.layout = layout;
        this.rule = rule;
    }

    /*
     * Reverts a change that makes the text longer and no longer match rule.inputPattern
     * while the previous text matched it; the rule's error is shown if the previous text
     * does not match rule.fullPattern. Otherwise the error is cleared.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s.toString();

        // The setText below calls this method again; this skips that single nested call.
        if (reverting) {
            reverting = false;
            return;
        }

        // With mid, a 16th character is refused once 15 are typed, while deleting or replacing
        // characters is always kept.
        reverting = !(rule == InputRule.any ||
                Pattern.compile(rule.inputPattern).matcher(currentText).matches() ||
                !Pattern.compile(rule.inputPattern).matcher(previousText).matches() ||
                previousText.length() >= currentText.length());

        if (reverting) {//need to revert;
            // The reverted text matched inputPattern, so afterTextChanged for the setText below
            // posts clearErrorTask again, and any error shown is cleared about 1.5 s later.
            layout.removeCallbacks(clearErrorTask);

            boolean validText = Pattern.compile(rule.fullPattern).matcher(previousText).matches();
            if (!validText) {
                layout.setErrorChangeOfFocus(App.instance.getString(rule.errorResId));
            }
            layout.getEditText().setText(previousText);
            // Moves the cursor to the end after the text is replaced.
            layout.getEditText().setSelection(layout.getEditText().getText().length());
        } else {
            layout.setErrorNotChangeOfFocus(null);
        }

    }

}
