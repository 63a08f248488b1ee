package util;

/**
 * Format checks for remote parameters.
 */
public final class ParamValidator {
    private ParamValidator() {
    }

    /** True for one or more ASCII digits, so "9600" passes and "", "-1" or "abc" fail. */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("[0-9]+");
    }
}
