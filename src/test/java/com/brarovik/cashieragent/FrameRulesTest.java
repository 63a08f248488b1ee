/*
 * Builds and parses MDB messages from fixed byte arrays, checking each field, the bytes written
 * back and the inputs that throw. Multi-byte numbers in these cases read big-endian, and a
 * message's layout follows its constructor's mode flags and level. The last test covers the hex
 * and BCD codecs beneath them.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import app.serial.frame.BeginSessionMessage;
import app.serial.frame.ExpansionRequestId;
import app.serial.frame.MaxMinPrices;
import app.serial.frame.PeripheralId;
import app.serial.frame.VendApproved;
import app.serial.frame.VendRequest;
import app.util.hex.HexCodec;
import app.util.hex.NumberCodec;

/** The MDB message layouts and the codecs under them. */
public class FrameRulesTest {
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void vendMessages() {
        // After the first byte 0 come the price 0x012C, which is 300, and the item 0x0102, which
        // is 258; without the basket flag there is no item count.
        VendRequest standard = new VendRequest(bytes(0, 0x01, 0x2C, 0x01, 0x02), false, false, 6);
        assertEquals(Long.valueOf(300), standard.itemPrice);
        assertEquals(Integer.valueOf(258), standard.itemNumber);
        assertNull(standard.itemCount);
        assertArrayEquals(bytes(0, 0x01, 0x2C, 0x01, 0x02), standard.toBytes());
        // the layout follows the mode flags: expanded price, and basket count and option price
        assertEquals(Long.valueOf(300), new VendRequest(bytes(0, 0, 0, 0x01, 0x2C, 0, 1), true, false, 0).itemPrice);
        // In basket mode the array grows to twelve bytes, and the item count 2 and options price
        // 10 are read from its tail.
        byte[] basket = bytes(0, 0, 150, 0, 1, 0, 0, 0, 0, 2, 0, 10);
        VendRequest items = new VendRequest(basket, false, true, 0);
        assertEquals(Integer.valueOf(2), items.itemCount);
        assertEquals(Long.valueOf(10), items.optionsPrice);
        assertArrayEquals(basket, items.toBytes());

        // A four-byte standard request is too short, and a first byte of 1 is refused.
        assertThrows(Exception.class, () -> new VendRequest(bytes(0, 0, 150, 0), false, false, 6));
        assertThrows(Exception.class, () -> new VendRequest(bytes(1, 0, 150, 0, 1), false, false, 6));

        // The approved price is written in two bytes, or in four with the expanded flag.
        assertArrayEquals(bytes(5, 0x01, 0x2C), new VendApproved(300, null, false, 6).toBytes());
        assertArrayEquals(bytes(5, 0, 0, 0x01, 0x2C), new VendApproved(300, null, true, 2).toBytes());
    }

