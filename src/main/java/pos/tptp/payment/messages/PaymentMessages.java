/*
 * Static lookup from integer message codes to short English prompt strings, held on a singleton.
 */
package pos.tptp.payment.messages;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Payment messages
 */
public final class PaymentMessages {
    public static final PaymentMessages INSTANCE = new PaymentMessages();
    public static final Map<Integer, String> messages;

    static {
        // Six fixed entries; looking up any other code through Map.get returns null.
        messages = MapsKt.mapOf(
                new Pair<>(13, "TAP/SWIPE/INSERT"),
                new Pair<>(7, "PLS Enter Online PIN"),
                new Pair<>(22, "PLS Enter Offline PIN"),
                new Pair<>(2810, "PROCESSING.."),
                new Pair<>(14, "DIALING.."),
                new Pair<>(16, "VOID ?"));
    }
}
