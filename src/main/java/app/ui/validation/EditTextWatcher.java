/*
 * Keeps an EditText within an InputRule. beforeTextChanged saves the old text and onTextChanged
 * compares it with the new one. An edit that makes the text longer and breaks inputPattern is
 * undone with setText, which calls the watcher again; the reverting flag makes that nested
 * onTextChanged return at once. afterTextChanged clears the error 1.5 s after the text matches
 * inputPattern.
 */
package app.ui.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.brarovik.cashieragent.App;

import java.util.regex.Pattern;

public class EditTextWatcher implements TextWatcher {
    public EditText editText;
    public InputRule rule;
    public String previousText = "";
    public String currentText = "";
    /**
     * True only between a revert's setText and the nested onTextChanged it causes.
     */
    public boolean reverting = false;

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (Pattern.compile(rule.inputPattern).matcher(text).matches()) {
            editText.removeCallbacks(clearErrorTask);
            // The callback is removed first, so only the latest matching edit's 1500 ms delay
            // counts.
            editText.postDelayed(clearErrorTask, 1500);
        }
    }


    public Runnable clearErrorTask = new Runnable() {
        @Override
        public void run() {
            editText.setError(null);
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    public EditTextWatcher(EditText editText, InputRule rule) {
        this.editText = editText;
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

        // The setText below calls this method again with the old text; the flag skips that one
        // call and is reset.
        if (reverting) {
            reverting = false;
            return;
        }

        // The edit is kept for the any rule, for text that still matches, for old text that
        // already failed the pattern, and for edits that do not make the text longer. With
        // superPass, "12345" to "123456" is kept, and "123456" to "1234567" is reverted.
        reverting = !(rule == InputRule.any ||
                Pattern.compile(rule.inputPattern).matcher(currentText).matches() ||
                !Pattern.compile(rule.inputPattern).matcher(previousText).matches() ||
                previousText.length() >= currentText.length());

        if (reverting) {//need to revert;
            // With superPass, reverting back to "12345" shows the error because it is not six
            // digits; reverting to "123456" shows none.
            boolean validText = Pattern.compile(rule.fullPattern).matcher(previousText).matches();
            if (!validText) {
                editText.setError(App.instance.getString(rule.errorResId));
            }
            editText.setText(previousText);
            // Moves the cursor to the end after the text is replaced.
            editText.setSelection(editText.getText().length());
        } else {
            editText.setError(null);
        }

    }

}