    @Test
    public void sessionMessages() {
        assertArrayEquals(bytes(3, -1, -1),
                new BeginSessionMessage((byte) 2, false, 0, null, (byte) 0, bytes(0, 0), "en", 400, (byte) 0, 1 | 2 | 4 | 8).toBytes());
        // Expanded, funds of 100 take four bytes and a null media ID becomes four 0xFF bytes; in
        // the level 2 case below, funds take two bytes and the given ID is copied.
        assertArrayEquals(bytes(3, 0, 0, 0, 100, -1, -1, -1, -1, 1, 0, 0, 'e', 'n', 0x14, 0x00, 7),
                new BeginSessionMessage((byte) 3, true, 100, null, (byte) 1, bytes(0, 0), "en", 400, (byte) 7, 8).toBytes());
        assertArrayEquals(bytes(3, 0, 100, 1, 2, 3, 4, 1, 0, 0),
                new BeginSessionMessage((byte) 2, false, 100, bytes(1, 2, 3, 4), (byte) 1, bytes(0, 0), "en", 400, (byte) 0, 0).toBytes());
        // A three-letter language code and a one-byte payment data array are each rejected.
        assertThrows(IllegalStateException.class,
                () -> new BeginSessionMessage((byte) 3, true, 0, null, (byte) 0, bytes(0, 0), "eng", 400, (byte) 0, 4 | 8));
        assertThrows(IllegalStateException.class,
                () -> new BeginSessionMessage((byte) 2, false, 0, null, (byte) 0, bytes(0), "en", 400, (byte) 0, 14));

        // A 14-character model is refused where the 12-character ones below build; at level 3 with
        // these options the message is 34 bytes.
        assertThrows(IllegalStateException.class,
                () -> new PeripheralId((byte) 2, "Q3V", "SN0000012345", "EXAMPLEPOS Q3V", "1000", bytes(0, 0, 0, 0)));
        assertEquals(34, new PeripheralId((byte) 3, "Q3V", "SN0000012345", "EXAMPLEPOS Q", "1000", bytes(0, 0, 0, 1)).toBytes().length);
        byte[] peripheral = new PeripheralId((byte) 2, "Q3V", "SN0000012345", "EXAMPLEPOS Q", "1000", bytes(0, 0, 0, 0)).toBytes();
        PeripheralId parsed = new PeripheralId((byte) 2, "AAA", "000000000000", "000000000000", "0000", bytes(0, 0, 0, 0));
        // fromBytes replaces the placeholder's fields, so re-encoding gives back the parsed bytes.
        parsed.fromBytes(peripheral);
        assertEquals("1000", parsed.softVersion);
        assertArrayEquals(peripheral, parsed.toBytes());
    }

    @Test
    public void setupMessages() {
        // 0xFFFF reads as 65535, so the prices are unsigned, and a leading 0 instead of 1 throws.
        MaxMinPrices prices = new MaxMinPrices(bytes(1, 0xFF, 0xFF, 0, 5), false, 2);
        assertEquals(Long.valueOf(65535), prices.maxScaledPrice);
        assertEquals(Long.valueOf(5), prices.minScaledPrice);
        assertThrows(Exception.class, () -> new MaxMinPrices(bytes(0, 0, 0, 0, 0), false, 2));
        MaxMinPrices expanded = new MaxMinPrices(bytes(1, 0, 0, 0xFF, 0xFF, 0, 0, 0, 5, 0x18, 0x40), true, 0);
        assertEquals(Long.valueOf(65535), expanded.maxScaledPrice);
        assertEquals(Integer.valueOf(840), expanded.currencyCode);

        // A zero byte, a three-letter maker code, twelve digits, a twelve-letter model and two
        // more characters; the request re-encodes to the same bytes.
        byte[] id = ("\0VMC000000000001VENDINGMODEL01").getBytes();
        ExpansionRequestId request = new ExpansionRequestId(id);
        assertEquals("VMC", request.manufacturerCode);
        assertEquals("VENDINGMODEL", request.modelNumber);
        assertArrayEquals(id, request.toBytes());
    }

    @Test
    public void codecs() {
        assertEquals((byte) 0xFD, HexCodec.checksum(bytes(1, 2)));
        // BCD bytes 0x12,0x34 read as 1234, and a nibble above 9, as in 0x1A, throws.
        assertEquals(1234, HexCodec.parseBcdInt(bytes(0x12, 0x34)));
        assertThrows(NumberFormatException.class, () -> HexCodec.parseBcdInt(bytes(0x1A)));
        assertEquals("0A1B", HexCodec.encodeHex(bytes(0x0A, 0x1B)));
        assertEquals("", HexCodec.encodeHexRange(null, bytes(1, 2, 3), 1, 3));
        // intToBcd pads with leading zero bytes, and when the array is too short it keeps only the
        // low digits, so 12345 in two bytes is 2345.
        assertArrayEquals(bytes(0, 0x12, 0x34), NumberCodec.intToBcd(1234, 3));
        assertArrayEquals(bytes(0x23, 0x45), NumberCodec.intToBcd(12345, 2));
        assertEquals(0x01020304L, NumberCodec.bytesToLong(bytes(1, 2, 3, 4)));
    }
}
