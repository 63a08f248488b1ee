/*
 * Holds card entry modes as byte constants; the private constructor allows only INSTANCE. Codes
 * above 0x7F need a (byte) cast, so SWIPE_ENTRY is stored as -112.
 */
package com.brarovik.cashieragent.transaction.bean;

public final class AidlEntryMode {
    private AidlEntryMode() {
    }

    public final static AidlEntryMode INSTANCE = new AidlEntryMode();

    public final static byte MANUAL_ENTRY = 0x01;
    public final static byte SCAN_ENTRY = 0x03;
    public final static byte INSERT_ENTRY = 0x05;
    public final static byte QPBOC_ENTRY = 0x07;
    public final static byte SWIPE_ENTRY = (byte) 0x90;
    public static final byte UPCARD_ENTRY = (byte) 0x96;
    public static final byte CONTACTLESS_ENTRY = (byte) 0x98;
}
