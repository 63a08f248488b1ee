/*
 * Each constant holds an inputPattern that text must keep matching while it is typed, a
 * fullPattern for a complete value, an error string resource, and InputType flags. The watchers
 * use inputPattern to refuse edits that make the text longer and invalid, and fullPattern to
 * decide whether the error is shown after such a refusal.
 */
package app.ui.validation;

import android.text.InputType;

import com.brarovik.cashieragent.R;

public enum InputRule {
    /**
     * The watchers skip this rule entirely.
     */
    any("^[\\s\\S]*$", "^[\\s\\S]*$", -1, InputType.TYPE_CLASS_TEXT),
    /**
     * The inputPattern here matches any text, so the watchers never revert, and the -1 resource id
     * is never loaded.
     */
    number("^[\\s\\S]*$", "^[0-9]+$", -1, InputType.TYPE_CLASS_NUMBER),
    notEmpty("^[\\s\\S]*$", "^[\\s]*[\\S]+[\\s\\S]*$", R.string.str_regularly_not_empty, InputType.TYPE_CLASS_TEXT),
    /**
     * Six digits: "12345" passes while typing but fails fullPattern, so a refused seventh digit
     * shows the error.
     */
    superPass("^[0-9]{0,6}$", "^[0-9]{6}$", R.string.str_regularly_superpassw, InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER),
    mid("^[a-zA-Z0-9]{0,15}$", "^[a-zA-Z0-9]{15}$", R.string.str_regularly_mid, InputType.TYPE_CLASS_TEXT),
    tid("^[a-zA-Z0-9]{0,8}$", "^[a-zA-Z0-9]{8}$", R.string.str_regularly_tid, InputType.TYPE_CLASS_TEXT),
    /**
     * "7" is still typeable but incomplete; 2 to 4 digits are needed.
     */
    mcc("^[0-9]{0,4}$", "^[0-9]{2,4}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    countryCode("^[0-9]{0,4}$", "^[0-9]{2,4}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    currencyCode("^[0-9]{0,4}$", "^[0-9]{2,4}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    AuthCode("^[0-9]{0,6}$", "^[0-9]{6,6}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    amount0("^[0-9]{0,12}$", "^[0-9]{1,12}$", R.string.str_regularly_wrong, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER),
    /**
     * Up to 11 digits with a point and at most one decimal, or up to 12 plain digits. "12." and ""
     * both pass fullPattern.
     */
    amount1("^[0-9]{0,11}([.][0-9]{0,1})?$", "(^[0-9]{1,11}[.][0-9]{0,1}|[0-9]{1,12}$)|(^$)", R.string.str_regularly_amount, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER),
    /**
     * "12." passes while typing, but fullPattern needs 1 or 2 decimals, as in "12.5". Up to 10
     * digits are allowed before the point.
     */
    amount("^[0-9]{0,10}([.][0-9]{0,2})?$", "(^[0-9]{1,10}[.][0-9]{1,2}|[0-9]{1,10}$)|(^$)", R.string.str_regularly_amount, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER),
    amount3("^[0-9]{0,9}([.][0-9]{0,3})?$", "(^[0-9]{1,9}[.][0-9]{1,3}|[0-9]{1,9}$)|(^$)", R.string.str_regularly_amount3, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER),
    /**
     * Exactly 6 hex digits in either case; the rules up to TacData differ only in count: 10, 16, 2
     * and 10.
     */
    Capability("^[a-fA-F0-9]{0,6}$", "^[a-fA-F0-9]{6,6}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    AddiCapability("^[a-fA-F0-9]{0,10}$", "^[a-fA-F0-9]{10,10}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    RiskData("^[a-fA-F0-9]{0,16}$", "^[a-fA-F0-9]{16,16}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    KernelCfg("^[a-fA-F0-9]{0,2}$", "^[a-fA-F0-9]{2,2}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    TacData("^[a-fA-F0-9]{0,10}$", "^[a-fA-F0-9]{10}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    batch("^[0-9]{0,6}$", "^[0-9]{1,6}$", R.string.str_regularly_batch, InputType.TYPE_CLASS_NUMBER),
    trace("^[0-9]{0,6}$", "^[0-9]{1,6}$", R.string.str_regularly_trace, InputType.TYPE_CLASS_NUMBER),
    /**
     * Four digits whose last two are 01 to 12: "2612" passes and "2613" fails.
     */
    expirydate("^[0-9]{0,4}$", "^[0-9]{2}([0][1-9]|[1][0-2])$", R.string.str_regularly_deadline, InputType.TYPE_CLASS_NUMBER),
    /**
     * First pair 00 to 12, second pair 00 to 31: "1231" passes and "1331" fails.
     */
    olddate("^[0-9]{0,4}$", "^([0][0-9]|[1][0-2])([0-2][0-9]|[3][0-1])$", R.string.str_regularly_original_date, InputType.TYPE_CLASS_NUMBER),
    /**
     * Ten digits in five pairs limited to 00–12, 00–31, 00–24, 00–60 and 00–60.
     */
    olddatetime("^[0-9]{0,10}$", "^([0][0-9]|[1][0-2])([0-2][0-9]|[3][0-1])([0-1][0-9]|[2][0-4])([0-5][0-9]|[6]0)([0-5][0-9]|[6]0)$", R.string.str_regularly_original_date_time, InputType.TYPE_CLASS_NUMBER),
    /**
     * Here empty text fails inputPattern, so after clearing the field any first character is kept.
     * maxTransStore, tiPratio, port and CommTimeout behave the same way.
     */
    transRetryTimes("^[1-3]{1}$", "^[1-3]{1}$", R.string.str_regularly_trans_retry_times, InputType.TYPE_CLASS_NUMBER),
    /**
     * The complete value is 200 to 999, and the first digit must already be 2 to 9.
     */
    maxTransStore("^[2-9][0-9]{0,2}$", "^[2-9][0-9]{2}$", R.string.str_regularly_max_trans_store, InputType.TYPE_CLASS_NUMBER),
    tiPratio("^[1-9][0-9]?$", "^[1-9][0-9]?$", R.string.str_regularly_ti_pratio, InputType.TYPE_CLASS_NUMBER),
    ip(".*", "(^(?=^.{3,255}$)[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$)|((((\\d{1,2})|(1\\d{2})|(2[0-4]\\d)|(25[0-5]))\\.){3}((\\d{1,2})|(1\\d{2})|(2[0-4]\\d)|(25[0-5])))", R.string.str_regularly_ip, InputType.TYPE_CLASS_TEXT),
    /**
     * 1 to 99999 with no leading zero.
     */
    port("^[1-9][0-9]{0,4}$", "^[1-9][0-9]{0,4}$", R.string.str_regularly_post, InputType.TYPE_CLASS_NUMBER),
    tpdu("^[0-9]{0,10}$", "^[0-9]{0,10}$", R.string.str_regularly_tpdu, InputType.TYPE_CLASS_NUMBER),
    /**
     * Two digits from 10 up, to six digits at most (999999); a single digit never matches.
     */
    CommTimeout("^([1-9]\\d|[1-9]\\d{2,5})$", "^([1-9]\\d|[1-9]\\d{2,5})$", R.string.str_regularly_comm_timeout, InputType.TYPE_CLASS_NUMBER),
    KeyClear("^[a-zA-Z0-9]{0,32}$", "^[a-zA-Z0-9]{32}$", R.string.str_regularly_key_clear, InputType.TYPE_CLASS_TEXT),
    /**
     * 0 to 49, with an optional leading zero for one digit: "07" passes and "50" fails.
     */
    KeyIndex("^[0-9]{0,2}$", "^((0)?[0-9]|[1-4][0-9])$", R.string.str_regularly_key_index, InputType.TYPE_CLASS_NUMBER),
    OpterId("^[0-9]{0,2}$", "^[0-9]{2}$", R.string.str_regularly_opter_id, InputType.TYPE_CLASS_NUMBER),
    OpterPass("^[0-9]{0,8}$", "^[0-9]{4,8}$", R.string.str_regularly_all_opter_pass, InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER),
    Phone("^[0-9]{0,11}$", "^[0-9]{11}$", R.string.str_regularly_phone_number, InputType.TYPE_CLASS_NUMBER),
    Pan("^[0-9]{0,19}$", "^[0-9]{12,19}$", R.string.str_regularly_pan, InputType.TYPE_CLASS_NUMBER),
    RRN("^[0-9]{0,12}$", "^[0-9]{12}$", R.string.str_regularly_rrn, InputType.TYPE_CLASS_NUMBER),
    adminPass("^[0-9]{0,8}$", "^[0-9]{8}$", R.string.str_regularly_adminpassw, InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER),
    InvoiceNum("^[0-9]{0,12}$", "^[0-9]{12}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    SequenceNum("^[0-9]{0,9}$", "^[0-9]{9}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    /**
     * Up to four digits, at least one needed.
     */
    SystemKeyIdx("^[0-9]{0,4}$", "^[0-9]{1,4}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER)
    ;


    public String inputPattern;
    public String fullPattern;
    public int errorResId;

    /**
     * InputType class and variation flags combined with OR, such as number plus password.
     */
    public int inputType;

    InputRule(String inputPattern, String fullPattern, int errorResId, int inputType) {
        this.inputPattern = inputPattern;
        this.fullPattern = fullPattern;
        this.errorResId = errorResId;
        this.inputType = inputType;
    }
}
