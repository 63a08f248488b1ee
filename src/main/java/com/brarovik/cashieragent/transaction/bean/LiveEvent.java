/*
 * Wraps one non-null value so that it is handed out once: the first getContentIfNotHandled call
 * returns it, and every later call returns null.
 */
package com.brarovik.cashieragent.transaction.bean;

public final class LiveEvent<T> {

    private T content;
    private boolean hasBeenHandled;

    public LiveEvent(T content) {
        this.content = content;
        // Rejecting null means a null return can only mean the value was already handled.
        if (content == null) {
            throw new IllegalArgumentException("null values in Event are not allowed.");
        }
    }

    /**
     * Returns the content and prevents its use again.
     */
    public final T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public final boolean hasBeenHandled() {
        return hasBeenHandled;
    }
}
