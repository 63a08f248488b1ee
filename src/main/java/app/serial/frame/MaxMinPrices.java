/*
 * Encodes and decodes a price-range element that starts with byte 0x01 and holds a maximum and a
 * minimum price, plus a currency code in expanded mode. expandCurrencyMode is fixed in the
 * constructor and selects the layout: 2-byte prices giving 5 bytes, or 4-byte prices and a 2-byte
 * BCD currency giving 11 bytes. The constructor must set the mode before it calls fromBytes.
 * toBytes returns null until the required values are present.
 */
package app.serial.frame;

import app.util.hex.HexCodec;
import app.util.hex.NumberCodec;

import kotlin.collections.ArraysKt;

import java.util.Locale;

/**
 * 命令SET UP命令的一部分
 */
public class MaxMinPrices extends ProtocolMessage {
    /**
     * This is final and set before parsing, so one instance never switches between the 5-byte and
     * 11-byte layouts.
     */
    public final boolean expandCurrencyMode;
    /**
     * VMC允许的最大价格
     */
    public Long maxScaledPrice;
    /**
     * VMC允许的最小价格
     */
    public Long minScaledPrice;
    /**
     * ISO货币代码
     */
    public Integer currencyCode;

    @Override
    public byte[] toBytes() {
        if (maxScaledPrice == null || minScaledPrice == null) return null;
        if (expandCurrencyMode && currencyCode == null) return null;
        // The long is cast to int, keeping its low 32 bits; in non-expanded mode only bytes 2 and
        // 3 of the four-byte result are kept.
        byte[] maxPriceBytes = NumberCodec.intToBytes((int) maxScaledPrice.longValue());
        if (!expandCurrencyMode) maxPriceBytes = ArraysKt.copyOfRange(maxPriceBytes, 2, 4);
        byte[] minPriceBytes = NumberCodec.intToBytes((int) minScaledPrice.longValue());
        if (!expandCurrencyMode) minPriceBytes = ArraysKt.copyOfRange(minPriceBytes, 2, 4);
        // 货币代码以 1000 + ISO代码 的形式传输
        byte[] currencyCodeBytes = expandCurrencyMode && currencyCode != null ? NumberCodec.intToBcd(currencyCode + 1000, 2) : null;
        byte[] element = new byte[]{0x01};
        element = ArraysKt.plus(element, maxPriceBytes);
        element = ArraysKt.plus(element, minPriceBytes);
        if (currencyCodeBytes != null) {
            element = ArraysKt.plus(element, currencyCodeBytes);
        }
        return element;
    }

    @Override
    public void fromBytes(byte[] data) {
        if ((!expandCurrencyMode && data.length != 5)
                || (expandCurrencyMode && data.length != 11)
        ) throw sneakyThrow(new Exception("invalid data length:" + data.length));

        if (data[0] != (byte) 0x1)
            throw sneakyThrow(new Exception(String.format(Locale.ENGLISH, "invalid start: %02x", data[0])));

        byte[] currencyCodeBytes = null;
        byte[] maxPriceBytes;
        byte[] minPriceBytes;
        // In the expanded layout bytes 1-4 hold the maximum, 5-8 the minimum and 9-10 the
        // currency; otherwise bytes 1-2 hold the maximum and 3-4 the minimum.
        if (expandCurrencyMode) {
            maxPriceBytes = ArraysKt.copyOfRange(data, 1, 5);
            minPriceBytes = ArraysKt.copyOfRange(data, 5, 9);
            currencyCodeBytes = ArraysKt.copyOfRange(data, 9, 11);
        } else {
            maxPriceBytes = ArraysKt.copyOfRange(data, 1, 3);
            minPriceBytes = ArraysKt.copyOfRange(data, 3, 5);
        }
        maxScaledPrice = NumberCodec.bytesToLong(maxPriceBytes);
        minScaledPrice = NumberCodec.bytesToLong(minPriceBytes);
        if (currencyCodeBytes != null) {
            // Dropping the thousands digit recovers the code: 1123 % 1000 gives 123.
            currencyCode = HexCodec.parseBcdInt(currencyCodeBytes) % 1000;
        }
    }

    public MaxMinPrices(byte[] data, boolean expandCurrencyMode, int defaultsMask) {
        // defaultsMask value 1 leaves data unparsed. Value 2 forces non-expanded mode. The data is
        // parsed once the mode is set, since the layout depends on it.
        super(null);
        expandCurrencyMode = (defaultsMask & 2) != 0 ? false : expandCurrencyMode;
        this.expandCurrencyMode = expandCurrencyMode;
        // When bit 1 is set or data is null, both prices stay null, so toBytes returns null until
        // they are assigned.
        if ((defaultsMask & 1) == 0 && data != null) fromBytes(data);
    }

    @Override
    public String toString() {
        return "CMaxMinPrices(expandCurrencyMode=" + this.expandCurrencyMode + ", maxScaledPrice=" + this.maxScaledPrice + ", minScaledPrice=" + this.minScaledPrice + ", currencyCode=" + this.currencyCode + ')';
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
