/*
 * Checks, under Robolectric, which frames the three serial protocol parsers accept and which
 * return codes they give when they reject one. It also checks the normal frame builder, the two
 * serial port tools reading from a local TCP socket, and the PAX ECR packet parser. Most checks
 * start from a good frame built by a helper in another test class, then change one byte or the
 * length to reach each error code. The asserted codes record the contract: 0 for a parsed frame,
 * -1, -2 or -4 for the rejections shown, and null from the builder and the ECR parser.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brarovik.payment.components.serialport.bean.MdbSerialPortData;
import com.brarovik.payment.components.serialport.bean.NormalSerialPortData;
import com.brarovik.payment.components.serialport.bean.PaxEcrSerialReqData;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.serial.port.MdbSerialPortTool;
import app.serial.port.PaxEcrSerialPortTool;
import protocol.serial.MdbProtocolImpl;
import protocol.serial.NormalProtocolImpl;
import protocol.serial.PaxEcrProtocolImpl;

/** Framing errors of the three serial protocols. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
    @Test
    public void normalFrames() {
        NormalProtocolImpl protocol = new NormalProtocolImpl();
        // The helper builds command 0x01 with sequence 0x1234 and the two-byte body '{' '}', the
        // same inputs that the builder must reproduce at the end of this test.
        byte[] frame = NormalProtocolTest.frame(0x01, 0x1234, new byte[]{'{', '}'});
        // Two junk bytes, 0x55 and 0x66, are put ahead of the frame, so the asserts show that the
        // parser skips leading noise and still returns 0 with the sequence and body intact.
        byte[] noisy = new byte[frame.length + 2];
        noisy[0] = 0x55;
        noisy[1] = 0x66;
        System.arraycopy(frame, 0, noisy, 2, frame.length);
        NormalSerialPortData data = new NormalSerialPortData();
        assertEquals(0, protocol.parseFrame(noisy, noisy.length, data));
        assertEquals(0x1234, data.getSeq());
        assertArrayEquals(new byte[]{'{', '}'}, data.getContent());

        // A 9-byte prefix and a frame one byte short both give -4, so a buffer too short for any
        // frame and a truncated body share one code.
        assertEquals(-4, protocol.parseFrame(frame, 9, new NormalSerialPortData()));
        assertEquals(-4, protocol.parseFrame(frame, frame.length - 1, new NormalSerialPortData()));
        // Overwriting the second-to-last byte with 0x04 gives -2. The last byte is left alone
        // because it is the check byte, which StartTest flips to get the BCC error.
        byte[] noEtx = frame.clone();
        noEtx[noEtx.length - 2] = 0x04;
        assertEquals(-2, protocol.parseFrame(noEtx, noEtx.length, new NormalSerialPortData()));

        // With command 0xF1 and a three-byte body, buildFrame gives null. With command 0x01 it
        // must match the helper's frame byte for byte, so the builder and the helper agree on
        // layout.
        assertNull(protocol.buildFrame(new byte[3], 1, (byte) 0xF1));
        assertArrayEquals(frame, protocol.buildFrame(new byte[]{'{', '}'}, 0x1234, (byte) 0x01).generateBytes());
    }

    @Test
    public void mdbFrames() {
        MdbProtocolImpl protocol = new MdbProtocolImpl();
        // Command 0x13 with data 2, 0, 1: the parser puts the first byte into mdbCommand and the
        // rest into mdbSubCommandData.
        byte[] frame = MdbProtocolTest.frame(0x13, 0x02, 0x00, 0x01);
        MdbSerialPortData data = new MdbSerialPortData();
        assertEquals(0, protocol.parseFrame(frame, data));
        assertEquals(Byte.valueOf((byte) 0x13), data.getMdbCommand());
        assertArrayEquals(new byte[]{2, 0, 1}, data.getMdbSubCommandData());

        // Cutting the frame to 5 bytes gives -4. A wrong first byte gives -1 and a wrong last byte
        // gives -2.
        assertEquals(-4, protocol.parseFrame(Arrays.copyOf(frame, 5), new MdbSerialPortData()));
        byte[] start = frame.clone();
        start[0] = 0x0A;
        assertEquals(-1, protocol.parseFrame(start, new MdbSerialPortData()));
        byte[] end = frame.clone();
        end[end.length - 1] = 0x0A;
        assertEquals(-2, protocol.parseFrame(end, new MdbSerialPortData()));
        byte[] length = frame.clone();
        // Raising the length byte by one declares more bytes than are present, which gives the
        // same -4 as truncation.
        length[1]++;
        assertEquals(-4, protocol.parseFrame(length, new MdbSerialPortData()));
        assertNull(new MdbSerialPortData().getMdbSubCommand());
        // (byte) 0x80 is -128 as a signed Java byte. The 131 bytes are the start byte 9, the
        // length byte, 128 data bytes and the closing 0x0D. A return of 0 shows the parser reads
        // the length as unsigned 128.
        byte[] longFrame = new byte[0x80 + 3];
        longFrame[0] = 9;
        longFrame[1] = (byte) 0x80;
        longFrame[longFrame.length - 1] = 0x0D;
        assertEquals(0, protocol.parseFrame(longFrame, new MdbSerialPortData()));
    }

    @Test
    public void serialToolsReadFrames() throws Exception {
        // Port 0 picks a free port. serialport.3 points the tools' port 3 at it. open must run
        // before accept, because accept blocks on this thread until the tool has connected.
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty("serialport.3", "localhost:" + server.getLocalPort());
            MdbSerialPortTool mdb = new MdbSerialPortTool();
            assertEquals(0, mdb.open(3));
            try (Socket peer = server.accept()) {
                // a length byte of 0x80 or more
                byte[] frame = new byte[0x80 + 3];
                frame[0] = 9;
                frame[1] = (byte) 0x80;
                peer.getOutputStream().write(frame);
                // Getting back all 131 bytes, the length byte included, shows the tool also treats
                // 0x80 as 128 and not as a negative count.
                Pair<Integer, byte[]> read = mdb.receiveData(3, 5);
                assertEquals(0, (int) read.first);
                assertArrayEquals(frame, read.second);

                // an ECR that stops for over 3 s after a field
                peer.getOutputStream().write("\"<START>\",\"CMD=SALE\"".getBytes(StandardCharsets.UTF_8));
                // A second tool object reads port 3 while the MDB tool still holds it open. A
                // packet with no <END> field that gets no more bytes yields -2.
                assertEquals(-2, (int) new PaxEcrSerialPortTool().receiveData(3, 10).first);
            } finally {
                // Closing and clearing sit in finally, so a failed assertion does not leave port 3
                // open or the property set for later tests in the same JVM.
                mdb.close(3);
                System.clearProperty("serialport.3");
            }
        }
    }

    @Test
    public void paxEcrPackets() throws Exception {
        PaxEcrProtocolImpl protocol = new PaxEcrProtocolImpl();
        // The last CMD wins (SALE over VOID). AMT=1=2 gives a null amount. TXNID= keeps an empty
        // string rather than null. The unknown X field does not stop the parse.
        PaxEcrSerialReqData request = protocol.parse(
                "\"<START>\",\"CMD=VOID\",\"CMD=SALE\",\"AMT=1=2\",\"TXNID=\",\"X=1\",\"<END>\"".getBytes(StandardCharsets.UTF_8));
        assertEquals("SALE", request.getCmd());
        assertNull(request.getAmt());
        assertEquals("", request.getTxnId());
        // A packet without <END>, or with <BEGIN> in place of <START>, gives null instead of a
        // request.
        assertNull(protocol.parse("\"<START>\",\"CMD=SALE\"".getBytes(StandardCharsets.UTF_8)));
        assertNull(protocol.parse("\"<BEGIN>\",\"CMD=SALE\",\"<END>\"".getBytes(StandardCharsets.UTF_8)));
    }
}
