/*
 * A TextInputLayout whose validation rule comes from a styled XML attribute. When its EditText
 * child is added, it applies the rule's input type, attaches a LayoutTextWatcher and sets a focus
 * listener. validateText matches the trimmed text against the rule's fullPattern and shows or
 * clears the rule's error string. The showErrorOnFocus flag, set by the two setError variants,
 * decides whether a focus change clears the shown error. setRegularly swaps the rule later and
 * updates both the input type and the watcher.
 */
package com.brarovik.cashieragent.ui.views.textinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.brarovik.cashieragent.App;
import com.brarovik.cashieragent.R;

import app.ui.validation.InputRule;
import app.ui.validation.LayoutTextWatcher;

import java.util.regex.Pattern;

public class WizarTextInputLayout extends TextInputLayout {
    /**
     * Starts as InputRule.any and stays that way when the attribute is absent or has an unmapped
     * value.
     */
    public InputRule validationType;
    public LayoutTextWatcher textWatcher;
    public boolean showErrorOnFocus;

    public WizarTextInputLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.validationType = InputRule.any;
        this.showErrorOnFocus = false;
        // Reads attribute index 0 of the WizarTextInputLayout styleable, with default 0.
        TypedArray array = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.WizarTextInputLayout, 0, 0);
        // Values 1 to 24 each select one rule; 0 and any other value keep InputRule.any.
        switch (array.getInt(0, 0)) {
            case 1:
                this.validationType = InputRule.notEmpty;
                break;
            case 2:
                this.validationType = InputRule.superPass;
                break;
            case 3:
                this.validationType = InputRule.mid;
                break;
            case 4:
                this.validationType = InputRule.tid;
                break;
            case 5:
                this.validationType = InputRule.amount;
                break;
            case 6:
                this.validationType = InputRule.batch;
                break;
            case 7:
                this.validationType = InputRule.trace;
                break;
            case 8:
                this.validationType = InputRule.expirydate;
                break;
            case 9:
                this.validationType = InputRule.olddate;
                break;
            case 10:
                this.validationType = InputRule.transRetryTimes;
                break;
            case 11:
                this.validationType = InputRule.maxTransStore;
                break;
            case 12:
                this.validationType = InputRule.tiPratio;
                break;
            case 13:
                this.validationType = InputRule.ip;
                break;
            case 14:
                this.validationType = InputRule.port;
                break;
            case 15:
                this.validationType = InputRule.tpdu;
                break;
            case 16:
                this.validationType = InputRule.CommTimeout;
                break;
            case 17:
                this.validationType = InputRule.KeyClear;
                break;
            case 18:
                this.validationType = InputRule.KeyIndex;
                break;
            case 19:
                this.validationType = InputRule.OpterId;
                break;
            case 20:
                this.validationType = InputRule.OpterPass;
                break;
            case 21:
                this.validationType = InputRule.Phone;
                break;
            case 22:
                this.validationType = InputRule.Pan;
                break;
            case 23:
                this.validationType = InputRule.RRN;
                break;
            case 24:
                this.validationType = InputRule.adminPass;
        }

        // A TypedArray must be recycled once it has been read.
        array.recycle();
        this.setErrorTextAppearance(R.style.WizarTextInputLayoutErrorText);
        this.setHintTextAppearance(R.style.WizarTextInputLayoutHintText);
    }

    /**
     * Returns true when the text does NOT match, so true means invalid. A rule with an empty or
     * null fullPattern is always treated as valid, and any shown error is cleared with "".
     */
    public boolean validateText() {
        boolean string = false;
        if (this.validationType != null && !TextUtils.isEmpty(this.validationType.fullPattern)) {
            // matches() tests the whole trimmed text, not a substring. The pattern is compiled
            // again on every call.
            string = !Pattern.compile(this.validationType.fullPattern).matcher(this.getText()).matches();
        }

        // The error string is looked up even when the text is valid, but it is only shown when the
        // text fails.
        String string1 = App.instance.getString(this.validationType.errorResId);
        // Clearing and setting both go through the no-focus variant, so a focus change will not
        // clear an error set here.
        this.setErrorNotChangeOfFocus(string ? string1 : "");
        return string;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Layout inflation adds the EditText through this method; getEditText is usable only after
        // super.addView has run.
        super.addView(child, index, params);
        if (child instanceof EditText) {
            // The watcher receives the current rule; setRegularly later updates its rule field
            // instead of creating a new watcher.
            this.textWatcher = new LayoutTextWatcher(this, this.validationType);
            this.getEditText().setInputType(this.validationType.inputType);
            this.getEditText().addTextChangedListener(this.textWatcher);
            // This replaces any focus listener already set on the EditText.
            this.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Clears the error on any focus change, whether focus is gained or lost, but
                    // only when the error came from setErrorChangeOfFocus.
                    if (WizarTextInputLayout.this.showErrorOnFocus) {
                        WizarTextInputLayout.this.setError((CharSequence)null);
                    }

                }
            });
        }

    }

    /**
     * Expects the EditText to be added already, because getEditText is dereferenced. If it runs
     * before addView, textWatcher is null and only the rule and input type change.
     */
    public void setRegularly(InputRule regularly) {
        this.validationType = regularly;
        this.getEditText().setInputType(regularly.inputType);
        if (this.textWatcher != null) {
            this.textWatcher.rule = regularly;
        }

    }

    /**
     * Trimmed, so "  12 " is validated as "12".
     */
    public String getText() {
        return this.getEditText().getText().toString().trim();
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        super.setError(error);
        // When the error is empty, the error view is set to GONE so that it takes no space below
        // the field.
        if (TextUtils.isEmpty(error)) {
            View errorView = this.findViewById(R.id.textinput_error);
            if (errorView != null) {
                errorView.setVisibility(GONE);
            }
        }

    }

    /**
     * Marks this error so that the next focus change on the field clears it.
     */
    public void setErrorChangeOfFocus(String error) {
        this.showErrorOnFocus = true;
        this.setError(error);
    }

    public void setErrorNotChangeOfFocus(CharSequence error) {
        this.showErrorOnFocus = false;
        this.setError(error);
    }

    @Override
    public void setHint(int resid) {
        super.setHint(App.instance.getString(resid));
    }
}
