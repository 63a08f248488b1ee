/*
 * Plays a cash register against the app's serial protocol on the USB host port, with no protocol
 * type stored. The frames run from STX to ETX plus a BCC and carry a type, a sequence number and
 * JSON content. frame builds a request, readFrame parses and checks an answer and records in
 * lastSpreadMillis how long its bytes took to arrive, and json decodes the content. The one test
 * runs a handshake, a payment, a cancel during a payment, split answers, a bad BCC, a null payment
 * body and a bad baud rate, in that order on one link, so each step relies on the loop surviving
 * the ones before it.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.payment.components.serialport.jni.SerialPortInterface;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.config.CashierConfig;

@RunWith(RobolectricTestRunner.class)
public class NormalProtocolTest {
    /**
     * Payment request content, sent unchanged in three payments.
     */
    private static final byte[] PAYMENT = "{\"TransType\":1,\"TransAmount\":\"1500\",\"EnableReceipt\":1}".getBytes(StandardCharsets.UTF_8);
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    /** STX, version, 4 control bytes (type, 0, seq), 2-byte length, content, ETX, BCC. */
    static byte[] frame(int type, int seq, byte[] content) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(2);
        f.write(1);
        f.write(type);
        f.write(0);
        // The sequence goes out big endian in two bytes, and so does the content length below;
        // write keeps only the low 8 bits of each value.
        f.write(seq >> 8);
        f.write(seq);
        f.write(content.length >> 8);
        f.write(content.length);
        f.write(content, 0, content.length);
        f.write(3);
        // The BCC is the XOR of every byte after STX through ETX. For example, frame(0xF1, 5,
        // {1,2,3,4}) XORs 01 F1 00 00 05 00 04 01 02 03 04 03 to F6.
        int bcc = 0;
        for (byte b : Arrays.copyOfRange(f.toByteArray(), 1, f.size())) {
            bcc ^= b;
        }
        f.write(bcc);
        return f.toByteArray();
    }

    /** Time from the first to the last byte of the last frame read. */
    static long lastSpreadMillis;

    /** Reads one answer and checks its framing; returns the type, the seq and the content. */
    static Object[] readFrame(AppHost.SerialPeer register) throws Exception {
        // Reads the 8-byte header first and takes the peer's time stamp for its first byte; it
        // then reads the content, ETX and BCC.
        byte[] header = register.read(8);
        long first = register.firstByteNanos;
        assertEquals(2, header[0]);
        // Length and seq are unsigned big-endian values; masking with 0xff keeps a byte above 127
        // from turning negative.
        int length = (header[6] & 0xff) << 8 | header[7] & 0xff;
        byte[] tail = register.read(length + 2);
        lastSpreadMillis = (System.nanoTime() - first) / 1_000_000;
        assertEquals(3, tail[length]);
        int bcc = 0;
        // Recomputes the BCC over header bytes 1 to 7 and then over the content plus ETX, the same
        // span that frame covers.
        for (int i = 1; i < 8; i++) {
            bcc ^= header[i];
        }
        for (int i = 0; i <= length; i++) {
            bcc ^= tail[i];
        }
        assertEquals((byte) bcc, tail[length + 1]);
        // The type stays a signed byte, so callers compare it with (byte) 0xF2; seq is returned as
        // an int.
        return new Object[]{header[2], (header[4] & 0xff) << 8 | header[5] & 0xff, Arrays.copyOf(tail, length)};
    }

    static JsonObject json(Object content) {
        // Fails with a cast or parse error unless the content is a byte array holding a JSON
        // object.
        return JsonParser.parseString(new String((byte[]) content, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void registerHandshakesPaysCancelsAndReceivesSplitAnswers() throws Exception {
        // tptp.payMillis is set to 100 before start; the cancel step later raises it to 10000.
        System.setProperty("tptp.payMillis", "100");
        try (AppHost.SerialPeer register = new AppHost.SerialPeer(SerialPortInterface.SERIAL_USB_HOST)) {
            app = AppHost.start();
            register.connect();

            // A 0xF1 request must be answered with type 0xF2, seq plus one, and the same four
            // bytes.
            register.send(frame(0xF1, 5, new byte[]{1, 2, 3, 4}));
            Object[] answer = readFrame(register);
            assertEquals((byte) 0xF2, answer[0]);
            assertEquals(6, answer[1]);
            assertArrayEquals(new byte[]{1, 2, 3, 4}, (byte[]) answer[2]);

            // The payment answer uses type 0x02 and seq 8, with RespCode 000, the same amount and
            // the asserted Sequence string.
            register.send(frame(0x01, 7, PAYMENT));
            answer = readFrame(register);
            assertEquals((byte) 0x02, answer[0]);
            assertEquals(8, answer[1]);
            JsonObject resp = json(answer[2]);
            assertEquals("000", resp.get("RespCode").getAsString());
            assertEquals("1500", resp.get("TransAmount").getAsString());
            assertEquals("001001001", resp.get("Sequence").getAsString());

            // a cancel while the payment app waits for the card
            System.setProperty("tptp.payMillis", "10000");
            register.send(frame(0x01, 9, PAYMENT));
            // The toast marks the payment as started, and a further 300 ms pass before the 0xC1
            // cancel is sent.
            AppHost.waitUntil(2000, () -> "CASHIER TRANSACTION".equals(ShadowToast.getTextOfLatestToast()));
            Thread.sleep(300);
            register.send(frame(0xC1, 10, new byte[0]));
            // Two answers follow the cancel, in this order: a 0xC2 answer with cancelled true,
            // then the payment answer with RespCode -139.
            answer = readFrame(register);
            assertEquals((byte) 0xC2, answer[0]);
            assertEquals(11, answer[1]);
            assertTrue(json(answer[2]).get("cancelled").getAsBoolean());
            answer = readFrame(register);
            assertEquals((byte) 0x02, answer[0]);
            assertEquals("-139", json(answer[2]).get("RespCode").getAsString());

            // split answers: 40-byte pieces 10 ms apart that join to one frame
            System.setProperty("tptp.payMillis", "100");
            CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
            config.putBoolean("EnableDataSplit", true);
            config.putInt("SplitLength", 40);
            config.putInt("SplitDelay", 10);
            register.send(frame(0x01, 12, PAYMENT));
            answer = readFrame(register);
            long spreadMillis = lastSpreadMillis;
            // length adds the 10 framing bytes to the content, so a frame over 80 bytes needs at
            // least three 40-byte pieces. The check asks for 8 ms per whole 40 bytes; for example,
            // 130 bytes gives 3 * 8 = 24 ms, well below the 10 ms per piece delay.
            int length = ((byte[]) answer[2]).length + 10;
            assertTrue(length > 80);
            assertTrue("pieces came within " + spreadMillis + " ms", spreadMillis >= (length / 40) * 8L);
            assertEquals("000", json(answer[2]).get("RespCode").getAsString());

            byte[] bad = frame(0xF1, 14, new byte[]{1, 2, 3, 4});
            // Flipping bits in the BCC byte must bring the BCC parse error toast and no answer for
            // 500 ms.
            bad[bad.length - 1] ^= 0x55;
            register.send(bad);
            AppHost.waitUntil(3000, () -> "-3 PARSE ERROR BCC".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(register.silentFor(500));

            // a payment frame whose content is null ends with its cancel listener, which takes
            // no later frame
            register.send(frame(0x01, 16, "null".getBytes(StandardCharsets.UTF_8)));
            AppHost.waitUntil(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Processing Exception"));
            // Handshakes at seq 17 and 19 must each be answered with seq plus one.
            for (int seq = 17; seq <= 19; seq += 2) {
                register.send(frame(0xF1, seq, new byte[]{1, 2, 3, 4}));
                assertEquals(seq + 1, readFrame(register)[1]);
            }

            // a baud rate that is no number fails the pass, and the loop goes on once it is set
            // (a loop already waiting on the port answers 21 first and fails on its next pass)
            config.putString("BaudRate", "fast");
            // Request 21 is sent after the bad rate is stored; its answer 22 is read only after
            // the rate is fixed, followed by 24 for request 23.
            register.send(frame(0xF1, 21, new byte[]{1, 2, 3, 4}));
            AppHost.waitUntil(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("\"fast\""));
            config.putString("BaudRate", "115200");
            register.send(frame(0xF1, 23, new byte[]{1, 2, 3, 4}));
            assertEquals(22, readFrame(register)[1]);
            assertEquals(24, readFrame(register)[1]);
        }
    }
}
