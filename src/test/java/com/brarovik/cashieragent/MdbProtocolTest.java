/*
 * Plays a vending machine controller against the app's MDB handling on the external serial port.
 * frame wraps an MDB command in the serial framing the app reads, and readFrame checks the app's
 * framed answers and cuts them down to mode plus data. answer and withMode build the expected
 * results in that same shape. The single test walks one link through setup, an expansion request,
 * a session with vend approval, cancel and completion, a decline, a bad checksum, a protocol
 * restart and a stop, so each step depends on the state the previous ones left.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.payment.components.serialport.jni.SerialPortInterface;
import com.google.gson.JsonObject;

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
import pos.app.core.event.SerialProtocolChangedEvent;

@RunWith(RobolectricTestRunner.class)
public class MdbProtocolTest {
    /**
     * Expected begin-session data after the mode byte; HomeMenuTest also compares against it.
     */
    private static final byte[] BEGIN_SESSION = {3, -1, -1, -1, -1, -1, -1, 0, 0, 0};
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    /** 09, len, mode, the MDB command with its checksum, LRC, 0D. */
    static byte[] frame(int... command) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        // The MDB checksum chk is the plain sum of the command bytes, and write keeps only its low
        // byte.
        int chk = 0;
        for (int b : command) {
            chk += b;
        }
        f.write(9);
        // The length counts the mode, the command, the checksum and the LRC, which is
        // command.length + 3; the 09 and 0D bytes are not counted.
        f.write(command.length + 3);
        f.write(1);
        // The LRC starts at 1 for the mode byte and adds each command byte and chk, and the frame
        // carries its negation, so mode through LRC sum to zero modulo 256. For example,
        // frame(0x10) gives 09 04 01 10 10 DF 0D, because 1 + 0x10 + 0x10 = 0x21 and -0x21 is
        // 0xDF.
        int lrc = 1;
        for (int b : command) {
            f.write(b);
            lrc += b;
        }
        f.write(chk);
        lrc += chk;
        f.write(-lrc);
        f.write(0x0D);
        return f.toByteArray();
    }

    /** Reads one answer, checks its framing and returns {mode} followed by the data without its checksum. */
    static byte[] readFrame(AppHost.SerialPeer vmc) throws Exception {
        // Reads the start byte and the length, then length + 1 bytes, which cover mode, data,
        // checksum, LRC and the closing 0D.
        byte[] head = vmc.read(2);
        assertEquals(9, head[0]);
        byte[] rest = vmc.read(head[1] + 1);
        assertEquals(0x0D, rest[rest.length - 1]);
        // Sums every byte in rest before the LRC (mode, data and MDB checksum); the LRC must equal
        // the negated sum as a byte, the same rule frame uses.
        int lrc = 0;
        for (int i = 0; i < rest.length - 2; i++) {
            lrc += rest[i];
        }
        assertEquals((byte) -lrc, rest[rest.length - 2]);
        // Drops the MDB checksum, LRC and 0D, keeping mode plus data, the shape answer and
        // withMode build.
        return Arrays.copyOf(rest, rest.length - 3);
    }

    /**
     * Builds an expected readFrame result: the mode, then each data value cast to a byte, so 150
     * becomes -106.
     */
    static byte[] answer(int mode, int... data) {
        byte[] bytes = new byte[data.length + 1];
        bytes[0] = (byte) mode;
        for (int i = 0; i < data.length; i++) {
            bytes[i + 1] = (byte) data[i];
        }
        return bytes;
    }

    /**
     * Same shape as answer, but for data already held as bytes, such as BEGIN_SESSION.
     */
    static byte[] withMode(int mode, byte[] data) {
        byte[] bytes = new byte[data.length + 1];
        bytes[0] = (byte) mode;
        System.arraycopy(data, 0, bytes, 1, data.length);
        return bytes;
    }

    /**
     * First JSON object of the newest TPTP call, from which the test reads request fields.
     */
    private static JsonObject lastRequest() {
        return AppHost.tptpCalls.get(AppHost.tptpCalls.size() - 1)[0];
    }

    @Test
    public void vendingMachineRunsASessionThroughTheReader() throws Exception {
        // Protocol type 1 is stored before start; with it the app answers MDB frames on the
        // external port.
        new CashierConfig(RuntimeEnvironment.getApplication()).putInt("ProtocolType", 1);
        try (AppHost.SerialPeer vmc = new AppHost.SerialPeer(SerialPortInterface.SERIAL_EXT)) {
            app = AppHost.start();
            vmc.connect();

            vmc.send(frame(0x10));
            assertArrayEquals(answer(1, 0), readFrame(vmc));

            vmc.send(frame(0x11, 0x00, 0x02, 0x10, 0x02, 0x00));
            // reader level 2, country 0400 and 3 decimals from the payment app, scale 1, 60 s
            assertArrayEquals(answer(1, 1, 2, 0x04, 0x00, 1, 3, 60, 0), readFrame(vmc));
            // This command gets no read, so the next answer read belongs to the expansion request.
            vmc.send(frame(0x11, 0x01, 0xFF, 0xFF, 0x00, 0x00));

            // Expansion data is a zero byte followed by ASCII fields, sent after command byte 0x17
            // as one int per character.
            byte[] request = ("\0" + "VMC" + "000000000001" + "VENDINGMODEL" + "01").getBytes(StandardCharsets.US_ASCII);
            int[] expansion = new int[request.length + 1];
            expansion[0] = 0x17;
            for (int i = 0; i < request.length; i++) {
                expansion[i + 1] = request[i];
            }
            vmc.send(frame(expansion));
            byte[] peripheral = readFrame(vmc);
            // Checks byte 1 of the peripheral answer, then 27 ASCII characters starting at index
            // 2.
            assertEquals(9, peripheral[1]);
            assertEquals("Q3VSN0000012345EXAMPLEPOS Q", new String(peripheral, 2, 27, StandardCharsets.US_ASCII));

            vmc.send(frame(0x14, 0x01));
            // The answer to 0x14, 0x01 is mode 0 carrying the begin-session data.
            assertArrayEquals(withMode(0, BEGIN_SESSION), readFrame(vmc));

            // A vend request with 150 in its fourth byte must give answer data 5, 0, 150 and a
            // TPTP request with TransAmount 1500. The TransId from the second object of that call
            // is kept for the cancel check.
            vmc.send(frame(0x13, 0x00, 0x00, 150, 0x00, 0x01));
            assertArrayEquals(answer(1, 5, 0, 150), readFrame(vmc));
            assertEquals("1500", lastRequest().get("TransAmount").getAsString());
            String transId = AppHost.tptpCalls.get(AppHost.tptpCalls.size() - 1)[1].get("TransId").getAsString();

            vmc.send(frame(0x13, 0x03));
            // The follow-up TPTP request must have TransType 102 and name the earlier TransId as
            // OriTransId; waitUntil allows up to 3000 ms for it.
            AppHost.waitUntil(3000, () -> lastRequest().get("TransType").getAsInt() == 102);
            assertEquals(transId, lastRequest().get("OriTransId").getAsString());

            vmc.send(frame(0x13, 0x04));
            assertArrayEquals(answer(1, 7), readFrame(vmc));
            // After the answer to 0x13, 0x04, the next begin-session frame must take at least 400
            // ms to arrive.
            long sent = System.currentTimeMillis();
            assertArrayEquals(withMode(0, BEGIN_SESSION), readFrame(vmc));
            assertTrue(System.currentTimeMillis() - sent >= 400);

            // With the tptp.respCode property set to 051, the same vend request is now answered
            // with data 6.
            System.setProperty("tptp.respCode", "051");
            vmc.send(frame(0x13, 0x00, 0x00, 150, 0x00, 0x01));
            assertArrayEquals(answer(1, 6), readFrame(vmc));

            byte[] bad = frame(0x10);
            // Flipping bits in the LRC byte must make the app reject the frame and show the BCC
            // parse error toast.
            bad[bad.length - 2] ^= 0x55;
            vmc.send(bad);
            AppHost.waitUntil(3000, () -> "-3 PARSE ERROR BCC".equals(ShadowToast.getTextOfLatestToast()));

            // a restart waits for the stopped loop's cleanup, which would unbind the new loop's service
            new SerialProtocolChangedEvent().register();
            vmc.connect();
            vmc.send(frame(0x10));
            assertArrayEquals(answer(1, 0), readFrame(vmc));
            assertFalse(ShadowToast.showedToast("-1 SERIAL OPEN ERROR"));
            assertFalse(ShadowToast.showedToast("Processing Exception: TPTP Service not connected!"));

            // a stop while the loop waits after session complete still closes the port
            vmc.send(frame(0x13, 0x04));
            assertArrayEquals(answer(1, 7), readFrame(vmc));
            AppHost.home(app.get()).getTransViewModel().stopCurrentProcessor();
            assertTrue(vmc.closedByApp());
        }
    }
}
