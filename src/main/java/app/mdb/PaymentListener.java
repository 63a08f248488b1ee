/*
 * Declares two no-argument callbacks that signal a start and a stop.
 */
package app.mdb;

public interface PaymentListener {
    void onStart();

    void onStop();
}
